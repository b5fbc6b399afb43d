package com.veltatix.base.bean;

/**
 * A row of a media list: a date header (header, date) or one media item (data).
 */
public class MediaListItem {
    public boolean header;
    public String date;
    public final MediaData data;

    public MediaListItem(MediaData data) {
        this.data = data;
    }
}
