/*
 * Compound view combining a seek bar, a percentage label, and an indicator inflated from a layout.
 * Progress changes are forwarded to a listener. While a listener is set, the label shows the value
 * followed by a percent sign and the indicator moves with the thumb. Releasing the thumb reports
 * the final progress.
 */
package com.veltatix.myvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.prime.story.android.R;

import story.presenter.ScreenUtil;

public class SeekBarTextView extends RelativeLayout {

    public SeekBar seekBar;
    private TextView progressText;
    private SeekBarListener listener;
    private View indicator;

    public SeekBarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SeekBarTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.mm, this);
        seekBar = view.findViewById(cn.prime.story.android.R.id.seek_bar);
        progressText = view.findViewById(R.id.af_);
        indicator = view.findViewById(R.id.a7a);
        bindSeekBar();

    }

    private void bindSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label and indicator update only when a listener is registered. Without one,
                // dragging moves the bar and nothing else.
                if (listener != null) {
                    listener.onProgressChanged(seekBar, progress, fromUser);
                    progressText.setText(progress + "%");
                    updateIndicator(seekBar, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The label becomes visible on the first touch and is not hidden again anywhere in
                // this view.
                progressText.setVisibility(VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                if (listener != null) {
                    listener.onProgressStopped(seekBar.getProgress());
                }
            }
        });
    }

    public void setListener(SeekBarListener listener) {
        this.listener = listener;
    }

    public float getMinProgress() {
        // The minimum is fixed at 0, while the maximum follows the seek bar.
        return 0f;
    }

    public float getMaxProgress() {
        return seekBar.getMax();
    }

    public void setProgress(int progress) {
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
    }

    // Moves the indicator so that it is centered above the seek bar thumb.
    private void updateIndicator(SeekBar seekBar, int progress) {

        float textWidth = progressText.getWidth();

        float left = seekBar.getLeft();

        float max = Math.abs(seekBar.getMax());
        float inset = ScreenUtil.dpToPx(15f);
        float width = seekBar.getWidth() - inset * 2;

        // A 15dp inset on each side is subtracted from the bar width to get the thumb's travel.
        // For example, with left 0, a 30px inset, a 300px bar, max 100, and progress 50, the
        // travel is 240px and x is 30 + 120 minus half the label width.
        float x = left - (textWidth / 2) + inset + (width / max) * progress;
        indicator.setX(x);

    }

    public interface SeekBarListener {

        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onProgressStopped(int progress);

    }
}
