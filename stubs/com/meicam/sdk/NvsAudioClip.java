// Stand-in for the Meicam video SDK's NvsAudioClip (not served): an audio span on an audio track.
package com.meicam.sdk;

public class NvsAudioClip extends NvsClip {
    private boolean loopAudio;

    NvsAudioClip(NvsTrack track, String filePath, long trimIn, long trimOut) {
        super(track, filePath, trimIn, trimOut);
    }

    public void setLoopAudio(boolean loop) {
        loopAudio = loop;
    }

    public boolean getLoopAudio() {
        return loopAudio;
    }
}
