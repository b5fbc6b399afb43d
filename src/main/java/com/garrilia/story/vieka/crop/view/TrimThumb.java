/*
 * Carries one frame thumbnail for the trimmer strip: the bitmap, the width its cell should take,
 * the frame time in microseconds, and a needRestBitmap flag. TrimmerAdapter reads the bitmap and
 * width when binding, and can rewrite the width of the last entry. The frame time is fixed at
 * construction, while the other fields can be changed.
 */
package com.garrilia.story.vieka.crop.view;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TrimThumb {
    private Bitmap thumb;
    private int itemWidth;
    private final long frameTimeUs;
    /**
     * Defaults to true in the three-argument constructor.
     */
    private boolean needRestBitmap;

    public TrimThumb(Bitmap thumb, int itemWidth, long frameTimeUs, boolean needRestBitmap) {
        this.thumb = thumb;
        this.itemWidth = itemWidth;
        this.frameTimeUs = frameTimeUs;
        this.needRestBitmap = needRestBitmap;
    }

    public TrimThumb(Bitmap thumb, int itemWidth, long frameTimeUs) {
        this(thumb, itemWidth, frameTimeUs, true);
    }

    // needRestBitmap falls back to true when the mask has the 0x8 flag set.
    public TrimThumb(Bitmap thumb, int itemWidth, long frameTimeUs, boolean needRestBitmap, int defaultsMask, DefaultConstructorMarker marker) {
        this(thumb, itemWidth, frameTimeUs, (defaultsMask & 8) != 0 ? true : needRestBitmap);
    }

    public final Bitmap getThumb() {
        return this.thumb;
    }

    public final void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }

    public final void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public final int getItemWidth() {
        return this.itemWidth;
    }

    public final long getFrameTimeUs() {
        return this.frameTimeUs;
    }

    public final void setNeedRestBitmap(boolean needRestBitmap) {
        this.needRestBitmap = needRestBitmap;
    }

    public final boolean isNeedRestBitmap() {
        return this.needRestBitmap;
    }

    /**
     * Bitmaps compare with Intrinsics.areEqual, so two null thumbs are equal; the other three
     * fields must match exactly.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof TrimThumb) {
                TrimThumb that = (TrimThumb) other;
                if (Intrinsics.areEqual(this.thumb, that.thumb) && this.itemWidth == that.itemWidth && this.frameTimeUs == that.frameTimeUs && this.needRestBitmap == that.needRestBitmap) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Standard 31-multiplier chain with a null thumb counting as 0; for example null thumb, width
     * 10, frame 0 and flag true give ((0*31+10)*31+0)*31+1 = 9611.
     */
    public int hashCode() {
        Bitmap thumb = this.thumb;
        int result = (((thumb == null ? 0 : thumb.hashCode()) * 31 + this.itemWidth) * 31 + Long.hashCode(this.frameTimeUs)) * 31;
        int needRest = this.needRestBitmap ? 1 : 0;
        return result + needRest;
    }

    public String toString() {
        return "TrimThumb(thumb=" + this.thumb + ", itemWidth=" + this.itemWidth + ", frameTimeUs=" + this.frameTimeUs + ", needRestBitmap=" + this.needRestBitmap + ')';
    }
}
