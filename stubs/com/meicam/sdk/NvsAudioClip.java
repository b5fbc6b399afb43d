// Stand-in for the Meicam video SDK's NvsAudioClip (not served): an audio span on an audio track.
package com.meicam.sdk;

public class NvsAudioClip extends NvsClip {
    private boolean loopAudio;
    private long fadeInDuration;
    private long fadeOutDuration;

    NvsAudioClip(NvsTrack track, String filePath, long trimIn, long trimOut) {
        super(track, filePath, trimIn, trimOut);
    }

    public void setLoopAudio(boolean loop) {
        loopAudio = loop;
    }

    public boolean getLoopAudio() {
        return loopAudio;
    }

    public void setFadeInDuration(long duration) {
        fadeInDuration = duration;
    }

    public long getFadeInDuration() {
        return fadeInDuration;
    }

    public void setFadeOutDuration(long duration) {
        fadeOutDuration = duration;
    }

    public long getFadeOutDuration() {
        return fadeOutDuration;
    }
}
