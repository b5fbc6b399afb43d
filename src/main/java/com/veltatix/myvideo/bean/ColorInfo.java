package com.veltatix.myvideo.bean;

/**
 * A colour swatch; its colour as #AARRGGBB text.
 */
public class ColorInfo {
    private final String commonInfo;

    public ColorInfo(String commonInfo) {
        this.commonInfo = commonInfo;
    }

    public String getCommonInfo() {
        return commonInfo;
    }
}
