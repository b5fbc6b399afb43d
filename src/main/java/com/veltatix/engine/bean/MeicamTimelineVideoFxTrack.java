package com.veltatix.engine.bean;

/**
 * A track of timeline effects of the project model.
 */
public class MeicamTimelineVideoFxTrack extends TrackInfo<Object> {
    public MeicamTimelineVideoFxTrack(int index) {
        super("timelineVideoFxTrack", index);
    }
}
