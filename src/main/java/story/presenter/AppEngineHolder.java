package story.presenter;

import android.content.Context;

import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineCompoundCaption;
import com.veltatix.base.utils.ResolutionUtils;
import com.veltatix.engine.bean.BaseInfo;
import com.veltatix.engine.bean.ClipInfo;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.engine.bean.MeicamStickerCaptionTrack;
import com.veltatix.engine.bean.MeicamStickerClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;
import com.veltatix.engine.bean.MeicamTransition;
import com.veltatix.engine.bean.MeicamVideoFx;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.bean.TimelineData;
import com.veltatix.engine.bean.TimelineDataUtil;

import java.util.List;
import java.util.Locale;

/**
 * The engine of the free editor: the timeline built from the shared project (TimelineData), its
 * preview position, and the edits the editor's panels make (transitions, effects, stickers,
 * caption style), each put into the project and onto the timeline.
 */
public final class AppEngineHolder {
    private static final long STICKER_DURATION = 4_000_000L;
    private static AppEngineHolder instance;
    private NvsTimeline timeline;
    private boolean engineActive;

    private AppEngineHolder() {
    }

    public static synchronized AppEngineHolder getInstance() {
        if (instance == null) {
            instance = new AppEngineHolder();
        }
        return instance;
    }

    /** Starts the engine (the streaming context) for the app. */
    public void init(Context context) {
        NvsStreamingContext.getInstance();
    }

    public NvsStreamingContext getStreamingContext() {
        return NvsStreamingContext.getInstance();
    }

    /** The project's timeline, built on first use. */
    public NvsTimeline getTimeline() {
        if (timeline == null) {
            timeline = ResolutionUtils.createTimeline(TimelineData.getInstance());
        }
        return timeline;
    }

    /** Builds the timeline anew from the project (a new project was opened). */
    public NvsTimeline newTimeline() {
        if (timeline != null) getStreamingContext().removeTimeline(timeline);
        timeline = ResolutionUtils.createTimeline(TimelineData.getInstance());
        return timeline;
    }

    /** The timeline being edited, or null when none is built. */
    public NvsTimeline getCurrentTimeline() {
        return timeline;
    }

    public boolean isEngineActive() {
        return engineActive;
    }

    public void setEngineActive(boolean engineActive) {
        this.engineActive = engineActive;
    }

    private long position() {
        return timeline == null ? 0 : getStreamingContext().getTimelineCurrentPosition(timeline);
    }

    public void seekTimeline(long position, int flags) {
        if (timeline != null) getStreamingContext().seekTimeline(timeline, position, 1, flags);
    }

    public void stop() {
        getStreamingContext().stop();
    }

    /** Stops playback before an edit. */
    public void resetState() {
        stop();
    }

    /** Shows the frame at the current position again. */
    public void refreshPreview() {
        seekTimeline(position(), 0);
    }

    /** Puts the project on the timeline again and shows the current frame; what says what changed. */
    public void refresh(int what) {
        long position = position();
        if (timeline != null) ResolutionUtils.refreshTimeline(timeline, TimelineData.getInstance());
        seekTimeline(position, 0);
    }

    private static String typeOf(AdjustItem item) {
        return item.getEffectMode() == BaseInfo.EFFECT_MODE_BUILTIN ? MeicamVideoFx.TYPE_BUILTIN : MeicamVideoFx.TYPE_PACKAGE;
    }

    /** Sets the transition between clip trackIndex - 1 and clip trackIndex of the main track. */
    public void applyAdjust(AdjustItem item, int trackIndex) {
        List<MeicamVideoTrack> tracks = TimelineData.getInstance().getMeicamVideoTrackList();
        if (item == null || tracks.isEmpty()) return;
        List<MeicamTransition> transitions = tracks.get(0).getTransitionInfoList();
        MeicamTransition old = TimelineDataUtil.getMainTrackTransitionByIndex(trackIndex - 1);
        MeicamTransition transition = new MeicamTransition(trackIndex - 1, typeOf(item), item.getEffectId());
        if (old != null) {
            transition.setDuration(old.getDuration());
            transitions.remove(old);
        }
        transitions.add(transition);
        refresh(1);
    }

    /** Puts the effect over the span of the given effect clip (replacing it), or over the whole timeline. */
    public void applyEffect(AdjustItem effect, MeicamTimelineVideoFxClip fxClip) {
        List<MeicamTimelineVideoFxTrack> tracks = TimelineData.getInstance().getMeicamTimelineVideoFxTrackList();
        if (effect == null) return;
        if (tracks.isEmpty()) tracks.add(new MeicamTimelineVideoFxTrack(0));
        List<ClipInfo> clips = tracks.get(0).getClipInfoList();
        long inPoint = fxClip == null ? 0 : fxClip.getInPoint();
        long outPoint = fxClip == null ? getTimeline().getDuration() : fxClip.getOutPoint();
        if (fxClip != null) clips.remove(fxClip);
        clips.add(new MeicamTimelineVideoFxClip(typeOf(effect), effect.getEffectId(), inPoint, outPoint));
        refresh(3);
    }

    /** Adds the sticker picture (package uuid) at the current position; size is the timeline's. */
    public void applySticker(String stickerPath, String uuid, Object anchor, int width, int height) {
        List<MeicamStickerCaptionTrack> tracks = TimelineData.getInstance().getMeicamStickerCaptionTrackList();
        if (tracks.isEmpty()) tracks.add(new MeicamStickerCaptionTrack(0));
        MeicamStickerClip sticker = new MeicamStickerClip();
        sticker.setPackageId(uuid);
        sticker.setCustomanimatedStickerImagePath(stickerPath);
        long inPoint = position();
        sticker.setInPoint(inPoint);
        sticker.setOutPoint(inPoint + STICKER_DURATION);
        tracks.get(0).getClipInfoList().add(sticker);
        refresh(4);
    }

    /** Uses the font file for the caption's text index; returns what the caption now uses. */
    public String resolveFontPath(NvsTimelineCompoundCaption caption, int index, String assetPath) {
        if (caption != null) caption.setFontFamily(index, assetPath);
        return assetPath;
    }

    private static final String NO_COLOR = "#00000000";

    /** The caption's style is kept in the project; the timeline's caption is made from it anew. */
    private void captionChanged() {
        refresh(2);
    }

    public void setCaptionBold(MeicamCaptionClip clip, boolean bold) {
        clip.setBold(bold);
        captionChanged();
    }

    public void setCaptionItalic(MeicamCaptionClip clip, boolean italic) {
        clip.setItalic(italic);
        captionChanged();
    }

    public void setCaptionUnderline(MeicamCaptionClip clip, boolean underline) {
        clip.setUnderline(underline);
        captionChanged();
    }

    public void setCaptionShadow(MeicamCaptionClip clip, boolean shadow) {
        clip.setShadow(shadow);
        captionChanged();
    }

    /** fontFamily is the font's file, fontStyle its name, by which the caption and the font list know it. */
    public void setCaptionFont(MeicamCaptionClip clip, String fontFamily, String fontStyle) {
        clip.setFontFamily(fontStyle);
        captionChanged();
    }

    public void setCaptionFontPath(MeicamCaptionClip clip, String path) {
        clip.setFontFamily(path);
        captionChanged();
    }

    public void setCaptionText(MeicamCaptionClip clip, String text) {
        clip.setText(text);
        captionChanged();
    }

    public void setCaptionAlignment(MeicamCaptionClip clip, int alignment) {
        clip.setAlignment(alignment);
        captionChanged();
    }

    public void setCaptionFontStyle(MeicamCaptionClip clip, int fontStyle) {
        clip.setFontStyle(fontStyle);
        captionChanged();
    }

    public void setCaptionFontSize(MeicamCaptionClip clip, int fontSize) {
        clip.setFontSize(fontSize);
        captionChanged();
    }

    public void setCaptionTextColor(MeicamCaptionClip clip, String color) {
        clip.setTextColor(color);
        captionChanged();
    }

    /** color is an ARGB int. */
    public void setCaptionOutlineColor(MeicamCaptionClip clip, int color) {
        clip.setOutlineColor(String.format(Locale.US, "#%08X", color));
        captionChanged();
    }

    /** alpha from 0 to 1. */
    public void setCaptionOutlineAlpha(MeicamCaptionClip clip, float alpha) {
        NvsColor color = ColorUtils.parseColor(clip.getOutlineColor());
        clip.setOutlineColor(ColorUtils.toHex(new NvsColor(color.r, color.g, color.b, alpha)));
        captionChanged();
    }

    public void setCaptionOutlineWidth(MeicamCaptionClip clip, float width) {
        clip.setOutlineWidth(width);
        captionChanged();
    }

    /** alpha in percent. */
    public void setCaptionBackgroundAlpha(MeicamCaptionClip clip, int alpha) {
        NvsColor color = ColorUtils.parseColor(clip.getBackgroundColor());
        clip.setBackgroundColor(ColorUtils.toHex(new NvsColor(color.r, color.g, color.b, alpha / 100f)));
        captionChanged();
    }

    public void clearCaptionBackground(MeicamCaptionClip clip) {
        clip.setBackgroundColor(NO_COLOR);
        captionChanged();
    }

    public void setCaptionLetterSpacing(MeicamCaptionClip clip, float spacing) {
        clip.setLetterSpacing(spacing);
        captionChanged();
    }

    public void setCaptionLineSpacing(MeicamCaptionClip clip, int spacing) {
        clip.setLineSpacing(spacing);
        captionChanged();
    }

    /** Back to white text without outline or background, normal weight, default spacing. */
    public void resetCaptionStyle(MeicamCaptionClip clip) {
        clip.setBold(false);
        clip.setItalic(false);
        clip.setUnderline(false);
        clip.setShadow(false);
        clip.setTextColor("#FFFFFFFF");
        clip.setOutlineColor(NO_COLOR);
        clip.setBackgroundColor(NO_COLOR);
        clip.setLetterSpacing(100f);
        clip.setLineSpacing(0f);
        captionChanged();
    }
}
