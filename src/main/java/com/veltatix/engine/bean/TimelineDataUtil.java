/*
 * Static helpers around the TimelineData instance: the main-track ones read or rewrite the first
 * entry of its video track list, the ratio helpers derive sizes from its resolution, and
 * buildTimeline copies the whole project onto an engine timeline. buildTimeline also stores each
 * new engine object back in its bean, which later removals and rebuilds use to find it. Transition
 * lengths are stored in ms and turned into µs for the engine, while clip times are passed as
 * stored.
 */
package com.veltatix.engine.bean;

import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsTimelineCompoundCaption;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.meicam.sdk.NvsVideoTransition;

import java.util.ArrayList;
import java.util.List;

import story.presenter.ColorUtils;

/**
 * Reads and edits the shared project (TimelineData) and builds the engine timeline from it.
 * Track 0 of the video tracks is the main track.
 */
public final class TimelineDataUtil {
    public static final String FX_TYPE_PROPERTY = "property";

    private TimelineDataUtil() {
    }

    private static MeicamVideoTrack mainTrack(boolean create) {
        List<MeicamVideoTrack> tracks = TimelineData.getInstance().getMeicamVideoTrackList();
        // With create an empty project gets a new track 0; without it the result is null when
        // there are no video tracks. The first entry is returned whatever index it holds.
        if (tracks.isEmpty() && create) {
            tracks.add(new MeicamVideoTrack(0));
        }
        return tracks.isEmpty() ? null : tracks.get(0);
    }

    /** Makes the clips the main track, one after the other from 0, each as long as its trim. */
    public static void setMainTrackData(List<MeicamVideoClip> clips) {
        MeicamVideoTrack track = mainTrack(true);
        track.getClipInfoList().clear();
        // Old transitions go along with the old clips.
        track.getTransitionInfoList().clear();
        // Clips are laid end to end by trim length, without speed: trims of 3 s and 2 s give 0 to
        // 3 s and 3 s to 5 s. Each clip's index, track index and both points are overwritten.
        long inPoint = 0;
        for (int i = 0; i < clips.size(); i++) {
            MeicamVideoClip clip = clips.get(i);
            clip.setIndex(i);
            clip.setTrackIndex(0);
            clip.setInPoint(inPoint);
            inPoint += clip.getTrimOut() - clip.getTrimIn();
            clip.setOutPoint(inPoint);
            track.getClipInfoList().add(clip);
        }
    }

    public static List<ClipInfo<?>> getMainTrackVideoClip() {
        MeicamVideoTrack track = mainTrack(false);
        List<ClipInfo<?>> list = new ArrayList<>();
        if (track != null) {
            for (ClipInfo clip : track.getClipInfoList()) list.add(clip);
        }
        return list;
    }

    /** The transition after clip index of the main track, or null. */
    public static MeicamTransition getMainTrackTransitionByIndex(int index) {
        MeicamVideoTrack track = mainTrack(false);
        if (track != null) {
            // Matches the stored index, not the position in the list.
            for (MeicamTransition transition : track.getTransitionInfoList()) {
                if (transition.getIndex() == index) return transition;
            }
        }
        return null;
    }

    /** Puts the same transition (kind, name, length) after every clip of the main track but the last. */
    public static void setMainTrackTransitionAll(MeicamTransition transition) {
        MeicamVideoTrack track = mainTrack(false);
        if (track == null || transition == null) return;
        // Each clip but the last gets its own copy with index i: 4 clips give transitions 0, 1 and
        // 2, and one clip or none leaves the list empty. The passed object itself is not stored.
        track.getTransitionInfoList().clear();
        for (int i = 0; i < track.getClipInfoList().size() - 1; i++) {
            MeicamTransition copy = new MeicamTransition(i, transition.getType(), transition.getDesc());
            copy.setDuration(transition.getDuration());
            track.getTransitionInfoList().add(copy);
        }
    }

    /** The clip's property effect (the one that carries its animation package), or null. */
    public static MeicamVideoFx findPropertyFx(MeicamVideoClip clip) {
        for (MeicamVideoFx fx : clip.getVideoFxs()) {
            if (FX_TYPE_PROPERTY.equals(fx.getType())) return fx;
        }
        return null;
    }

    /** Width / height of the project, 9:16 when it has no resolution yet. */
    public static float getTemplateAspectRatio() {
        NvsVideoResolution resolution = TimelineData.getInstance().getVideoResolution();
        // A zero height also falls back to 9:16, which keeps the division below from dividing by
        // zero.
        if (resolution == null || resolution.imageHeight == 0) return 9f / 16;
        return resolution.imageWidth / (float) resolution.imageHeight;
    }

    /**
     * The export height that gives the picture's short side targetHeight pixels (an even number).
     * The make ratio only matters for a project without a resolution, which keeps targetHeight.
     */
    public static int getCustomHeight(int targetHeight, int makeRatio) {
        float ratio = getTemplateAspectRatio();
        // Only the case with no resolution and make ratio 0 returns targetHeight untouched; with
        // no resolution but a make ratio the 9:16 fallback applies.
        if (TimelineData.getInstance().getVideoResolution() == null && makeRatio == 0) return targetHeight;
        // A portrait ratio stretches the height so the short side gets targetHeight: 1080x1920
        // (ratio 0.5625) with 720 gives 720 / 0.5625 = 1280. Landscape and square keep
        // targetHeight.
        int height = ratio < 1 ? Math.round(targetHeight / ratio) : targetHeight;
        // Integer halving and doubling rounds an odd height down to even, e.g. 1281 to 1280.
        return height / 2 * 2;
    }

    /** Empties the engine timeline's tracks and puts every track, clip and transition of the project on it. */
    public static void buildTimeline(NvsTimeline timeline, TimelineData data) {
        if (timeline == null) return;
        // Engine tracks are appended until each model track's index exists, so a track with index
        // 2 on an empty timeline appends three.
        for (MeicamVideoTrack track : data.getMeicamVideoTrackList()) {
            while (timeline.videoTrackCount() <= track.getIndex()) timeline.appendVideoTrack();
            NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(track.getIndex());
            // Old engine clips are removed first so a rebuild does not add the clips twice.
            videoTrack.removeAllClips();
            track.setObject(videoTrack);
            // Only MeicamVideoClip entries are bound; other clip kinds on a video track are
            // skipped.
            for (ClipInfo clip : track.getClipInfoList()) {
                if (clip instanceof MeicamVideoClip) ((MeicamVideoClip) clip).bindToTimeline(videoTrack);
            }
            // Set after all clips are bound, by clip index.
            for (MeicamTransition transition : track.getTransitionInfoList()) {
                NvsVideoTransition nvsTransition = MeicamVideoFx.TYPE_PACKAGE.equals(transition.getType())
                        ? videoTrack.setPackagedTransition(transition.getIndex(), transition.getDesc())
                        : videoTrack.setBuiltinTransition(transition.getIndex(), transition.getDesc());
                // The stored ms are multiplied by 1000 for the engine: the default 1000 ms becomes
                // 1,000,000.
                if (nvsTransition != null) nvsTransition.setVideoTransitionDuration(transition.getDuration() * 1000, 0);
            }
        }
        for (MeicamAudioTrack track : data.getMeicamAudioTrackList()) {
            while (timeline.audioTrackCount() <= track.getIndex()) timeline.appendAudioTrack();
            NvsAudioTrack audioTrack = timeline.getAudioTrackByIndex(track.getIndex());
            audioTrack.removeAllClips();
            track.setObject(audioTrack);
            for (ClipInfo clip : track.getClipInfoList()) {
                if (clip instanceof MeicamAudioClip) ((MeicamAudioClip) clip).bindToTimeline(audioTrack);
            }
        }
        for (MeicamStickerCaptionTrack track : data.getMeicamStickerCaptionTrackList()) {
            // These tracks have no engine track: each clip's earlier engine object, if any, is
            // taken off the timeline first so a rebuild replaces it instead of adding a second
            // one.
            for (ClipInfo clip : track.getClipInfoList()) {
                if (clip.getObject() instanceof NvsTimelineAnimatedSticker) timeline.removeAnimatedSticker((NvsTimelineAnimatedSticker) clip.getObject());
                else if (clip.getObject() instanceof NvsTimelineCaption) timeline.removeCaption((NvsTimelineCaption) clip.getObject());
                else if (clip.getObject() instanceof NvsTimelineCompoundCaption) timeline.removeCompoundCaption((NvsTimelineCompoundCaption) clip.getObject());
                long duration = clip.getOutPoint() - clip.getInPoint();
                if (clip instanceof MeicamStickerClip) {
                    MeicamStickerClip sticker = (MeicamStickerClip) clip;
                    NvsTimelineAnimatedSticker object = timeline.addCustomAnimatedSticker(clip.getInPoint(), duration,
                            sticker.getPackageId(), sticker.getCustomanimatedStickerImagePath());
                    sticker.setObject(object);
                } else if (clip instanceof MeicamCaptionClip) {
                    MeicamCaptionClip caption = (MeicamCaptionClip) clip;
                    NvsTimelineCaption object = timeline.addCaption(caption.getText(), clip.getInPoint(), duration, null);
                    caption.setObject(object);
                    object.setFontFamily(caption.getFontFamily());
                    object.setBold(caption.isBold());
                    object.setItalic(caption.isItalic());
                    object.setUnderline(caption.isUnderline());
                    // Colours are stored as strings and turned into engine colours by
                    // ColorUtils.parseColor.
                    object.setTextColor(ColorUtils.parseColor(caption.getTextColor()));
                    object.setOutlineColor(ColorUtils.parseColor(caption.getOutlineColor()));
                    object.setOutlineWidth(caption.getOutlineWidth());
                    object.setBackgroundColor(ColorUtils.parseColor(caption.getBackgroundColor()));
                    object.setLetterSpacing(caption.getLetterSpacing());
                    object.setLineSpacing(caption.getLineSpacing());
                    object.setTextAlignment(caption.getAlignment());
                } else if (clip instanceof MeicamCompoundCaptionClip) {
                    MeicamCompoundCaptionClip caption = (MeicamCompoundCaptionClip) clip;
                    caption.setObject(timeline.addCompoundCaption(clip.getInPoint(), duration, null));
                    List<MeicamCompoundCaptionItem> items = caption.getCompoundCaptionItems();
                    // Item i of the model fills slot i of the compound caption, text and font.
                    for (int i = 0; i < items.size(); i++) {
                        caption.getObject().setText(i, items.get(i).getText());
                        caption.getObject().setFontFamily(i, items.get(i).getFont());
                    }
                }
            }
        }
        for (MeicamTimelineVideoFxTrack track : data.getMeicamTimelineVideoFxTrackList()) {
            for (ClipInfo clip : track.getClipInfoList()) {
                if (!(clip instanceof MeicamTimelineVideoFxClip)) continue;
                MeicamTimelineVideoFxClip fx = (MeicamTimelineVideoFxClip) clip;
                // The previous engine effect is removed before a new one is added for the same
                // span.
                if (fx.getObject() != null) timeline.removeTimelineVideoFx(fx.getObject());
                long duration = fx.getOutPoint() - fx.getInPoint();
                // A package kind uses the packaged call, any other the builtin one, with desc as
                // the package id or builtin name.
                fx.setObject(MeicamVideoFx.TYPE_PACKAGE.equals(fx.getType())
                        ? timeline.addPackagedTimelineVideoFx(fx.getInPoint(), duration, fx.getDesc())
                        : timeline.addBuiltinTimelineVideoFx(fx.getInPoint(), duration, fx.getDesc()));
            }
        }
    }
}
