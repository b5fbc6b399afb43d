/*
 * Local timeline video effect track that converts into a MeicamTimelineVideoFxTrack bean with its
 * index and copies itself through ObjectCloner.
 */
package com.veltatix.engine.local;

import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;

import java.io.Serializable;

import util.ObjectCloner;

public class LMeicamTimelineVideoFxTrack extends LTrackInfo implements Serializable, Cloneable {
    public LMeicamTimelineVideoFxTrack(int index) {
        super("timelineVideoFxTrack", index);
    }

    @Override
    public MeicamTimelineVideoFxTrack parseToTimelineData() {
        MeicamTimelineVideoFxTrack track = new MeicamTimelineVideoFxTrack(getIndex());
        setCommondData(track);
        return track;
    }

    @Override
    public LMeicamTimelineVideoFxTrack clone() {
        // Uses ObjectCloner.deepCopy instead of super.clone and casts the returned object back to
        // this track type.
        return (LMeicamTimelineVideoFxTrack) ObjectCloner.deepCopy(this);
    }

}
