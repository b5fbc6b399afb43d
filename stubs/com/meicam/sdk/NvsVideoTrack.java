// Stand-in for the Meicam video SDK's NvsVideoTrack (not served): video and image clips and the transitions
// between them. A clip appended without a range covers the file's length (4 s for an image).
package com.meicam.sdk;

import java.util.Locale;

/**
 * create marks a path with a common image extension as an image clip. When trimOut is negative, as
 * appendClip(path) passes, it takes the probed file length or the default before NvsTrack's insert
 * or place takes the clip. Each transition is stored on its source clip.
 */
public class NvsVideoTrack extends NvsTrack {
    NvsVideoTrack(NvsTimeline timeline) {
        super(timeline);
    }

    private NvsVideoClip create(String path, long trimIn, long trimOut) {
        boolean image = path != null && path.toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png|webp|bmp|gif|heic)$");
        if (trimOut < 0) {
            NvsAVFileInfo info = image ? null : NvsAVFileInfo.read(path);
            trimOut = info == null ? NvsAVFileInfo.DEFAULT_DURATION : info.getDuration();
        }
        return new NvsVideoClip(this, path, trimIn, trimOut,
                image ? NvsVideoClip.VIDEO_CLIP_TYPE_IMAGE : NvsVideoClip.VIDEO_CLIP_TYPE_AV);
    }

    public NvsVideoClip appendClip(String path) {
        return insert(create(path, 0, -1), clips.size());
    }

    public NvsVideoClip appendClip(String path, long trimIn, long trimOut) {
        return insert(create(path, trimIn, trimOut), clips.size());
    }

    public NvsVideoClip insertClip(String path, long trimIn, long trimOut, int clipIndex) {
        return insert(create(path, trimIn, trimOut), clipIndex);
    }

    public NvsVideoClip addClip(String path, long inPoint, long trimIn, long trimOut) {
        return place(create(path, trimIn, trimOut), inPoint);
    }

    public NvsVideoClip getClipByIndex(int index) {
        return index >= 0 && index < clips.size() ? (NvsVideoClip) clips.get(index) : null;
    }

    public NvsVideoClip getClipByTimelinePosition(long position) {
        for (NvsClip clip : clips) {
            if (position >= clip.inPoint && position < clip.getOutPoint()) return (NvsVideoClip) clip;
        }
        return null;
    }

    private NvsVideoTransition putTransition(int srcClipIndex, NvsVideoTransition transition) {
        NvsVideoClip clip = getClipByIndex(srcClipIndex);
        if (clip == null) return null;
        clip.transition = transition;
        return transition;
    }

    public NvsVideoTransition getTransitionBySourceClipIndex(int srcClipIndex) {
        NvsVideoClip clip = getClipByIndex(srcClipIndex);
        return clip == null ? null : clip.transition;
    }

    /** An empty name removes the transition after the clip. */
    public NvsVideoTransition setBuiltinTransition(int srcClipIndex, String name) {
        return putTransition(srcClipIndex, name == null || name.isEmpty() ? null : new NvsVideoTransition(name, null));
    }

    public NvsVideoTransition setPackagedTransition(int srcClipIndex, String packageId) {
        return putTransition(srcClipIndex, packageId == null || packageId.isEmpty() ? null : new NvsVideoTransition(packageId, null));
    }

    public NvsVideoTransition setCustomVideoTransition(int srcClipIndex, NvsCustomVideoTransition.Renderer renderer) {
        return putTransition(srcClipIndex, renderer == null ? null : new NvsVideoTransition(null, renderer));
    }
}
