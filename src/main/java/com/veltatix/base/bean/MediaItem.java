package com.veltatix.base.bean;

/**
 * Where a media item sits in one picker page: its row index and the page's media category
 * (0 all, 1 video, 2 image).
 */
public class MediaItem {
    private int index;
    private int type;

    public int getIndex() {
        return index;
    }

    public MediaItem setIndex(int index) {
        this.index = index;
        return this;
    }

    public int getType() {
        return type;
    }

    public MediaItem setCategory(int type) {
        this.type = type;
        return this;
    }
}
