// Stand-in for the Meicam video SDK's NvsClip (not served): a span of a media file placed on a track. Its
// length on the timeline is (trimOut - trimIn) / speed; a change of length moves the later clips of the track.
package com.meicam.sdk;

public class NvsClip extends NvsObject {
    final NvsTrack track;
    String filePath;
    long inPoint;
    long trimIn;
    long trimOut;
    double speed = 1;
    float leftVolume = 1;
    float rightVolume = 1;

    NvsClip(NvsTrack track, String filePath, long trimIn, long trimOut) {
        this.track = track;
        this.filePath = filePath;
        this.trimIn = trimIn;
        this.trimOut = trimOut;
    }

    long length() {
        return (long) ((trimOut - trimIn) / speed);
    }

    public int getIndex() {
        return track.clips.indexOf(this);
    }

    public long getInPoint() {
        return inPoint;
    }

    public long getOutPoint() {
        return inPoint + length();
    }

    public long getTrimIn() {
        return trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }

    public long changeTrimInPoint(long newTrimIn, boolean affectSibling) {
        long old = length();
        trimIn = Math.max(0, Math.min(newTrimIn, trimOut - 1));
        track.shiftAfter(this, length() - old);
        return trimIn;
    }

    public long changeTrimOutPoint(long newTrimOut, boolean affectSibling) {
        long old = length();
        trimOut = Math.max(newTrimOut, trimIn + 1);
        track.shiftAfter(this, length() - old);
        return trimOut;
    }

    private String curvesVariableSpeed = "";

    public void changeSpeed(double newSpeed) {
        if (newSpeed <= 0) return;
        long old = length();
        speed = newSpeed;
        track.shiftAfter(this, length() - old);
    }

    public void changeSpeed(double newSpeed, boolean keepAudioPitch) {
        changeSpeed(newSpeed);
    }

    /** Kept as given; the clip's length does not follow the curve here. */
    public boolean changeCurvesVariableSpeed(String curvesString, boolean keepAudioPitch) {
        curvesVariableSpeed = curvesString;
        return true;
    }

    public String getClipVariableSpeedCurvesString() {
        return curvesVariableSpeed;
    }

    public double getSpeed() {
        return speed;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean changeFilePath(String path) {
        filePath = path;
        return true;
    }

    public void setVolumeGain(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }
}
