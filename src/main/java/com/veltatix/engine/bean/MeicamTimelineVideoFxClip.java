package com.veltatix.engine.bean;

import com.meicam.sdk.NvsTimelineVideoFx;

/**
 * An effect over a time span of the whole picture: its kind and name (builtin name or package id).
 */
public class MeicamTimelineVideoFxClip extends ClipInfo<NvsTimelineVideoFx> {
    private String desc;

    public MeicamTimelineVideoFxClip(String type, String desc, long inPoint, long outPoint) {
        this.type = type;
        this.desc = desc;
        this.inPoint = inPoint;
        this.outPoint = outPoint;
    }

    public String getDesc() {
        return desc;
    }
}
