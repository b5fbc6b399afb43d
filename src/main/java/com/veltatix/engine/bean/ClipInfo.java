package com.veltatix.engine.bean;

import java.io.Serializable;

/**
 * Base of the project model's clips: where the clip sits (track, index, in and out point on the
 * timeline, in microseconds) and the engine object it is bound to, which is not saved.
 */
public class ClipInfo<T> implements Cloneable, Serializable {
    protected String type;
    protected int index;
    protected int trackIndex;
    protected long inPoint;
    protected long outPoint;
    protected transient T object;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public long getInPoint() {
        return inPoint;
    }

    public void setInPoint(long inPoint) {
        this.inPoint = inPoint;
    }

    public long getOutPoint() {
        return outPoint;
    }

    public void setOutPoint(long outPoint) {
        this.outPoint = outPoint;
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
