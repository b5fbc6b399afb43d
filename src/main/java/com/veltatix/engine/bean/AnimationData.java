package com.veltatix.engine.bean;

/**
 * An animation put on a clip: its id, package file and span within the clip (microseconds).
 */
public class AnimationData {
    private String id;
    private String path;
    private long inPoint;
    private long outPoint;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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
}
