/*
 * Rebuilds a project audio track from its saved form: a new audio track with the saved index, with
 * the saved clips copied in through setCommondData.
 */
package com.veltatix.engine.local;

import com.veltatix.engine.bean.MeicamAudioTrack;

/**
 * The saved form of an audio track.
 */
public class LMeicamAudioTrack extends LTrackInfo {
    public LMeicamAudioTrack(int index) {
        super("audioTrack", index);
    }

    @Override
    public MeicamAudioTrack parseToTimelineData() {
        MeicamAudioTrack track = new MeicamAudioTrack(getIndex());
        setCommondData(track);
        return track;
    }
}
