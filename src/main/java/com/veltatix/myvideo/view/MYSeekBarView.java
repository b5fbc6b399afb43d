package com.veltatix.myvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A seek bar over a range of angles (or names): the progress is the step from the range's
 * start. Angle listeners hear every change; seek-bar listeners hear changes and the end of a drag.
 */
public class MYSeekBarView extends LinearLayout {
    private final SeekBar seekBar;
    private float minAngle;
    private OnSeekBarListener listener;
    private OnAngleChangedListener angleListener;

    public MYSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (listener != null) listener.onProgressChanged(bar, progress, fromUser);
                if (angleListener != null) angleListener.onAngleChanged(bar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                String name = String.valueOf(minAngle + bar.getProgress());
                if (listener != null) listener.onStopTrackingTouch(bar.getProgress(), name);
                if (angleListener != null) angleListener.onNameChanged(bar.getLeft() + bar.getPaddingLeft()
                        - bar.getThumbOffset() + bar.getThumb().getBounds().centerX(), name);
            }
        });
    }

    /** The angles at the two ends (the bar's max is their difference). */
    public void setAngleRange(float min, float max) {
        minAngle = min;
        seekBar.setMax(Math.round(max - min));
    }

    /** Sets the max and the progress (listeners hear it as not from the user). */
    public void initProgress(int max, int progress, boolean notify) {
        seekBar.setMax(max);
        seekBar.setProgress(progress);
    }

    public int getMaxProgress() {
        return seekBar.getMax();
    }

    public void setSeekProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public void setListener(OnSeekBarListener listener) {
        this.listener = listener;
    }

    public void setmAngleChangedListener(OnAngleChangedListener listener) {
        this.angleListener = listener;
    }

    public interface OnSeekBarListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(int progress, String name);
    }

    public interface OnAngleChangedListener {
        void onAngleChanged(SeekBar seekBar, int perAngle, boolean formUser);

        void onNameChanged(int x, String angle);
    }
}
