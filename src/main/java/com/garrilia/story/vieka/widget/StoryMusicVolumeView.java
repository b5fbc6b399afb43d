/*
 * Volume panel with a 0–100 seek bar, a percentage label and close and done buttons, which reports
 * through one onVolume callback as (volume from 0 to 1, Boolean, Boolean). setVolume opens the
 * panel and stores the value that close later reports. The end of a drag reports (progress/100,
 * false, true), done reports (progress/100, true, false), and close reports the stored value with
 * (true, false). Starting a drag stops playback on the NvsStreamingContext singleton.
 */
package com.garrilia.story.vieka.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.prime.story.android.R;

import com.meicam.sdk.NvsStreamingContext;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StoryMusicVolumeView extends FrameLayout {

    private Function3<? super Float, ? super Boolean, ? super Boolean, Unit> onVolume;
    /**
     * Set by each setVolume call and 1 until the first one. Only dismiss reports it, so closing
     * the panel undoes any dragging done since it opened.
     */
    private float volume = 1f;

    public Function3<Float, Boolean, Boolean, Unit> getOnVolume() {
        return (Function3<Float, Boolean, Boolean, Unit>) onVolume;
    }

    public void setOnVolume(Function3<? super Float, ? super Boolean, ? super Boolean, Unit> function3) {
        this.onVolume = function3;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //这个VIEW需要获取到所有触摸事件
        return true;
    }

    public StoryMusicVolumeView(Context context, AttributeSet attrs, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    public StoryMusicVolumeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public StoryMusicVolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        LayoutInflater.from(context).inflate(R.layout.hn, this);

        ((SeekBar) findViewById(com.garrilia.story.android.R.id.seek_bar_volume)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps the label in step with every progress change, both from drags and from
                // setVolume.
                applyProgress(StoryMusicVolumeView.this, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                NvsStreamingContext.getInstance().stop();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                final var cb = getOnVolume();
                if (cb != null) {
                    // Progress 75 is reported as 0.75, with false first because the panel stays
                    // open.
                    cb.invoke(((SeekBar) findViewById(com.garrilia.story.android.R.id.seek_bar_volume)).getProgress() / 100f, false, true);
                }
            }
        });
        ((SeekBar) findViewById(com.garrilia.story.android.R.id.seek_bar_volume)).setMax(100);
        final var self = this;
        ((ImageView) findViewById(com.garrilia.story.android.R.id.iv_crop_close)).setOnClickListener(v -> onCloseClicked(self, v));
        ((ImageView) findViewById(com.garrilia.story.android.R.id.iv_crop_done)).setOnClickListener(v -> onDoneClicked(self, v));

    }

    private static void onCloseClicked(StoryMusicVolumeView volumeView, View it) {
        volumeView.dismiss();
    }

    /**
     * Hides the panel first and then reports the seek bar's current position, not the stored
     * volume.
     */
    private static void onDoneClicked(StoryMusicVolumeView volumeView, View it) {
        volumeView.setVisibility(GONE);
        final var cb = volumeView.getOnVolume();
        if (cb != null) {
            cb.invoke(((SeekBar) volumeView.findViewById(com.garrilia.story.android.R.id.seek_bar_volume)).getProgress() / 100f, true, false);
        }
    }

    public void setVolume(float volume) {
        setVisibility(VISIBLE);
        this.volume = volume;
        // A volume of 0.5 becomes progress 50 and the label "50%". The cast truncates, so 0.257
        // becomes 25.
        updateProgressUi((int) (volume * 100));
    }

    private static void applyProgress(StoryMusicVolumeView volumeView, int progress) {
        volumeView.updateProgressUi(progress);
    }

    /**
     * The seek bar's listener calls back into this method with the same value. A setProgress with
     * an unchanged value does not fire the listener again, so this does not recurse.
     */
    private void updateProgressUi(int progress) {
        {
            SeekBar it = (SeekBar) findViewById(com.garrilia.story.android.R.id.seek_bar_volume);
            if (it != null) {
                it.setProgress(progress);
            }
        }
        TextView it = (TextView) findViewById(com.garrilia.story.android.R.id.tv_volume_value);
        if (it != null) {
            it.setText(progress + "%");
        }
    }

    /**
     * 关闭面板，并以打开时的 volume 值回调
     */
    public void dismiss() {
        setVisibility(GONE);
        final var volumeListener = this.onVolume;
        if (volumeListener != null) {
            volumeListener.invoke(volume, true, false);
        }
    }
}
