// Stand-in for the Meicam video SDK's NvsClip (not served): a span of a media file placed on a track. Its
// length on the timeline is (trimOut - trimIn) / speed, the speed being that of its speed curve on average when
// it has one; a change of length moves the later clips of the track.
package com.meicam.sdk;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        return (long) ((trimOut - trimIn) / (curveSpeed > 0 ? curveSpeed : speed));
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
    private double curveSpeed;

    public void changeSpeed(double newSpeed) {
        if (newSpeed <= 0) return;
        long old = length();
        speed = newSpeed;
        track.shiftAfter(this, length() - old);
    }

    public void changeSpeed(double newSpeed, boolean keepAudioPitch) {
        changeSpeed(newSpeed);
    }

    /** Points "(x,y)(x,y)..." of speed y at the clip's share x, joined by straight lines; empty for none. */
    public boolean changeCurvesVariableSpeed(String curvesString, boolean keepAudioPitch) {
        long old = length();
        Matcher m = Pattern.compile("\\(([\\d.]+),([\\d.]+)\\)").matcher(curvesString == null ? "" : curvesString);
        double area = 0, first = Double.NaN, x0 = 0, y0 = 0;
        while (m.find()) {
            double x = Double.parseDouble(m.group(1)), y = Double.parseDouble(m.group(2));
            if (Double.isNaN(first)) first = x;
            else area += (x - x0) * (y + y0) / 2;
            x0 = x;
            y0 = y;
        }
        curveSpeed = x0 > first && area > 0 ? area / (x0 - first) : 0;
        curvesVariableSpeed = curveSpeed > 0 ? curvesString : "";
        track.shiftAfter(this, length() - old);
        return curveSpeed > 0 || curvesString == null || curvesString.isEmpty();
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
