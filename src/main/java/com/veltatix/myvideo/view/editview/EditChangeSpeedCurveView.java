package com.veltatix.myvideo.view.editview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import story.presenter.AdjustItem;

/**
 * The editor of one speed curve of a clip: shows the curve and the clip's resulting length; the
 * done button closes it.
 */
public class EditChangeSpeedCurveView extends LinearLayout {
    private final TextView info;
    private CurveSpeedListener listener;
    private String curve;

    public EditChangeSpeedCurveView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        info = new TextView(context);
        addView(info);
        TextView done = new TextView(context);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCurveChanged(curve);
                listener.onStateChanged(false);
            }
        });
        addView(done);
    }

    /**
     * duration is the clip's length on the timeline, orgDuration the file's, trimDuration the
     * trimmed span (all µs); curveName and curve are the clip's curve, item the list's.
     */
    public void setData(long duration, long orgDuration, long trimDuration, String curveName, String curve, AdjustItem item) {
        this.curve = curve;
        info.setText((item != null ? item.getName() : curveName) + " " + duration / 1000 + " ms / " + trimDuration / 1000 + " ms");
    }

    public void setListener(CurveSpeedListener listener) {
        this.listener = listener;
    }

    public interface CurveSpeedListener {
        void onCurveChanged(String key);

        void onDurationChanged(long duration);

        void onStateChanged(boolean isOpen);
    }
}
