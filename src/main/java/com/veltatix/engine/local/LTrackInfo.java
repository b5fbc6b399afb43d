package com.veltatix.engine.local;

import com.veltatix.engine.bean.ClipInfo;
import com.veltatix.engine.bean.TrackInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved (draft) form of a track: its kind, index and clips.
 */
public abstract class LTrackInfo implements Serializable {
    private final String type;
    private final int index;
    private final List<ClipInfo> clipInfoList = new ArrayList<>();

    protected LTrackInfo(String type, int index) {
        this.type = type;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /** Fills the saved track from a track of the project. */
    public static LTrackInfo of(LTrackInfo local, TrackInfo<?> track) {
        local.clipInfoList.addAll(track.getClipInfoList());
        return local;
    }

    /** Gives the saved clips to the rebuilt track. */
    protected void setCommondData(TrackInfo<?> track) {
        track.getClipInfoList().addAll(clipInfoList);
    }

    public abstract TrackInfo<?> parseToTimelineData();
}
