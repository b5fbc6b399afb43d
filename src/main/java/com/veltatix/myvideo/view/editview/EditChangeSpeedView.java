/*
 * A speed panel whose seek bar steps drive a speed label and a callback. setSpeed moves the bar
 * from outside, which updates the label but does not call the listener; drags by the user do both.
 */
package com.veltatix.myvideo.view.editview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The plain speed of a clip, 0.25x to 4x in steps of 0.25.
 */
public class EditChangeSpeedView extends LinearLayout {
    private static final float STEP = 0.25f;
    private final SeekBar seekBar;
    private final TextView label;
    private SpeedListener listener;

    public EditChangeSpeedView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        label = new TextView(context);
        addView(label);
        seekBar = new SeekBar(context);
        // Progress 0 to 15 maps to 0.25x up to 4x.
        seekBar.setMax(15);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The step index plus one, times 0.25: progress 3 gives 1.0x.
                float speed = (progress + 1) * STEP;
                label.setText(speed + "x");
                if (fromUser && listener != null) listener.onSpeedChanged(speed);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        addView(seekBar);
    }

    public void setSpeed(float speed, boolean needShowSeekBar) {
        // Inverse of the bar mapping: 1.0x gives round(4) - 1 = 3, while 0.1x gives -1, floored to
        // 0, so it shows as 0.25x.
        seekBar.setProgress(Math.max(0, Math.round(speed / STEP) - 1));
        seekBar.setVisibility(needShowSeekBar ? VISIBLE : GONE);
    }

    public void setListener(SpeedListener listener) {
        this.listener = listener;
    }

    public interface SpeedListener {
        void onSpeedChanged(float speed);
    }
}
