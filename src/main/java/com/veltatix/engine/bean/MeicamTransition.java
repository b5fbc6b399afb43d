package com.veltatix.engine.bean;

import java.io.Serializable;

/**
 * The transition after one clip of a track: its name (builtin name or package id), kind and
 * length in ms.
 */
public class MeicamTransition implements Serializable {
    private int index;
    private String type = MeicamVideoFx.TYPE_BUILTIN;
    private String desc;
    private long duration = 1000;

    public MeicamTransition(int index, String type, String desc) {
        this.index = index;
        this.type = type;
        this.desc = desc;
    }

    public int getIndex() {
        return index;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
