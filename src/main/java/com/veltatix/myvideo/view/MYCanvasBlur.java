/*
 * A seek bar for canvas blur strength from 0 to 100, built with the PanelViews helpers.
 */
package com.veltatix.myvideo.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import story.presenter.EventListener2;

/**
 * The background-blur strength (0..100) of a clip's canvas.
 */
public class MYCanvasBlur extends LinearLayout {
    private final SeekBar seekBar;
    private EventListener2 listener;

    public MYCanvasBlur(Context context) {
        super(context);
        PanelViews.column(this);
        // Each user move is sent as onProgressChanged(progress, true, 0).
        seekBar = PanelViews.seekBar(this, 100, new PanelViews.UserSeek() {
            @Override
            void onUserProgress(int progress) {
                if (listener != null) listener.onProgressChanged(progress, true, 0);
            }
        });
    }

    public void setListener(EventListener2 listener) {
        this.listener = listener;
    }

    public void setCanvasBlur(int blur) {
        // Only moves the bar to the given value.
        seekBar.setProgress(blur);
    }
}
