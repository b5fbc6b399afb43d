// Stand-in for the Meicam video SDK's NvsVideoClip (not served): a video or image clip with its effects and
// picture settings, kept as set.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the clip's effect chain and its audio effects in lists, its one property effect and its
 * transition in fields, and its picture settings as plain stored values. An index out of range
 * gives null or false instead of throwing, and enablePropertyVideoFx(false) drops the property
 * effect.
 */
public class NvsVideoClip extends NvsClip {
    public static final int VIDEO_CLIP_TYPE_AV = 0;
    public static final int VIDEO_CLIP_TYPE_IMAGE = 1;

    private final int videoType;
    private final List<NvsVideoFx> fxList = new ArrayList<>();
    private final List<NvsAudioFx> audioFxList = new ArrayList<>();
    private NvsVideoFx propertyFx;
    NvsVideoTransition transition;
    private float panValue;
    private float scanValue;
    private int imageMotionMode;
    private boolean imageMotionAnimationEnabled = true;
    private int clipWrapMode;
    private int blendingMode;
    private boolean ambiguousCropDisabled;
    private boolean originalRender;
    private int sourceBackgroundMode;
    private NvsColor sourceBackgroundColor;

    NvsVideoClip(NvsTrack track, String filePath, long trimIn, long trimOut, int videoType) {
        super(track, filePath, trimIn, trimOut);
        this.videoType = videoType;
    }

    public int getVideoType() {
        return videoType;
    }

    public NvsAudioFx appendAudioFx(String name) {
        NvsAudioFx fx = new NvsAudioFx(name);
        audioFxList.add(fx);
        return fx;
    }

    public int getAudioFxCount() {
        return audioFxList.size();
    }

    public NvsAudioFx getAudioFxByIndex(int index) {
        return index >= 0 && index < audioFxList.size() ? audioFxList.get(index) : null;
    }

    public NvsVideoFx appendBuiltinFx(String name) {
        NvsVideoFx fx = new NvsVideoFx(0, name, null, null);
        fxList.add(fx);
        return fx;
    }

    /** The stand-in keeps raw effects in the one effect chain, with the others. */
    public NvsVideoFx appendRawBuiltinFx(String name) {
        return appendBuiltinFx(name);
    }

    public NvsVideoFx appendPackagedFx(String packageId) {
        NvsVideoFx fx = new NvsVideoFx(1, null, packageId, null);
        fxList.add(fx);
        return fx;
    }

    public NvsVideoFx appendCustomFx(NvsCustomVideoFx.Renderer renderer) {
        NvsVideoFx fx = new NvsVideoFx(2, null, null, renderer);
        fxList.add(fx);
        return fx;
    }

    public NvsVideoFx insertCustomFx(NvsCustomVideoFx.Renderer renderer, int index) {
        NvsVideoFx fx = new NvsVideoFx(2, null, null, renderer);
        fxList.add(Math.max(0, Math.min(index, fxList.size())), fx);
        return fx;
    }

    public int getFxCount() {
        return fxList.size();
    }

    public NvsVideoFx getFxByIndex(int index) {
        return index >= 0 && index < fxList.size() ? fxList.get(index) : null;
    }

    public boolean removeFx(int index) {
        if (index < 0 || index >= fxList.size()) return false;
        fxList.remove(index);
        return true;
    }

    public void removeAllFx() {
        fxList.clear();
    }

    /** The property effect ("Transform 2D"-like scale, translation, opacity) of the clip, made on first use. */
    public NvsVideoFx enablePropertyVideoFx(boolean enable) {
        if (enable && propertyFx == null) propertyFx = new NvsVideoFx(0, "Property", null, null);
        if (!enable) propertyFx = null;
        return propertyFx;
    }

    public NvsVideoFx getPropertyVideoFx() {
        return propertyFx;
    }

    public void setPanAndScan(float pan, float scan) {
        panValue = pan;
        scanValue = scan;
    }

    public void setImageMotionMode(int mode) {
        imageMotionMode = mode;
    }

    public void setImageMotionAnimationEnabled(boolean enabled) {
        imageMotionAnimationEnabled = enabled;
    }

    public void setClipWrapMode(int mode) {
        clipWrapMode = mode;
    }

    public void setBlendingMode(int mode) {
        blendingMode = mode;
    }

    public void disableAmbiguousCrop(boolean disable) {
        ambiguousCropDisabled = disable;
    }

    public void setEnableOriginalRender(boolean enable) {
        originalRender = enable;
    }

    public void setSourceBackgroundMode(int mode) {
        sourceBackgroundMode = mode;
    }

    public void setSourceBackgroundColor(NvsColor color) {
        sourceBackgroundColor = color;
    }
}
