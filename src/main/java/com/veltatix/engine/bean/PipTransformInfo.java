package com.veltatix.engine.bean;

import android.graphics.PointF;

import java.util.List;

/**
 * The corners of a picture-in-picture clip on the preview.
 */
public class PipTransformInfo {
    private List<PointF> cornerPointList;

    public List<PointF> getCornerPointList() {
        return cornerPointList;
    }

    public void setCornerPointList(List<PointF> cornerPointList) {
        this.cornerPointList = cornerPointList;
    }
}
