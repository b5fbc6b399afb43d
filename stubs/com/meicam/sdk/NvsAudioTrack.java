// Stand-in for the Meicam video SDK's NvsAudioTrack (not served): the audio clips of one track.
package com.meicam.sdk;

public class NvsAudioTrack extends NvsTrack {
    NvsAudioTrack(NvsTimeline timeline) {
        super(timeline);
    }

    public NvsAudioClip appendClip(String path, long trimIn, long trimOut) {
        return insert(new NvsAudioClip(this, path, trimIn, trimOut), clips.size());
    }

    public NvsAudioClip addClip(String path, long inPoint, long trimIn, long trimOut) {
        return place(new NvsAudioClip(this, path, trimIn, trimOut), inPoint);
    }

    public NvsAudioClip getClipByIndex(int index) {
        return index >= 0 && index < clips.size() ? (NvsAudioClip) clips.get(index) : null;
    }
}
