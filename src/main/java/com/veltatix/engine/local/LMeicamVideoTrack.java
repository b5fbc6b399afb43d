package com.veltatix.engine.local;

import com.veltatix.engine.bean.MeicamTransition;
import com.veltatix.engine.bean.MeicamVideoTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved form of a video track, with its transitions.
 */
public class LMeicamVideoTrack extends LTrackInfo {
    private final List<MeicamTransition> transitionInfoList = new ArrayList<>();

    public LMeicamVideoTrack(int index) {
        super("videoTrack", index);
    }

    @Override
    public MeicamVideoTrack parseToTimelineData() {
        MeicamVideoTrack track = new MeicamVideoTrack(getIndex());
        setCommondData(track);
        track.getTransitionInfoList().addAll(transitionInfoList);
        return track;
    }

    /** Fills the saved track from a video track of the project. */
    public static LMeicamVideoTrack of(MeicamVideoTrack track) {
        LMeicamVideoTrack local = (LMeicamVideoTrack) LTrackInfo.of(new LMeicamVideoTrack(track.getIndex()), track);
        local.transitionInfoList.addAll(track.getTransitionInfoList());
        return local;
    }
}
