/*
 * Mutable record of one clip placed on the editing timeline. It can point at a Clip or an
 * OverlayClip, and it carries the source file path, the trim window and the in-point. It also adds
 * picture-in-picture fields (track index, rectangle, show and continue times, texture scales) that
 * only their setters fill. Nothing here checks the values against each other, so for example a
 * trimIn greater than trimOut is stored as given. The int constants NORMAL through FACE_AGE run
 * from 0 to 4 and are exposed for callers; no field of this class holds one.
 */
package com.garrilia.story.vieka.data;

import com.garrilia.story.bean.Clip;
import com.garrilia.story.bean.OverlayClip;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ClipInfo {

    //正常显示
    public static final int NORMAL = 0;
    //图片的子轨道
    public static final int PIC = 1;
    //模板效果 抠像处理
    public static final int CUTOUT = 2;
    //人脸卡通化
    public static final int FACE_CARTOON = 3;
    //人脸变年轻变老
    public static final int FACE_AGE = 4;

    /**
     * Shared companion instance; the Companion type has only constructors, so it carries no state
     * or behaviour.
     */
    public static final Companion Companion = new Companion(null);

    private Clip clip;

    private OverlayClip overlayClip;

    private String filePath;

    private long trimIn;

    private long trimOut;

    /**
     * Starts at -1 and is only replaced through the constructor or setHashCodeToClip; the mask
     * constructor also falls back to -1.
     */
    private int hashCodeToClip = -1;

    /**
     * Stays -1 until setIndexPicVideoTrack is called, because neither constructor sets it.
     */
    private int indexPicVideoTrack = -1;

    /**
     * Null until setPicInPicRect is called, and getPicInPicRect hands it back as is, so callers
     * must handle null.
     */
    private PicInPicRect picInPicRect;

    private long inPointTime;

    /**
     * picShowTime, picContinueTime, picTexScaleX and picTexScaleY start at zero and are set only
     * through their own setters.
     */
    private long picShowTime;

    private long picContinueTime;

    private float picTexScaleX;

    private float picTexScaleY;


    /**
     * Fills seven of the fields without checking any argument, so clip, overlayClip or filePath
     * may be null here.
     */
    public ClipInfo(Clip clip, String filePath, long trimIn, long trimOut, long inPointTime,
                    OverlayClip overlayClip, int hashCodeToClip) {
        this.clip = clip;
        this.filePath = filePath;
        this.trimIn = trimIn;
        this.trimOut = trimOut;
        this.inPointTime = inPointTime;
        this.overlayClip = overlayClip;
        this.hashCodeToClip = hashCodeToClip;
    }

    public final Clip getClip() {
        return clip;
    }

    public final void setClip(Clip clip) {
        this.clip = clip;
    }

    public final OverlayClip getOverlayClip() {
        return overlayClip;
    }

    public final void setOverlayClip(OverlayClip overlayClip) {
        this.overlayClip = overlayClip;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final long getTrimIn() {
        return this.trimIn;
    }

    public final void setTrimIn(long trimIn) {
        this.trimIn = trimIn;
    }

    public final long getTrimOut() {
        return this.trimOut;
    }

    public final void setTrimOut(long trimOut) {
        this.trimOut = trimOut;
    }

    public final int getHashCodeToClip() {
        return hashCodeToClip;
    }

    public final void setHashCodeToClip(int hashCodeToClip) {
        this.hashCodeToClip = hashCodeToClip;
    }

    public final int getIndexPicVideoTrack() {
        return indexPicVideoTrack;
    }

    public final void setIndexPicVideoTrack(int indexPicVideoTrack) {
        this.indexPicVideoTrack = indexPicVideoTrack;
    }

    public final PicInPicRect getPicInPicRect() {
        return this.picInPicRect;
    }

    public final void setPicInPicRect(PicInPicRect picInPicRect) {
        this.picInPicRect = picInPicRect;
    }

    public final long getInPointTime() {
        return inPointTime;
    }

    public final void setInPointTime(long inPointTime) {
        this.inPointTime = inPointTime;
    }

    public final long getPicShowTime() {
        return picShowTime;
    }

    public final void setPicShowTime(long picShowTime) {
        this.picShowTime = picShowTime;
    }

    public final long getPicContinueTime() {
        return picContinueTime;
    }

    public final void setPicContinueTime(long picContinueTime) {
        this.picContinueTime = picContinueTime;
    }

    public final float getPicTexScaleX() {
        return picTexScaleX;
    }

    public final void setPicTexScaleX(float picTexScaleX) {
        this.picTexScaleX = picTexScaleX;
    }

    public final float getPicTexScaleY() {
        return picTexScaleY;
    }

    public final void setPicTexScaleY(float picTexScaleY) {
        this.picTexScaleY = picTexScaleY;
    }

    /**
     * Each set bit in mask swaps one argument for a default before delegating: 1 sets clip to
     * null, 2 sets filePath to an empty string, 4 sets trimIn to 0, 8 sets trimOut to 0, 16 sets
     * inPointTime to 0, 32 sets overlayClip to null and 64 sets hashCodeToClip to -1. For example,
     * mask 68 (64 + 4) keeps every argument except trimIn, which becomes 0, and hashCodeToClip,
     * which becomes -1; marker is ignored.
     */
    public ClipInfo(Clip clip, String filePath, long trimIn, long trimOut, long inPointTime, OverlayClip overlayClip, int hashCodeToClip, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : clip, (mask & 2) != 0 ? "" : filePath, (mask & 4) != 0 ? 0L : trimIn, (mask & 8) != 0 ? 0L : trimOut, (mask & 16) == 0 ? inPointTime : 0L, (mask & 32) == 0 ? overlayClip : null, (mask & 64) != 0 ? -1 : hashCodeToClip);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
