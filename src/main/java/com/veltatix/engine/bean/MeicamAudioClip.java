/*
 * Holds an audio clip's settings and binds them to an engine audio track. assign and clone each
 * give the copy its own effect list holding the same effect objects, so adding or removing effects
 * on one clip leaves the other's list as it was. clone also keeps the bound engine object, while
 * assign leaves the target's own object as it is. bindToTimeline replaces the stored engine object
 * every time it runs.
 */
package com.veltatix.engine.bean;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * An audio clip of the project model: file, trim, volume, fades, speed and voice effects, the
 * file's whole length (originalDuring) and the text shown on it.
 */
public class MeicamAudioClip extends ClipInfo<NvsAudioClip> {
    private String filePath;
    private int audioType;
    private String drawText;
    private long trimIn;
    private long trimOut;
    private long originalDuring;
    /**
     * Passed as both gain arguments in bindToTimeline; 1 is the default.
     */
    private float volume = 1f;
    private long fadeInDuration;
    private long fadeOutDuration;
    /**
     * Both curve speed strings start empty, not null.
     */
    private String curveSpeed = "";
    private String curveSpeedName = "";
    private List<MeicamAudioFx> meicamAudioFxes = new ArrayList<>();

    /**
     * Marks the shared ClipInfo type field as audio.
     */
    public MeicamAudioClip() {
        type = "audio";
    }

    /** Takes every value of the other clip (not its engine object). */
    public void assign(MeicamAudioClip other) {
        index = other.index;
        trackIndex = other.trackIndex;
        inPoint = other.inPoint;
        outPoint = other.outPoint;
        filePath = other.filePath;
        audioType = other.audioType;
        drawText = other.drawText;
        trimIn = other.trimIn;
        trimOut = other.trimOut;
        originalDuring = other.originalDuring;
        volume = other.volume;
        fadeInDuration = other.fadeInDuration;
        fadeOutDuration = other.fadeOutDuration;
        curveSpeed = other.curveSpeed;
        curveSpeedName = other.curveSpeedName;
        // A new list, so later additions to either clip's effects do not show in the other.
        meicamAudioFxes = new ArrayList<>(other.meicamAudioFxes);
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public String getDrawText() {
        return drawText;
    }

    public void setDrawText(String drawText) {
        this.drawText = drawText;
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

    /**
     * Returns originalDuring, the field set by setOriginalDuring, under a different name.
     */
    public long getOrgDuration() {
        return originalDuring;
    }

    public void setOriginalDuring(long originalDuring) {
        this.originalDuring = originalDuring;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public long getFadeInDuration() {
        return fadeInDuration;
    }

    public long getFadeOutDuration() {
        return fadeOutDuration;
    }

    public void setFadeInDuration(long fadeInDuration) {
        this.fadeInDuration = fadeInDuration;
    }

    public void setFadeOutDuration(long fadeOutDuration) {
        this.fadeOutDuration = fadeOutDuration;
    }

    public String getCurveSpeed() {
        return curveSpeed;
    }

    public String getCurveSpeedName() {
        return curveSpeedName;
    }

    public List<MeicamAudioFx> getMeicamAudioFxes() {
        return meicamAudioFxes;
    }

    /** Puts the clip on the track at its in point with its trim, volume and fades; none without a file. */
    public NvsAudioClip bindToTimeline(NvsAudioTrack track) {
        if (track == null || filePath == null || filePath.isEmpty()) {
            // Also clears any earlier binding, so getObject returns null after a bind without a
            // track or file.
            object = null;
            return null;
        }
        // Placed at inPoint on the track, taking trimIn to trimOut of the file; speed, curve speed
        // and the voice effects are not applied in this method.
        object = track.addClip(filePath, inPoint, trimIn, trimOut);
        // When addClip gives null, volume and fades are skipped and null is returned.
        if (object != null) {
            object.setVolumeGain(volume, volume);
            object.setFadeInDuration(fadeInDuration);
            object.setFadeOutDuration(fadeOutDuration);
        }
        return object;
    }

    @Override
    public Object clone() {
        // ClipInfo.clone is shallow and shares the engine object; only the effect list is
        // replaced.
        MeicamAudioClip copy = (MeicamAudioClip) super.clone();
        copy.meicamAudioFxes = new ArrayList<>(meicamAudioFxes);
        return copy;
    }
}
