package com.veltatix.engine.bean;

/**
 * A track of stickers and captions of the project model.
 */
public class MeicamStickerCaptionTrack extends TrackInfo<Object> {
    public MeicamStickerCaptionTrack(int index) {
        super("stickerCaptionTrack", index);
    }
}
