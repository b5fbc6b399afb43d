// Stand-in for the Meicam video SDK's NvsTimeline (not served): the tracks, timeline effects, stickers,
// captions and watermark that the calls build. Its duration is that of its longest video track.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

public class NvsTimeline extends NvsObject {
    private final NvsVideoResolution videoRes;
    private final NvsRational videoFps;
    private final NvsAudioResolution audioRes;
    private final List<NvsVideoTrack> videoTracks = new ArrayList<>();
    private final List<NvsAudioTrack> audioTracks = new ArrayList<>();
    final List<NvsTimelineVideoFx> timelineFxList = new ArrayList<>();
    private final List<NvsTimelineAnimatedSticker> stickers = new ArrayList<>();
    final List<NvsTimelineCaption> captions = new ArrayList<>();
    final List<NvsTimelineCompoundCaption> compoundCaptions = new ArrayList<>();
    String watermarkPath;

    NvsTimeline(NvsVideoResolution videoRes, NvsRational videoFps, NvsAudioResolution audioRes) {
        this.videoRes = videoRes;
        this.videoFps = videoFps;
        this.audioRes = audioRes;
    }

    int indexOf(NvsTrack track) {
        return track instanceof NvsVideoTrack ? videoTracks.indexOf(track) : audioTracks.indexOf(track);
    }

    public NvsVideoResolution getVideoRes() {
        return videoRes;
    }

    public long getDuration() {
        long duration = 0;
        for (NvsVideoTrack track : videoTracks) duration = Math.max(duration, track.getDuration());
        return duration;
    }

    public NvsVideoTrack appendVideoTrack() {
        NvsVideoTrack track = new NvsVideoTrack(this);
        videoTracks.add(track);
        return track;
    }

    public NvsAudioTrack appendAudioTrack() {
        NvsAudioTrack track = new NvsAudioTrack(this);
        audioTracks.add(track);
        return track;
    }

    public NvsVideoTrack getVideoTrackByIndex(int index) {
        return index >= 0 && index < videoTracks.size() ? videoTracks.get(index) : null;
    }

    public NvsAudioTrack getAudioTrackByIndex(int index) {
        return index >= 0 && index < audioTracks.size() ? audioTracks.get(index) : null;
    }

    public int videoTrackCount() {
        return videoTracks.size();
    }

    public int audioTrackCount() {
        return audioTracks.size();
    }

    private NvsTimelineVideoFx addFx(NvsTimelineVideoFx fx) {
        timelineFxList.add(fx);
        return fx;
    }

    public NvsTimelineVideoFx addCustomTimelineVideoFx(long inPoint, long duration, NvsCustomVideoFx.Renderer renderer) {
        return addFx(new NvsTimelineVideoFx(inPoint, inPoint + duration, null, renderer));
    }

    public NvsTimelineVideoFx addPackagedTimelineVideoFx(long inPoint, long duration, String packageId) {
        return addFx(new NvsTimelineVideoFx(inPoint, inPoint + duration, packageId, null));
    }

    public NvsTimelineVideoFx addBuiltinTimelineVideoFx(long inPoint, long duration, String name) {
        return addFx(new NvsTimelineVideoFx(inPoint, inPoint + duration, name, null));
    }

    public NvsTimelineVideoFx getFirstTimelineVideoFx() {
        return timelineFxList.isEmpty() ? null : timelineFxList.get(0);
    }

    public NvsTimelineVideoFx getNextTimelineVideoFx(NvsTimelineVideoFx fx) {
        int index = timelineFxList.indexOf(fx);
        return index >= 0 && index + 1 < timelineFxList.size() ? timelineFxList.get(index + 1) : null;
    }

    /** Returns the effect after the removed one. */
    public NvsTimelineVideoFx removeTimelineVideoFx(NvsTimelineVideoFx fx) {
        int index = timelineFxList.indexOf(fx);
        timelineFxList.remove(fx);
        return index >= 0 && index < timelineFxList.size() ? timelineFxList.get(index) : null;
    }

    public NvsTimelineAnimatedSticker addCustomAnimatedSticker(long inPoint, long duration, String packageId, String imagePath) {
        NvsTimelineAnimatedSticker sticker = new NvsTimelineAnimatedSticker(inPoint, inPoint + duration, packageId, imagePath);
        stickers.add(sticker);
        return sticker;
    }

    public NvsTimelineAnimatedSticker getFirstAnimatedSticker() {
        return stickers.isEmpty() ? null : stickers.get(0);
    }

    public NvsTimelineAnimatedSticker getNextAnimatedSticker(NvsTimelineAnimatedSticker sticker) {
        int index = stickers.indexOf(sticker);
        return index >= 0 && index + 1 < stickers.size() ? stickers.get(index + 1) : null;
    }

    /** Returns the sticker after the removed one. */
    public NvsTimelineAnimatedSticker removeAnimatedSticker(NvsTimelineAnimatedSticker sticker) {
        NvsTimelineAnimatedSticker next = getNextAnimatedSticker(sticker);
        stickers.remove(sticker);
        return next;
    }

    /**
     * styleId is ignored here; the SDK applies that caption style package to the new caption.
     */
    public NvsTimelineCaption addCaption(String text, long inPoint, long duration, String styleId) {
        NvsTimelineCaption caption = new NvsTimelineCaption(text, inPoint, inPoint + duration);
        captions.add(caption);
        return caption;
    }

    public NvsTimelineCaption getFirstCaption() {
        return captions.isEmpty() ? null : captions.get(0);
    }

    public NvsTimelineCaption removeCaption(NvsTimelineCaption caption) {
        int index = captions.indexOf(caption);
        captions.remove(caption);
        return index >= 0 && index < captions.size() ? captions.get(index) : null;
    }

    public NvsTimelineCompoundCaption removeCompoundCaption(NvsTimelineCompoundCaption caption) {
        int index = compoundCaptions.indexOf(caption);
        compoundCaptions.remove(caption);
        return index >= 0 && index < compoundCaptions.size() ? compoundCaptions.get(index) : null;
    }

    public NvsTimelineCompoundCaption addCompoundCaption(long inPoint, long duration, String packageId) {
        NvsTimelineCompoundCaption caption = new NvsTimelineCompoundCaption(inPoint, inPoint + duration, packageId);
        compoundCaptions.add(caption);
        return caption;
    }

    /**
     * Only the path is kept here, and nothing draws it; the SDK also uses the display size,
     * opacity, position and margins to place the watermark.
     */
    public boolean addWatermark(String path, int displayWidth, int displayHeight, float opacity, int position, int marginX, int marginY) {
        watermarkPath = path;
        return true;
    }

    public void deleteWatermark() {
        watermarkPath = null;
    }
}
