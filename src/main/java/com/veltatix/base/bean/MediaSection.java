package com.veltatix.base.bean;

import com.veltatix.third.adpater.BaseSectionQuickAdapter;

/**
 * A row of a sectioned media grid: a header with a title, or one media item.
 */
public class MediaSection implements BaseSectionQuickAdapter.SectionEntity {
    public final boolean header;
    public final String title;
    public final MediaData data;

    public MediaSection(String title) {
        this.header = true;
        this.title = title;
        this.data = null;
    }

    public MediaSection(MediaData data) {
        this.header = false;
        this.title = null;
        this.data = data;
    }

    @Override
    public boolean isHeader() {
        return header;
    }
}
