package com.veltatix.engine.view;

/**
 * The thumbnail strip of the editor's timeline; here only the description of one thumbnail.
 */
public final class MultiThumbnailSequenceView {

    private MultiThumbnailSequenceView() {
    }

    /** One thumbnail: the media file it shows. */
    public static class ThumbnailInfo {
        public String path;
    }
}
