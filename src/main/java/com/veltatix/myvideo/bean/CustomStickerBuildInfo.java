package com.veltatix.myvideo.bean;

import java.util.List;

/**
 * The bundled custom sticker list (customsticker/info.json).
 */
public class CustomStickerBuildInfo {
    private List<CustomizeCaptionInfo> infoList;

    public List<CustomizeCaptionInfo> getInfoList() {
        return infoList;
    }

    /** One sticker: its package id, name, flags and icon file. */
    public static class CustomizeCaptionInfo {
        private String id;
        private String name;
        private String flags;
        private String icon;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getFlags() {
            return flags;
        }

        public String getIcon() {
            return icon;
        }
    }
}
