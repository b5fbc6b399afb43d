package com.veltatix.engine.bean;

import com.meicam.sdk.NvsVideoTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * A video track of the project model: its clips and the transitions between them.
 */
public class MeicamVideoTrack extends TrackInfo<NvsVideoTrack> {
    private List<MeicamTransition> transitionInfoList = new ArrayList<>();

    public MeicamVideoTrack(int index) {
        super("videoTrack", index);
    }

    public List<MeicamTransition> getTransitionInfoList() {
        return transitionInfoList;
    }
}
