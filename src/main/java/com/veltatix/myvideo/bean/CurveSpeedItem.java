package com.veltatix.myvideo.bean;

import story.presenter.AdjustItem;

/**
 * A speed curve: its curve description and the speed text of the clip it is on.
 */
public class CurveSpeedItem extends AdjustItem {
    private String curve;
    private String speed;

    public String getCurve() {
        return curve;
    }

    public void setCurve(String curve) {
        this.curve = curve;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }
}
