// Stand-in for the Meicam video SDK's NvsLiveWindow (not served): the preview view of a connected timeline.
// It shows no picture (black); it maps view points to the timeline's canonical coordinates (origin at the
// picture's centre, y upwards, timeline pixels) by the fill mode.
package com.meicam.sdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class NvsLiveWindow extends View {
    public static final int FILLMODE_PRESERVEASPECTCROP = 0;
    public static final int FILLMODE_PRESERVEASPECTFIT = 1;
    public static final int FILLMODE_STRETCH = 2;

    NvsTimeline timeline;
    private int fillMode = FILLMODE_PRESERVEASPECTCROP;

    public NvsLiveWindow(Context context) {
        this(context, null);
    }

    public NvsLiveWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NvsLiveWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    public int getFillMode() {
        return fillMode;
    }

    public void setFillMode(int fillMode) {
        this.fillMode = fillMode;
    }

    /** View pixels per canonical unit, x and y. */
    private float[] scales() {
        float w = Math.max(1, getWidth()), h = Math.max(1, getHeight());
        float tw = timeline == null ? w : Math.max(1, timeline.getVideoRes().imageWidth);
        float th = timeline == null ? h : Math.max(1, timeline.getVideoRes().imageHeight);
        if (fillMode == FILLMODE_STRETCH) return new float[]{w / tw, h / th};
        float s = fillMode == FILLMODE_PRESERVEASPECTFIT ? Math.min(w / tw, h / th) : Math.max(w / tw, h / th);
        return new float[]{s, s};
    }

    public PointF mapViewToCanonical(PointF viewPoint) {
        float[] s = scales();
        return new PointF((viewPoint.x - getWidth() / 2f) / s[0], (getHeight() / 2f - viewPoint.y) / s[1]);
    }

    public PointF mapCanonicalToView(PointF canonicalPoint) {
        float[] s = scales();
        return new PointF(canonicalPoint.x * s[0] + getWidth() / 2f, getHeight() / 2f - canonicalPoint.y * s[1]);
    }
}
