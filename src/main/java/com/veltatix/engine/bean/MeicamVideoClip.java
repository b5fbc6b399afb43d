/*
 * Keeps one clip's editable state and, once bindToTimeline has created the engine clip held in the
 * inherited object field, changes that engine clip to match. Effects live twice: in the model
 * (videoFxs and storyboardInfos) and in the engine clip's fx list, where they are found by
 * identity with each model entry's engine object. Face values share one map split by BEAUTY_KEYS;
 * the setters and resets each change one side, while the apply methods write the whole map. Steps
 * that need the engine clip skip it or return null while it is unbound.
 */
package com.veltatix.engine.bean;

import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.engine.bean.background.MeicamStoryboardInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A video or image clip of the project model: its file and type ("video", "image" or "holder"
 * for a slot still to fill), trim, speed, volume and opacity, its effects and storyboard effects,
 * its beauty settings, and whether the template locks it.
 */
public class MeicamVideoClip extends ClipInfo<NvsVideoClip> {
    /**
     * Builtin effect names that openBuiltinFx looks up on, or appends to, the engine clip.
     */
    public static final String BEAUTY_FX = "Beauty";
    public static final String BEAUTY_SHAPE_FX = "Face Mesh";
    /** The beauty keys of the face parameter map; every other key there is a face shape one. */
    private static final List<String> BEAUTY_KEYS =
            Arrays.asList("Beauty Strength", "Beauty Whitening", "Beauty Reddening");

    private String filePath;
    private String videoType = "video";
    /**
     * Trim window within the source file, in the same unit as the constructor's duration;
     * setMainTrackData lays the clip out as trimOut - trimIn long.
     */
    private long trimIn;
    private long trimOut;
    private long orgDuration;
    private float volume = 1f;
    private double speed = 1;
    /**
     * Empty means no curve; bindToTimeline applies it only when it is non-null and non-empty.
     */
    private String curveSpeed = "";
    private String curveSpeedName = "";
    private float opacity = 1f;
    private boolean locked;
    private List<MeicamVideoFx> videoFxs = new ArrayList<>();
    /**
     * Keyed by sub type; a LinkedHashMap, so bindToTimeline adds them in insertion order.
     * "background" is the key the background helpers use.
     */
    private Map<String, MeicamStoryboardInfo> storyboardInfos = new LinkedHashMap<>();
    private List<MeicamAudioFx> meicamAudioFxes = new ArrayList<>();
    /**
     * Beauty and face shape values in one map, keyed by the engine parameter names that
     * setFloatVal receives.
     */
    private Map<String, Float> faceEffectParameter = new HashMap<>();

    public MeicamVideoClip() {
        type = "video";
    }

    /** The whole of a file ("video" or "image"), length in µs. */
    public MeicamVideoClip(String filePath, String videoType, long duration) {
        this();
        this.filePath = filePath;
        this.videoType = videoType;
        // this() already set type to "video"; the clip starts untrimmed, covering 0 to duration.
        this.trimOut = duration;
        this.orgDuration = duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public long getTrimIn() {
        return trimIn;
    }

    public void setTrimIn(long trimIn) {
        this.trimIn = trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }

    public void setTrimOut(long trimOut) {
        this.trimOut = trimOut;
    }

    public long getOrgDuration() {
        return orgDuration;
    }

    public void setOrgDuration(long orgDuration) {
        this.orgDuration = orgDuration;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setCurveSpeed(String curveSpeedName, String curveSpeed) {
        this.curveSpeedName = curveSpeedName;
        this.curveSpeed = curveSpeed;
    }

    public String getCurveSpeed() {
        return curveSpeed;
    }

    public String getCurveSpeedName() {
        return curveSpeedName;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public List<MeicamVideoFx> getVideoFxs() {
        return videoFxs;
    }

    public Map<String, MeicamStoryboardInfo> getStoryboardInfos() {
        return storyboardInfos;
    }

    public List<MeicamAudioFx> getMeicamAudioFxes() {
        return meicamAudioFxes;
    }

    /** The effect named desc, or null. */
    public MeicamVideoFx getVideoFx(String desc) {
        // First match wins; desc must not be null, as equals is called on it.
        for (MeicamVideoFx fx : videoFxs) {
            if (desc.equals(fx.getDesc())) return fx;
        }
        return null;
    }

    public MeicamVideoFx getVideoFxByType(String type, String subType) {
        for (MeicamVideoFx fx : videoFxs) {
            if (type.equals(fx.getType()) && subType.equals(fx.getSubType())) return fx;
        }
        return null;
    }

    /**
     * Drops the target from the engine clip, then from videoFxs. The loop stops at the first
     * identity match because removing shifts later indices; with no engine clip or engine object
     * only the model list changes.
     */
    private void removeFx(MeicamVideoFx target) {
        NvsVideoClip clip = object;
        if (clip != null && target.getObject() != null) {
            for (int i = 0; i < clip.getFxCount(); i++) {
                if (clip.getFxByIndex(i) == target.getObject()) {
                    clip.removeFx(i);
                    break;
                }
            }
        }
        videoFxs.remove(target);
    }

    /** Takes the effect named desc off the clip; false when there is none. */
    public boolean removeVideoFx(String desc) {
        MeicamVideoFx fx = getVideoFx(desc);
        if (fx == null) return false;
        removeFx(fx);
        return true;
    }

    /**
     * Returns the removed effect, or null when the clip has none of that type.
     */
    public MeicamVideoFx removeVideoFx(String type, String subType) {
        MeicamVideoFx fx = getVideoFxByType(type, subType);
        if (fx != null) removeFx(fx);
        return fx;
    }

    public MeicamStoryboardInfo getBackgroundInfo() {
        return storyboardInfos.get("background");
    }

    public void removeBackground() {
        // The map entry goes even when the clip is unbound; the engine fx is matched by identity
        // and only the first match is removed.
        MeicamStoryboardInfo info = storyboardInfos.remove("background");
        if (info != null && object != null) {
            for (int i = 0; i < object.getFxCount(); i++) {
                if (object.getFxByIndex(i) == info.getObject()) {
                    object.removeFx(i);
                    break;
                }
            }
        }
    }

    public void addStoryboardInfo(String subType, MeicamStoryboardInfo info) {
        storyboardInfos.put(subType, info);
    }

    public Map<String, Float> getFaceEffectParameter() {
        return faceEffectParameter;
    }

    public void setFaceBeautyEffectParameter(Map<String, Float> parameter) {
        // Copies only the three beauty keys, overwriting earlier values; e.g. {Beauty Strength:
        // 0.5, Face Size Warp Degree: 0.2} stores only Beauty Strength.
        for (Map.Entry<String, Float> e : parameter.entrySet()) {
            if (BEAUTY_KEYS.contains(e.getKey())) faceEffectParameter.put(e.getKey(), e.getValue());
        }
    }

    public void setFaceBeautyShapeEffectParameter(Map<String, Float> parameter) {
        // The mirror of the beauty setter: from the same example only Face Size Warp Degree is
        // stored.
        for (Map.Entry<String, Float> e : parameter.entrySet()) {
            if (!BEAUTY_KEYS.contains(e.getKey())) faceEffectParameter.put(e.getKey(), e.getValue());
        }
    }

    /** The clip's beauty effect, added to its engine clip on first use. */
    public NvsVideoFx openBeautyFx() {
        return openBuiltinFx(BEAUTY_FX);
    }

    /** The named builtin effect of the engine clip, added on first use. */
    private NvsVideoFx openBuiltinFx(String name) {
        // Searching by builtin name first lets repeated calls reuse one effect instead of
        // appending another each time; null while the clip is unbound.
        if (object == null) return null;
        for (int i = 0; i < object.getFxCount(); i++) {
            NvsVideoFx fx = object.getFxByIndex(i);
            if (name.equals(fx.getBuiltinVideoFxName())) return fx;
        }
        return object.appendBuiltinFx(name);
    }

    /** Turns beauty and face shaping on for the given AR Scene effect and applies the stored values. */
    public void openBeautyFx(NvsVideoFx fx) {
        if (fx == null) return;
        // Both switches are set before the values, and every stored key is written, beauty and
        // shape alike.
        fx.setBooleanVal("Beauty Effect", true);
        fx.setBooleanVal("Beauty Shape", true);
        for (Map.Entry<String, Float> e : faceEffectParameter.entrySet()) {
            fx.setFloatVal(e.getKey(), e.getValue());
        }
    }

    public void applyBeautyFaceEffect() {
        // Writes the whole map, face shape keys included, onto the Beauty effect.
        applyFaceEffect(openBeautyFx());
    }

    public void applyBeautyShapeFaceEffect() {
        applyFaceEffect(openBuiltinFx(BEAUTY_SHAPE_FX));
    }

    private void applyFaceEffect(NvsVideoFx fx) {
        if (fx == null) return;
        for (Map.Entry<String, Float> e : faceEffectParameter.entrySet()) {
            fx.setFloatVal(e.getKey(), e.getValue());
        }
    }

    public void resetBeauty(NvsVideoFx beautyFx) {
        // Removing through the key set view changes the map itself; face shape values stay, and
        // Strength is zeroed when an effect is given.
        faceEffectParameter.keySet().removeAll(BEAUTY_KEYS);
        if (beautyFx != null) beautyFx.setFloatVal("Strength", 0);
    }

    public void resetBeautyShape(NvsVideoFx beautyFx) {
        // The opposite split: only beauty keys survive, and Face Size Warp Degree on the passed
        // effect is zeroed.
        faceEffectParameter.keySet().retainAll(BEAUTY_KEYS);
        if (beautyFx != null) beautyFx.setFloatVal("Face Size Warp Degree", 0);
    }

    /** Puts the clip on the track at its in point with its trim, speed, volume and effects. */
    public NvsVideoClip bindToTimeline(NvsVideoTrack track) {
        if (track == null) return null;
        // Replaces any earlier engine clip reference; a failed add leaves object null and returns
        // null before anything else is applied.
        object = track.addClip(filePath, inPoint, trimIn, trimOut);
        if (object == null) return null;
        // 1 is the default for speed and opacity, so the engine calls are skipped then.
        if (speed != 1) object.changeSpeed(speed);
        if (curveSpeed != null && !curveSpeed.isEmpty()) object.changeCurvesVariableSpeed(curveSpeed, true);
        object.setVolumeGain(volume, volume);
        // Opacity is set through the clip's property effect, which is turned on only for a
        // non-default value.
        if (opacity != 1) object.enablePropertyVideoFx(true).setFloatVal("Opacity", opacity);
        // Storyboard effects go on before the videoFxs list, so they come first in the engine
        // clip's fx order.
        for (MeicamStoryboardInfo info : storyboardInfos.values()) {
            info.bindToTimeline(object);
        }
        for (Iterator<MeicamVideoFx> it = videoFxs.iterator(); it.hasNext(); ) {
            it.next().bindToTimeline(object);
        }
        for (MeicamAudioFx fx : meicamAudioFxes) object.appendAudioFx(fx.getDesc());
        // outPoint is read back from the engine clip after the speed changes instead of computed
        // from inPoint and the trim.
        outPoint = object.getOutPoint();
        return object;
    }
}
