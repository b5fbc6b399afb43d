/*
 * Two seek bars carry whole-second fade lengths, built in this order so the fade-in bar sits above
 * the fade-out bar. The owner sets the shared max first, then the current lengths in microseconds.
 * User drags come back through the listener, converted to microseconds and tagged by which bar
 * moved.
 */
package com.veltatix.myvideo.view.editview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * The fade-in and fade-out lengths of an audio clip, in seconds on two seek bars.
 */
public class EditChangeTransitionView extends LinearLayout {
    private final SeekBar fadeIn;
    private final SeekBar fadeOut;
    private TransitionListener listener;

    public EditChangeTransitionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        fadeIn = bar(true);
        fadeOut = bar(false);
    }

    private SeekBar bar(boolean in) {
        SeekBar bar = new SeekBar(getContext());
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are reported, so setFadeDurations does not echo back. Progress 2
                // is sent as 2,000,000 µs.
                if (fromUser && listener != null) listener.onFadeChanged(in, progress * 1_000_000L);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        addView(bar);
        return bar;
    }

    /** The longest fade, in seconds. */
    public void setSeekBarMax(int max) {
        fadeIn.setMax(max);
        fadeOut.setMax(max);
    }

    /** Fade lengths in µs. */
    public void setFadeDurations(long fadeInDuration, long fadeOutDuration) {
        // Integer division drops the fraction, so 2,500,000 µs shows as 2 s. Values above the max
        // are clamped by the bar.
        fadeIn.setProgress((int) (fadeInDuration / 1_000_000L));
        fadeOut.setProgress((int) (fadeOutDuration / 1_000_000L));
    }

    public void setListener(TransitionListener listener) {
        this.listener = listener;
    }

    public interface TransitionListener {
        /** fadeIn tells which fade; duration in µs. */
        void onFadeChanged(boolean fadeIn, long duration);
    }
}
