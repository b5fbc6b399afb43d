/*
 * Holds what a sticker needs beyond the shared clip fields: its package id and custom image path,
 * which TimelineDataUtil.buildTimeline passes to addCustomAnimatedSticker.
 */
package com.veltatix.engine.bean;

import com.meicam.sdk.NvsTimelineAnimatedSticker;

/**
 * A sticker of the project model; a custom sticker shows the picture at
 * customanimatedStickerImagePath.
 */
public class MeicamStickerClip extends ClipInfo<NvsTimelineAnimatedSticker> {
    private String packageId;
    private String customanimatedStickerImagePath;

    public MeicamStickerClip() {
        // Sets the inherited type field, so every sticker starts with the kind "sticker".
        type = "sticker";
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getCustomanimatedStickerImagePath() {
        return customanimatedStickerImagePath;
    }

    public void setCustomanimatedStickerImagePath(String path) {
        this.customanimatedStickerImagePath = path;
    }
}
