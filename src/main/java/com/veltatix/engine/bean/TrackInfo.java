package com.veltatix.engine.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the project model's tracks: the track's index, its clips in timeline order and the
 * engine track it is bound to, which is not saved.
 */
public class TrackInfo<T> {
    protected final String type;
    protected int index;
    protected List<ClipInfo> clipInfoList = new ArrayList<>();
    protected transient T object;

    public TrackInfo(String type, int index) {
        this.type = type;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public List<ClipInfo> getClipInfoList() {
        return clipInfoList;
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }
}
