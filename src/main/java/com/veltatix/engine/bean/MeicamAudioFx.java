package com.veltatix.engine.bean;

import java.io.Serializable;

/**
 * A voice effect of an audio clip, named by desc.
 */
public class MeicamAudioFx implements Serializable {
    private String desc;

    public MeicamAudioFx(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
