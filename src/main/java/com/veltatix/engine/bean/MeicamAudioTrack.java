package com.veltatix.engine.bean;

import com.meicam.sdk.NvsAudioTrack;

/**
 * An audio track of the project model.
 */
public class MeicamAudioTrack extends TrackInfo<NvsAudioTrack> {
    public MeicamAudioTrack(int index) {
        super("audioTrack", index);
    }
}
