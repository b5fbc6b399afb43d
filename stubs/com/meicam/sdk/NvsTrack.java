// Stand-in for the Meicam video SDK's NvsTrack (not served): the clips of one track, in timeline order.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

public class NvsTrack extends NvsObject {
    final NvsTimeline timeline;
    final List<NvsClip> clips = new ArrayList<>();

    NvsTrack(NvsTimeline timeline) {
        this.timeline = timeline;
    }

    /** Moves every clip after the given one by delta (a clip got longer or shorter). */
    void shiftAfter(NvsClip clip, long delta) {
        if (delta == 0) return;
        for (int i = clips.indexOf(clip) + 1; i > 0 && i < clips.size(); i++) {
            clips.get(i).inPoint += delta;
        }
    }

    /** Puts a clip at its index, right after the previous clip, and moves the later ones. */
    <T extends NvsClip> T insert(T clip, int index) {
        index = Math.max(0, Math.min(index, clips.size()));
        clip.inPoint = index == 0 ? 0 : clips.get(index - 1).getOutPoint();
        clips.add(index, clip);
        shiftAfter(clip, clip.length());
        return clip;
    }

    /** Puts a clip at a timeline position, between the clips around it, without moving them. */
    <T extends NvsClip> T place(T clip, long inPoint) {
        clip.inPoint = Math.max(0, inPoint);
        int index = 0;
        while (index < clips.size() && clips.get(index).inPoint <= clip.inPoint) index++;
        clips.add(index, clip);
        return clip;
    }

    public int getIndex() {
        return timeline.indexOf(this);
    }

    public int getClipCount() {
        return clips.size();
    }

    public long getDuration() {
        return clips.isEmpty() ? 0 : clips.get(clips.size() - 1).getOutPoint();
    }

    public boolean removeClip(int index, boolean keepSpace) {
        if (index < 0 || index >= clips.size()) return false;
        NvsClip clip = clips.get(index);
        if (!keepSpace) shiftAfter(clip, -clip.length());
        clips.remove(index);
        return true;
    }

    public boolean removeAllClips() {
        clips.clear();
        return true;
    }

    public void setVolumeGain(float left, float right) {
        for (NvsClip clip : clips) clip.setVolumeGain(left, right);
    }
}
