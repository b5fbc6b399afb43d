package com.veltatix.myvideo.view.editview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import story.presenter.AdjustItem;

/**
 * The editor of one speed curve of a clip: shows the curve and the clip's resulting length; a seek
 * bar for each point of the curve sets its speed (0.1x to 10x); the done button closes it.
 */
public class EditChangeSpeedCurveView extends LinearLayout {
    private final TextView info;
    private CurveSpeedListener listener;
    private String curve;
    private String name;
    private long trimDuration;
    private final LinearLayout points;

    public EditChangeSpeedCurveView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        info = new TextView(context);
        addView(info);
        points = new LinearLayout(context);
        points.setOrientation(VERTICAL);
        addView(points);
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
        this.trimDuration = trimDuration;
        name = item != null ? item.getName() : curveName;
        info.setText(name + " " + duration / 1000 + " ms / " + trimDuration / 1000 + " ms");
        points.removeAllViews();
        String[] parts = (curve == null ? "" : curve).replace(")", "").split("\\(");
        String[] xs = new String[parts.length - 1];
        float[] ys = new float[xs.length];
        for (int i = 0; i < xs.length; i++) {
            String[] point = parts[i + 1].split(",");
            xs[i] = point[0];
            ys[i] = Float.parseFloat(point[1]);
            SeekBar bar = new SeekBar(getContext());
            bar.setMax(100);
            bar.setProgress(Math.round(ys[i] * 10));
            int index = i;
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) movePoint(xs, ys, index, Math.max(1, progress) / 10f);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            points.addView(bar);
        }
    }

    /** The point's new speed makes the curve that done reports; the length is the trimmed span at the curve's average speed. */
    private void movePoint(String[] xs, float[] ys, int index, float speed) {
        ys[index] = speed;
        StringBuilder text = new StringBuilder();
        double area = 0;
        for (int i = 0; i < xs.length; i++) {
            text.append('(').append(xs[i]).append(',').append(ys[i]).append(')');
            if (i > 0) area += (Double.parseDouble(xs[i]) - Double.parseDouble(xs[i - 1])) * (ys[i] + ys[i - 1]) / 2;
        }
        curve = text.toString();
        double span = Double.parseDouble(xs[xs.length - 1]) - Double.parseDouble(xs[0]);
        long duration = span > 0 ? (long) (trimDuration * span / area) : trimDuration;
        info.setText(name + " " + duration / 1000 + " ms / " + trimDuration / 1000 + " ms");
        if (listener != null) listener.onDurationChanged(duration);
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
