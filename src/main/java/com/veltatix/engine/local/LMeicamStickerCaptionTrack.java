/*
 * Local sticker and caption track that builds a MeicamStickerCaptionTrack bean with the same
 * index, then passes it to setCommondData before returning it.
 */
package com.veltatix.engine.local;

import com.veltatix.engine.bean.MeicamStickerCaptionTrack;

public class LMeicamStickerCaptionTrack extends LTrackInfo implements Cloneable {
    public LMeicamStickerCaptionTrack(int index) {
        super("stickerCaptionTrack", index);
    }

    @Override
    public MeicamStickerCaptionTrack parseToTimelineData() {
        MeicamStickerCaptionTrack track = new MeicamStickerCaptionTrack(getIndex());
        setCommondData(track);
        return track;
    }
}
