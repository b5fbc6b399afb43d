/*
 * Builds and edits the video engine's timeline for a story project held in a StoryEditorBase. The
 * layout is fixed: video track 0 holds background images, track 1 the main clips, each
 * picture-in-picture clip gets its own video track from index 2 up, and audio track 0 holds the
 * music; animated image stickers and timeline-wide filters sit on top. buildTimeline creates the
 * timeline from the project ratio and stores canvas-to-window scale factors in instance fields. It
 * then fills the tracks, adding music last so a looping track matches the finished length. The
 * public update methods change a built timeline in place: replacing or cropping one clip,
 * rebuilding all tracks, re-adding stickers, and switching music, filters and masks. Project times
 * arrive as seconds or value/timeScale pairs and are converted to microseconds for the engine.
 */
package com.garrilia.story.vieka.util;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;

import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsCustomVideoFx;
import com.meicam.sdk.NvsCustomVideoTransition;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.meicam.sdk.NvsVideoTransition;
import com.garrilia.story.BaseApplication;
import com.garrilia.story.android.R;
import com.garrilia.story.bean.AlbumEditBean;
import com.garrilia.story.bean.Clip;
import com.garrilia.story.bean.CropMedia;
import com.garrilia.story.bean.FilterInfo;
import com.garrilia.story.bean.FilterParam;
import com.garrilia.story.bean.ImageSticker;
import com.garrilia.story.bean.ImageType;
import com.garrilia.story.bean.Matrix2D;
import com.garrilia.story.bean.Music;
import com.garrilia.story.bean.OverlayClip;
import com.garrilia.story.bean.RatioType;
import com.garrilia.story.bean.SourceType;
import com.garrilia.story.bean.StickerTemplate;
import com.garrilia.story.bean.StoryTemplate;
import com.garrilia.story.bean.TimeRange;
import com.garrilia.story.bean.Transition;
import com.garrilia.story.bean.VideoFillMode;
import com.garrilia.story.filter.data.MaskData;
import com.garrilia.story.filter.mask.FeatherMaskFilter;
import com.garrilia.story.transition.CustomTransitionHelper;
import com.garrilia.story.utils.CartoonFilter;
import com.garrilia.story.vieka.adapter.EditAlbumAdapter;
import com.garrilia.story.vieka.data.ClipInfo;
import com.garrilia.story.vieka.widget.StoryVideoWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Triple;
import story.presenter.AnimationCatalog;
import story.presenter.AppContext;
import story.presenter.BuildConfig;
import story.presenter.ClipCallback;
import story.presenter.FilterManager;
import story.presenter.ResourceDownloadKt;
import story.presenter.ResourceHelper;
import story.presenter.XmlUtils;

/**
 * Scale state lives in instance fields. Values written by buildTimeline, or lazily by the first
 * sticker placement, are reused by every later sticker placement on the same builder, so one
 * builder goes with one timeline and live window.
 */
public final class StoryTimelineBuilder {

    /**
     * Lets the anonymous callbacks below check the debug flag through
     * StoryTimelineBuilder.Companion.isDebugEnabled().
     */
    public static final Companion Companion = new Companion();

    /**
     * Read once from BuildConfig.DEBUG. It guards most diagnostic logging and the stack-trace
     * print in updateClip; a few sticker and filter logs read BuildConfig.DEBUG directly.
     */
    private static final boolean debug = BuildConfig.DEBUG;

    /**
     * Live-window pixels per template canvas pixel. For example, a 540 px wide window over a 1080
     * px wide canvas gives 0.5. The value -1 means not yet known, which makes
     * applyStickerTransform derive it from the first sticker's canvas.
     */
    private float timelineScaleX;

    /**
     * Timeline pixels per canvas pixel in width, for example 720 / 1080 = 0.667. It is written
     * together with timelineScaleX.
     */
    private float timelineWidthRatio;

    private int windowHeight;

    /**
     * The live-window size stays at 1 until buildTimeline stores the real size. It is used for
     * background-fill images and, through the sticker fallback, for timelineScaleX.
     */
    private int windowWidth;

    /**
     * Template canvas size in canvas pixels, read by the getters. It stays -1 until the template
     * or the first placed sticker supplies it.
     */
    private float canvasWidth;

    private float canvasHeight;

    /**
     * Seconds that each frame sticker of an intro animation stays on screen. An animated sticker
     * lasting 1.0 s gives (int)(1.0 / 0.06666667) = 14, so the loop in addImageStickerClips adds
     * 15 frames, indices 0 to 14.
     */
    private static final float stickerFrameStep = 0.06666667F;

    public static final boolean isDebug() {
        return debug;
    }

    public final float getCanvasWidth() {
        return canvasWidth;
    }

    public final float getCanvasHeight() {
        return canvasHeight;
    }

    /**
     * The scale and canvas fields start at -1 so that applyStickerTransform can tell they were
     * never filled in.
     */
    public StoryTimelineBuilder() {
        timelineScaleX = -1f;
        timelineWidthRatio = -1f;
        canvasWidth = -1f;
        canvasHeight = -1f;
        windowWidth = 1;
        windowHeight = 1;
    }

    /****
     * 构建时间线
     */
    public final NvsTimeline buildTimeline(StoryEditorBase iDataContainer, int liveWindowWidth, int liveWindowHeight) {
        // The window size is stored before anything else, because addClipsToVideoTrack sizes
        // background-fill images from it.
        windowHeight = liveWindowHeight;
        windowWidth = liveWindowWidth;
        // With no streaming context this returns null before anything is stored in the container.
        NvsTimeline timelineV = createTimeline(iDataContainer.getRatioType());
        NvsTimeline timeline = timelineV;
        if (timeline == null) {
            return null;
        }
        // 720 is only the fallback width used when the engine reports no resolution.
        int timelineWidth = 720;
        if (timeline.getVideoRes() != null) {
            timelineWidth = timeline.getVideoRes().imageWidth;
        }

        StoryTemplate storyTemplate = iDataContainer.getStoryTemplate();
        // The scale fields are filled only when the template has a canvas size, whose first two
        // entries are read as width and height. Example: canvas width 1080, window 540 and
        // timeline 720 give timelineScaleX 0.5 and timelineWidthRatio 0.667. Without a canvas size
        // the fields stay -1 until a sticker is placed.
        if (storyTemplate != null) {
            List<Float> templateSize = storyTemplate.getCanvasSize();
            if (templateSize != null) {
                canvasWidth = templateSize.get(0).floatValue();
                canvasHeight = templateSize.get(1).floatValue();
                timelineScaleX = liveWindowWidth / templateSize.get(0).floatValue();
                timelineWidthRatio = timelineWidth / templateSize.get(0).floatValue();
            }
        }
        iDataContainer.setTimeline(timeline);

        // The creation order fixes the indices the whole class relies on: the first track appended
        // is index 0 for background images, the second is index 1 for the main clips.
        // Picture-in-picture tracks appended later start at index 2.
        NvsVideoTrack videoTrack0 = timeline.appendVideoTrack();
        NvsVideoTrack videoTrack1 = timeline.appendVideoTrack();
        // The clip and transition loops run over copies of the container's lists, not the lists
        // themselves.
        addClipsToVideoTrack(timeline, videoTrack0, videoTrack1, new ArrayList(iDataContainer.getClipInfos()),
                new ArrayList(iDataContainer.getTransitions()), iDataContainer.getRatioType());

        NvsAudioTrack audioTrack = timeline.appendAudioTrack();
        NvsAudioTrack audioTrack2 = audioTrack;
        // Music is added last: getDuration now covers all main clips, and a looping track is
        // trimmed to exactly that length.
        addMusicClip(iDataContainer.getMusic(), audioTrack2, timeline.getDuration());
        return timeline;
    }

    /****
     * 获取视频轨道
     */
    public final NvsVideoTrack getVideoTrack(NvsTimeline timeline, int index) {
        // Null-safe lookup used by the update methods; when it gives null they skip their engine
        // work.
        if (timeline == null) {
            return null;
        }
        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(index);
        return videoTrack;
    }

    /**
     * Adds the project music to audioTrack and sets its volume. Null music adds nothing; a null
     * track skips both the add and the gain.
     */
    private final void addMusicClip(Music music, NvsAudioTrack audioTrack, long duration) {
        float aClipOutPoint;
        if (music == null) {
            return;
        }
        // A value/timeScale pair becomes microseconds. For example, a start of 600/600 is 1 s, or
        // 1,000,000 µs. With a duration of 3000/600, which is 5 s, the out point is 6,000,000 µs.
        float aClipInPoint = (((float) music.getTimeRange().getStart().getValue()) / ((float) music.getTimeRange().getStart().getTimeScale()) * 1000000);
        aClipOutPoint = aClipInPoint + (((float) music.getTimeRange().getDuration().getValue()) / ((float) music.getTimeRange().getDuration().getTimeScale()) * 1000000);
        if (debug) {
            Log.d("music", "music trimOut:" + aClipOutPoint);
        }
        if (debug) {
            Log.d("music", "music duration:" + (((float) music.getTimeRange().getDuration().getValue()) / ((float) music.getTimeRange().getDuration().getTimeScale()) * 1000000));
        }
        if (debug) {
            Log.d("music", "music name:" + music.getName());
        }
        if (debug) {
            Log.d("music", "template duration:" + duration);
        }
        if (debug) {
            Log.d("music", "addClipToAudioTrack trimIn:" + StoryUtil.INSTANCE.formatDuration((long) aClipInPoint) + ",trimOut:" + StoryUtil.INSTANCE.formatDuration((long) aClipOutPoint));
        }
        NvsAudioClip mAudioClip = null;
        // A looping track starts at timeline time 0 and is trimmed from the in point for the whole
        // timeline length, then marked to loop. For example, an in point of 1 s on a 12 s timeline
        // trims from 1 s to 13 s. A non-looping track keeps the music's own trim range.
        if (music.isLoop()) {
            if (audioTrack != null) {
                mAudioClip = audioTrack.addClip(music.getName(), 0, (long) aClipInPoint, (long) aClipInPoint + duration);
            }
            if (mAudioClip != null) {
                mAudioClip.setLoopAudio(music.isLoop());
            }
        } else {
            if (audioTrack != null) {
                mAudioClip = audioTrack.addClip(music.getName(), 0, (long) aClipInPoint, (long) aClipOutPoint);
            }
        }
        if (audioTrack != null) {
            // The same gain is used for the left and right channels.
            audioTrack.setVolumeGain(music.getVolume(), music.getVolume());
        }
    }

    /****
     * 替换音乐
     */
    public final void replaceMusic(NvsTimeline timeline, Music music) {
        // Clears audio track 0 and adds the new music sized to the current timeline length. Null
        // music only clears the track, because addMusicClip returns at once for null; a null
        // timeline passes length 0 and a null track, so nothing is added.
        NvsAudioTrack audioTrack = null;
        if (debug) {
            Log.d("music", "changeAudioPath music.name:" + (music == null ? null : music.getName()));
        }
        if (timeline != null) {
            audioTrack = timeline.getAudioTrackByIndex(0);
        }
        if (audioTrack != null) {
            audioTrack.removeAllClips();
        }
        addMusicClip(music, audioTrack, timeline == null ? 0 : timeline.getDuration());
    }

    /*****
     * 更新音乐轨道in out
     */
    public final void updateMusicTrimInOut(NvsTimeline timeline, Music music) {
        // Moves only the trim-in of the first clip on audio track 0 to the music's new start. The
        // trim-out is not touched. There is no effect when the music, timeline, track or clip is
        // missing.
        NvsAudioClip audioClip;
        if (music == null) {
            return;
        }
        if (debug) {
            Log.d("music", "changeAudioTrimInOut");
        }
        float childTrimIn = ((float) music.getTimeRange().getStart().getValue()) / ((float) music.getTimeRange().getStart().getTimeScale()) * 1000000;
        audioClip = null;
        NvsAudioTrack mMusicTrack = timeline == null ? null : timeline.getAudioTrackByIndex(0);
        if (mMusicTrack != null) {
            audioClip = mMusicTrack.getClipByIndex(0);
        }
        if (debug) {
            long s = (long) childTrimIn;
            Log.d("music", "changeAudioTrimInOut trimIn:" + s);
            Log.d("music", "changeAudioTrimInOut trimIn:" + StoryUtil.INSTANCE.formatDuration(s));
        }
        if (audioClip != null) {
            audioClip.changeTrimInPoint((long) childTrimIn, true);
        }
    }

    /***
     * 更新音乐音量
     *
     * @param music 项目中音乐
     */
    public final void updateMusicVolume(NvsTimeline timeline, Music music) {
        // Applies the music's volume to audio track 0 as the same gain for both channels; null
        // music or a missing track does nothing.
        NvsAudioTrack audioTrack = null;
        if (music == null) {
            return;
        }
        if (debug) {
            Log.d("music", "changeAudioVolume");
        }
        if (timeline != null) {
            audioTrack = timeline.getAudioTrackByIndex(0);
        }
        if (audioTrack != null) {
            audioTrack.setVolumeGain(music.getVolume(), music.getVolume());
        }
    }

    /******
     * 设置音乐是否循环
     */
    public final void setMusicLoop(NvsTimeline timeline, boolean isLoop) {
        // Before the loop flag is set, the first music clip's trim-out is stretched to the full
        // timeline length. This happens whether looping is switched on or off. A missing timeline,
        // track or clip ends the call early.
        NvsAudioClip mMusicClip;
        if (timeline == null) {
            return;
        }
        NvsAudioTrack audioTrackByIndex = timeline.getAudioTrackByIndex(0);
        if (audioTrackByIndex == null) {
            return;
        }
        mMusicClip = audioTrackByIndex.getClipByIndex(0);
        if (mMusicClip == null) {
            return;
        }
        if (debug) {
            Log.d("music", "changeAudioLoop isLoop:" + mMusicClip.getLoopAudio());
        }
        mMusicClip.changeTrimOutPoint(timeline.getDuration(), true);
        mMusicClip.setLoopAudio(isLoop);
    }

    /**
     * Styles one picture-in-picture clip already placed on its own track. Order: speed and blend
     * mode, then filters. Position, uniform scale, rotation and opacity follow, taken from the
     * overlay's template matrix. Mask, animation and keyframes come last. With a null engine clip
     * or a null overlay Clip, only logging and the null-checked speed and blend steps run.
     */
    private final void addPicInPicClip(Context context, NvsTimeline timeline, StoryEditorBase iDataContainer, NvsVideoClip videoClip2, ClipInfo clipInfo, NvsLiveWindow liveWindow) {
        if (timeline == null) {
            return;
        }

        OverlayClip overlayClip = clipInfo.getOverlayClip();
        Clip childClip = overlayClip == null ? null : overlayClip.getClipInfo();
        // The overlay's span in microseconds, taken from the raw trim values. It seeds the
        // storyboard parameters built below.
        long duration = clipInfo.getTrimOut() - clipInfo.getTrimIn();
        if (debug) {
            Log.d("pic_position", "add pic it.trimIn:" + clipInfo.getTrimIn());
        }
        if (debug) {
            Log.d("pic_position", "add pic it.trimOut:" + clipInfo.getTrimOut());
        }
        if (debug) {
            Log.d("pic_position", "add pic duration:" + duration);
        }

        if (debug) {
            Log.d("pic_position", "add pic clip?.contentID:" + (childClip == null ? null : childClip.getContentID()));
        }
        if (debug) {
            Log.d("pic_position", "add pic videoClip2?.filePath:" + (videoClip2 == null ? null : videoClip2.getFilePath()));
        }
        OverlayClip overlayClip2 = clipInfo.getOverlayClip();
        if (overlayClip2 != null) {
            Clip childClip2 = overlayClip2.getClipInfo();
            if (childClip2 != null) {
                double speed = childClip2.getSpeed();
                if (debug) {
                    Log.d("pic_position", "add pic speed.toDouble():" + speed);
                }
                if (videoClip2 != null) {
                    videoClip2.changeSpeed(speed);
                }
            }
        }
        int blend = StoryUtil.INSTANCE.getBlendModeId(overlayClip == null ? null : overlayClip.getBlendMode());
        if (debug) {
            Log.d("pic_position", "add pic blend:" + blend);
        }
        if (videoClip2 != null) {
            videoClip2.setBlendingMode(blend);
        }
        if (videoClip2 != null) {
            videoClip2.setClipWrapMode(2);
        }
        if (childClip != null) {
            if (debug) {
                Log.d("pic_position", "cameraEffect:" + childClip.getCameraEffect());
            }
            if (videoClip2 != null) {
                // The clip starts from an empty fx list. Filter, effect and user filter are then
                // appended in that order.
                videoClip2.removeAllFx();
            }
            String filter = childClip.getFilter();
            if (filter != null) {
                applyFilter(filter, videoClip2, timeline, null);
            }
            String effect = childClip.getEffect();
            if (effect != null) {
                applyFilter(effect, videoClip2, timeline, null);
            }
            String userFilter = childClip.getUserFilter();
            if (userFilter != null) {
                addFilterFx(context, timeline, userFilter, videoClip2);
            }
            if (videoClip2 != null) {
                // The storyboard parameters start with only the duration. Alpha, scale and the
                // canonical center are filled in after the overlay has been placed.
                OverlayClipValue storyBoardValue = new OverlayClipValue(duration, 0.0f, 0.0f, 0.0f, 0.0f, 30, null);
                VideoClipUtils.INSTANCE.clipFillModePic(videoClip2);
                videoClip2.setVolumeGain(0.0f, 0.0f);
                videoClip2.disableAmbiguousCrop(false);
                // This choice steers every later step. It decides which fx holds the transform,
                // whether applyPicRatio or direct Scale/Trans values are used, and which animation
                // path runs.
                boolean supportKeyFrame = VideoClipUtils.INSTANCE.hasSelfMask(overlayClip);
                //支持关键帧就用预置的transform 2D fx,否则就用property调整关键帧
                NvsVideoFx builtinFx;
                if (supportKeyFrame) {
                    builtinFx = videoClip2.appendBuiltinFx("Transform 2D");
                } else {
                    videoClip2.setEnableOriginalRender(true);
                    videoClip2.enablePropertyVideoFx(true);
                    builtinFx = videoClip2.getPropertyVideoFx();
                }
                if (debug) {
                    Log.d("pic_position", "builtinFx:" + builtinFx);
                }
                if (debug) {
                    Log.d("pic_position", "overlayClip:" + overlayClip);
                }
                String selfMaskType = childClip.getSelfMaskType();
                boolean hasMaskType = selfMaskType != null && selfMaskType.length() > 0;
                if (hasMaskType && debug) {
                    Log.d("pic_position", "当前为透明视频序列帧，类型：" + childClip.getSelfMaskType());
                    Log.d("SelfMaskFilter", "timelineSize = [" + timeline.getVideoRes().imageWidth + ", " + timeline.getVideoRes().imageHeight + "]");
                    Log.d("SelfMaskFilter", "overClipSize = [" + overlayClip.getSize().get(0).floatValue() + ", " + overlayClip.getSize().get(1).floatValue() + "]");
                }
                // applySelfMask is called for every overlay, even when the mask type is null or
                // empty. It receives the art's pixel size from the overlay's size list.
                FilterManager.INSTANCE.applySelfMask(videoClip2, childClip.getSelfMaskType(), new PointF(overlayClip.getSize().get(0).floatValue(), overlayClip.getSize().get(1).floatValue()));

                // 贴纸原本素材的宽、高像素
                Matrix2D finalStickerTemplateMatrix2D = overlayClip.getTransform();
                float artClipWidth = overlayClip.getSize().get(0).floatValue();
                float artClipHeight = overlayClip.getSize().get(1).floatValue();

                float canvasWidth = overlayClip.getCanvasSize().get(0).floatValue();
                float canvasHeight = overlayClip.getCanvasSize().get(1).floatValue();

                int liveWindowWidth = liveWindow.getWidth();
                int liveWindowHeight = liveWindow.getHeight();

                // 720 x 1080 is only the fallback when the engine reports no resolution.
                int mTimelineWidth = 720;
                int mTimelineHeight = 1080;
                if (timeline.getVideoRes() != null) {
                    mTimelineWidth = timeline.getVideoRes().imageWidth;
                    mTimelineHeight = timeline.getVideoRes().imageHeight;
                }

                // live window 与模板的画面缩放比
                float canvasScaleX = liveWindowWidth / canvasWidth;
                float canvasScaleY = liveWindowHeight / canvasHeight;

                // 转换 模板 -> 时间线
                float canvasWidthToTimelineRatio = liveWindowWidth / (float) mTimelineWidth;
                float canvasHeightToTimelineRatio = liveWindowHeight / (float) mTimelineHeight;

                PointF stickerTemplateScale = Matrix2DUtils.getScale(finalStickerTemplateMatrix2D);
                float finalStickerTemplateWidth = artClipWidth * stickerTemplateScale.x;
                float finalStickerTemplateHeight = artClipHeight * stickerTemplateScale.y;

                // 模板尺寸转换为canvas画布尺寸 的比例
                float stickerRealTemplateRatioWithCanvas = finalStickerTemplateWidth / canvasWidth;
                float stickerRealTemplateRatioHeightCanvas = finalStickerTemplateHeight / canvasHeight;

                // Worked example: 540 x 960 art with matrix scale 0.5 on a 1080 x 1920 canvas is
                // 270 px wide, a quarter of the canvas. On a 720 px timeline that is 180 px, so sx
                // = 180 / 720 = 0.25. The timeline width cancels out, so sx equals the scaled art
                // width over the canvas width.
                float stickerNeedWidth = stickerRealTemplateRatioWithCanvas * mTimelineWidth;
                float stickerNeedHeight = stickerRealTemplateRatioHeightCanvas * mTimelineHeight;

                // 贴纸的 宽高 相对于 视频分辨率的 实际 缩放比例
                float sx = stickerNeedWidth / mTimelineWidth;
                float sy = stickerNeedHeight / mTimelineHeight;
                float videoRatio = artClipWidth / artClipHeight;
                // getPicScale turns sx, sy, the art's aspect ratio and the project ratio into one
                // scale, and both axes use it, so the overlay keeps its aspect.
                float textMaxScale = StoryUtil.INSTANCE.getPicScale(sx, sy, videoRatio, iDataContainer.getRatioType());

                // The art's center, passed through the template matrix, is its center in canvas
                // pixels. Multiplying by the canvas-to-window scale gives view pixels, and
                // mapViewToCanonical turns those into the timeline coordinates used by Trans X and
                // Trans Y. Example: canvas center (540, 960) with scale 0.5 becomes view point
                // (270, 480).
                PointF canvasCenterPoint = Matrix2DUtils.transformPoint(finalStickerTemplateMatrix2D, artClipWidth / 2, artClipHeight / 2);
                PointF liveWindowCenterPoint = new PointF(canvasCenterPoint.x * canvasScaleX, canvasCenterPoint.y * canvasScaleY);
                PointF timelineCenterPoint = liveWindow.mapViewToCanonical(liveWindowCenterPoint);

                // If the view point cannot be mapped, nothing is positioned, and mask, animation
                // and keyframes are skipped as well.
                if (timelineCenterPoint != null) {
                    double rad = Matrix2DUtils.getRotation(finalStickerTemplateMatrix2D);
                    float picAngle = (float) rad;
                    if (debug) {
                        Log.d("pic_position", "pic angle:" + picAngle);
                    }
                    float rotation = picAngle == 0.0f ? 0.0f : 0.0f;
                    // Rotation stays 0 unless the matrix has an angle; radians are converted to
                    // degrees for the engine.
                    if (picAngle != 0.0f) {
                        rotation = StoryUtil.INSTANCE.radToDeg(picAngle);
                        if (debug) {
                            Log.d("pic_position", "pic degree:" + rotation);
                        }
                    }
                    if (debug) {
                        Log.d("pic_position", "fillPicRatioImage sx:" + sx);
                    }
                    if (debug) {
                        Log.d("pic_position", "fillPicRatioImage sy:" + sy);
                    }
                    if (debug) {
                        Log.d("pic_position", "pic scale:" + textMaxScale);
                    }
                    if (debug) {
                        Log.d("pic_position", "fillPicRatioImage abs(sx - sy):" + Math.abs(sx - sy));
                    }
                    if (supportKeyFrame) {
                        // On the keyframe path the size is passed in timeline pixels: art width
                        // times window scale, divided by window pixels per timeline pixel. For
                        // example, 540 x 0.5 / 0.75 = 360 for a 540 px window over a 720 px
                        // timeline.
                        PicAnimationHelper.INSTANCE.applyPicRatio(context, timeline, videoClip2, storyBoardValue, (int) ((artClipWidth * canvasScaleX) / canvasWidthToTimelineRatio),
                                (int) ((artClipHeight * canvasScaleY) / canvasHeightToTimelineRatio), textMaxScale, textMaxScale,
                                timelineCenterPoint.x, timelineCenterPoint.y, rotation, overlayClip.getAlpha(), liveWindowWidth,
                                liveWindowHeight, videoRatio, iDataContainer.getTimeStringMap());
                        float scaleTex = VideoClipUtils.INSTANCE.fillPicRatioImage(videoClip2, builtinFx, liveWindowWidth, liveWindowHeight, videoRatio);
                        if (debug) {
                            Log.d("pic_position", "scaleTex:" + scaleTex);
                        }
                    } else {
                        // The non-keyframe path writes the transform straight into the property
                        // fx. Rotation is negated, the same sign flip that applyStickerTransform
                        // uses for stickers.
                        builtinFx.setFloatVal("Rotation", -(double) rotation);
                        double scale = textMaxScale;
                        builtinFx.setFloatVal("Scale X", scale);
                        builtinFx.setFloatVal("Scale Y", scale);
                        builtinFx.setFloatVal("Opacity", overlayClip.getAlpha());
                        builtinFx.setFloatVal("Trans X", timelineCenterPoint.x);
                        builtinFx.setFloatVal("Trans Y", timelineCenterPoint.y);
                    }
                    //获取选择框rect
                    clipInfo.setPicInPicRect(StoryUtil.INSTANCE.getPicSelectRect(liveWindowWidth, liveWindowHeight, textMaxScale, videoRatio, liveWindowCenterPoint, rotation));
                    if (debug) {
                        Log.d("pic_position", "stickerRealTemplateRatioWithCanvas:" + stickerRealTemplateRatioWithCanvas);
                    }
                    if (debug) {
                        Log.d("pic_position", "stickerRealTemplateRatioHeightCanvas:" + stickerRealTemplateRatioHeightCanvas);
                    }
                    if (debug) {
                        Log.d("pic_position", "finalStickerTemplateWidth:" + finalStickerTemplateWidth);
                    }
                    if (debug) {
                        Log.d("pic_position", "finalStickerTemplateHeight:" + finalStickerTemplateHeight);
                    }
                    if (debug) {
                        Log.d("pic_position", "canvasWidth:" + canvasWidth);
                    }
                    if (debug) {
                        Log.d("pic_position", "canvasHeight:" + canvasHeight);
                    }
                    if (debug) {
                        Log.d("pic_position", "stickerTemplateScale:" + stickerTemplateScale);
                    }
                    if (debug) {
                        Log.d("pic_position", "canvasScaleX:" + canvasScaleX);
                    }
                    if (debug) {
                        Log.d("pic_position", "canvasScaleY:" + canvasScaleY);
                    }
                    if (debug) {
                        Log.d("pic_position", "liveWindowCenterPoint:" + liveWindowCenterPoint);
                    }
                    if (debug) {
                        Log.d("pic_position", "canvasCenter:" + canvasCenterPoint);
                    }
                    if (debug) {
                        Log.d("pic_position", "timeline.videoRes.imageWidth:" + timeline.getVideoRes().imageWidth);
                    }
                    if (debug) {
                        Log.d("pic_position", "timeline.videoRes.imageHeight:" + timeline.getVideoRes().imageHeight);
                    }
                    if (debug) {
                        Log.d("pic_position", "liveWindowCenterPoint:" + liveWindowCenterPoint);
                    }
                    if (debug) {
                        Log.d("pic_position", "timelineCenter:" + timelineCenterPoint);
                    }
                    if (debug) {
                        Log.d("pic_position", "stickerNeedWidth:" + stickerNeedWidth);
                    }
                    if (debug) {
                        Log.d("pic_position", "stickerNeedHeight:" + stickerNeedHeight);
                    }
                    // These values feed the animation builders below, so they are set before
                    // applyPicAnimation or PicAnimationHelper.applyPicAnimation reads
                    // storyBoardValue.
                    storyBoardValue.setAlpha(overlayClip.getAlpha());
                    storyBoardValue.setScaleXY(canvasScaleX);
                    storyBoardValue.setCanonicalX(timelineCenterPoint.x);
                    storyBoardValue.setCanonicalY(timelineCenterPoint.y);

                    MaskData maskData = childClip.getMaskData();
                    // A mask is added only when its type is not "none" in any letter case and the
                    // overlay's file is not reported lost. A missing content ID is passed as an
                    // empty string.
                    if (maskData != null) {
                        boolean isLostAsset = StoryUtil.INSTANCE.isResourceLost(clipInfo.getFilePath());
                        if (!"none".equalsIgnoreCase(maskData.getType()) && !isLostAsset) {
                            if (debug) {
                                Log.d("mask_filter", "addPicInPic -> maskData: " + childClip.getMaskData());
                            }
                            String contentID = overlayClip.getClipInfo().getContentID();
                            addMaskFilter(videoClip2, maskData, true, contentID != null ? contentID : "");
                        }
                    }

                    // Keyframe helper values are built only when the overlay has a keyframe
                    // animation; otherwise applyKeyFrames receives null.
                    KeyFrameAssistValue keyFrameAssistValue = null;
                    if (overlayClip.getKeyFrameAnimation() != null) {
                        keyFrameAssistValue = new KeyFrameAssistValue(canvasScaleX, mTimelineWidth, mTimelineHeight, artClipWidth, artClipHeight, canvasWidth, canvasHeight, iDataContainer.getRatioType());
                    }

                    // Keyframe-capable overlays animate through PicAnimationHelper. The others
                    // first try a packaged intro, outro or whole effect, and fall back to the
                    // show/hide storyboard only when none was attached.
                    if (supportKeyFrame) {
                        PicAnimationHelper.INSTANCE.applyPicAnimation(context, timeline, videoClip2, overlayClip, storyBoardValue, clipInfo);
                    } else if (!applyAnimationEffects(timeline, childClip, videoClip2)) {
                        //动画标签优先级高于普通动画
                        applyPicAnimation(overlayClip, timeline, storyBoardValue, clipInfo, context, builtinFx);
                    }
                    // Keyframes are applied last on both paths, to the same fx that holds the
                    // transform.
                    PicAnimationHelper.INSTANCE.applyKeyFrames(overlayClip, builtinFx, keyFrameAssistValue, liveWindow);
                }
            }
        }
    }

    /**
     * Attaches at most one packaged animation, checking intro, then outro, then whole. A value
     * that is null, empty or "OR" in any case counts as unset. The first set value decides the
     * result: if its addAnimation fails, the later kinds are not tried. Returns true only when an
     * animation was attached.
     */
    private final boolean applyAnimationEffects(NvsTimeline timeline, Clip childClip, NvsVideoClip videoClip) {
        String introEffect = childClip.getIntroEffect();
        if (introEffect != null && introEffect.length() != 0 && !"OR".equalsIgnoreCase(introEffect)) {
            // 35, 36 and 37 select the intro, outro and whole time windows inside addAnimation.
            return addAnimation(childClip.getIntroEffect(), timeline, videoClip, 35);
        }
        String outroEffect = childClip.getOutroEffect();
        if (outroEffect != null && outroEffect.length() != 0 && !"OR".equalsIgnoreCase(outroEffect)) {
            return addAnimation(childClip.getOutroEffect(), timeline, videoClip, 36);
        }
        String wholeEffect = childClip.getWholeEffect();
        if (wholeEffect != null && wholeEffect.length() != 0 && !"OR".equalsIgnoreCase(wholeEffect)) {
            return addAnimation(childClip.getWholeEffect(), timeline, videoClip, 37);
        }
        return false;
    }

    /**
     * Loads the effect's description XML from its resource folder, adapts it to the timeline size
     * and installs it on the clip's property fx within a time window chosen by effectType. Returns
     * false if the folder, the XML file, its text or the property fx cannot be obtained.
     */
    private final boolean addAnimation(String effectName, NvsTimeline timeline, NvsVideoClip videoClip, int effectType) {
        String animationXmlParentPath = CustomTransitionHelper.INSTANCE.getAnimationXmlParentPath(effectName);
        if (animationXmlParentPath == null) {
            return false;
        }
        if (debug) {
            Log.d("story_time_line", "addAnimation animationDir:" + animationXmlParentPath);
        }

        String animationXmlPath = ResourceHelper.INSTANCE.findXmlFile(animationXmlParentPath);
        if (animationXmlPath == null) {
            return false;
        }
        if (debug) {
            Log.d("story_time_line", "addAnimation xmlPath:" + animationXmlPath);
        }

        String dynamicXml = XmlUtils.readFileToString(animationXmlPath);
        if (dynamicXml == null) {
            return false;
        }
        if (debug) {
            Log.d("story_time_line", "addAnimation xmlContent:" + dynamicXml);
        }

        // 720 x 1080 is only the fallback when the engine reports no resolution.
        int mTimelineWidth = 720;
        int mTimelineHeight = 1080;
        if (timeline.getVideoRes() != null) {
            mTimelineWidth = timeline.getVideoRes().imageWidth;
            mTimelineHeight = timeline.getVideoRes().imageHeight;
        }
        // The XML is rewritten for the timeline's pixel size before it is handed to the fx.
        dynamicXml = AnimationCatalog.replaceSceneSize(dynamicXml, mTimelineWidth, mTimelineHeight);
        videoClip.enablePropertyVideoFx(true);
        NvsVideoFx builtinFx = videoClip.getPropertyVideoFx();
        if (builtinFx == null) {
            return false;
        }
        builtinFx.setBooleanVal("Is Post Storyboard 3D", false);
        // Windows are measured on the clip's span in the timeline, in microseconds.
        long clipDuration = videoClip.getOutPoint() - videoClip.getInPoint();
        switch (effectType) {
            // Intro runs from the clip start for at most 2 s. For example, a 1.5 s clip gets 0 to
            // 1,500,000 µs.
            case 35/*入场动画*/: {
                double showDuration = Math.min(clipDuration, 2000000L);
                builtinFx.setFloatVal("Package Effect In", 0.0);
                builtinFx.setFloatVal("Package Effect Out", showDuration);
                break;
            }
            // Outro covers the last 2 s at most. For example, a 5 s clip gets 3,000,000 to
            // 5,000,000 µs, and a clip shorter than 2 s is covered entirely.
            case 36/*出场动画*/: {
                double hideDuration = Math.min(clipDuration, 2000000L);
                double effectEnd = clipDuration;
                builtinFx.setFloatVal("Package Effect In", effectEnd - hideDuration);
                builtinFx.setFloatVal("Package Effect Out", effectEnd);
                break;
            }
            // The whole effect (37) and any other type cover the full clip.
            default:
                builtinFx.setFloatVal("Package Effect In", 0.0);
                builtinFx.setFloatVal("Package Effect Out", clipDuration);
                break;
        }
        builtinFx.setStringVal("Post Description String", dynamicXml);
        builtinFx.setBooleanVal("No Background", true);
        builtinFx.setStringVal("Resource Dir", animationXmlParentPath);
        builtinFx.setStringVal("Post Package Id", effectName);
        if (debug) {
            StringBuilder stringBuilder1 = new StringBuilder();
            stringBuilder1.append("animation name:");
            stringBuilder1.append(effectName);
            stringBuilder1.append(" type:");
            stringBuilder1.append(effectType);
            stringBuilder1.append("effect_in:");
            stringBuilder1.append(builtinFx.getFloatVal("Package Effect In"));
            stringBuilder1.append(" effect_out:");
            stringBuilder1.append(builtinFx.getFloatVal("Package Effect Out"));
            Log.d("story_time_line", stringBuilder1.toString());
        }

        // amplitude is the window length in seconds; for example, 2,000,000 µs gives 2.0. It is
        // computed from the values just written to the fx.
        builtinFx.setExprVar("amplitude", (builtinFx.getFloatVal("Package Effect Out") - builtinFx.getFloatVal("Package Effect In")) * 1f / 1000000);
        return true;
    }

    /**
     * Builds a storyboard animation only when the overlay has both a show and a hide animation; if
     * either is missing, the fx keeps what the transform step set. The computed parameters are
     * merged into the asset template crop_mask/picAni.xml and written to the given fx.
     */
    private final void applyPicAnimation(OverlayClip overlayClip, NvsTimeline timeline, OverlayClipValue storyBoardValue, ClipInfo clipInfo, Context context, NvsVideoFx builtinFx) {
        if (overlayClip.getShowAnimation() != null && overlayClip.getHideAnimation() != null) {
            StoryBoardValue aniEffectValue = PicAnimationHelper.INSTANCE.buildPicAnimParams(timeline, overlayClip, storyBoardValue, clipInfo);

            // 读配置xml
            String assetPath = "crop_mask/picAni.xml";
            String aniClip = new CropXmlParser(context, assetPath).updateCropXml(aniEffectValue);
            if (debug) {
                Log.d("story_time_line", "aniClip value:" + aniClip);
            }

            if (builtinFx != null) {
                builtinFx.setStringVal("Post Description String", aniClip);
            }
            if (builtinFx != null) {
                builtinFx.setBooleanVal("No Background", true);
            }
            if (builtinFx != null) {
                // Resource Dir points at the asset XML itself, given as an assets:/ path.
                builtinFx.setStringVal("Resource Dir", "assets:/" + "crop_mask/picAni.xml");
            }
        }
    }

    /**
     * Used by reloadVideoTrack to put each extra clip back onto existing tracks from index 2
     * upward instead of appending new tracks. The index moves on only when an add succeeds, so a
     * clip that fails leaves its track for the next one. indexPicVideoTrack records where each
     * clip landed; the first clip placed gets 2.
     */
    private final void addPicClipsToVideoTrack(Context context, StoryEditorBase iDataContainer, NvsTimeline timeline, NvsLiveWindow liveWindow) {
        ArrayList arrayList = new ArrayList(iDataContainer.getExtraClipInfos());
        boolean isEmpty = arrayList.isEmpty();
        if (isEmpty) {
            if (debug) {
                Log.d("pic_position", "updatePicClipToVideoTrack no pic in pic");
            }
            return;
        }
        int videoTrack = 2;
        for (Object item : arrayList) {
            ClipInfo it = (ClipInfo) item;
            NvsVideoTrack videoTrackByIndex = timeline == null ? null : timeline.getVideoTrackByIndex(videoTrack);
            // The clip is placed at its absolute timeline time, inPointTime, with its own trim
            // range.
            NvsVideoClip videoClip2 = videoTrackByIndex == null ? null : videoTrackByIndex.addClip(it.getFilePath(), it.getInPointTime(), it.getTrimIn(), it.getTrimOut());
            if (videoClip2 != null) {
                videoTrack++;
                if (debug) {
                    Log.d("pic_position", "updatePicClipToVideoTrack count:" + videoTrack);
                }
                it.setIndexPicVideoTrack(videoTrack - 1);
            }
            // addPicInPicClip still runs for a clip that was not added; its null checks skip the
            // engine work.
            addPicInPicClip(context, timeline, iDataContainer, videoClip2, it, liveWindow);
        }
    }

    /*****
     * 添加画中画
     */
    public final void addPicInPics(Context context, NvsTimeline timeline, StoryEditorBase iDataContainer, NvsLiveWindow liveWindow) {
        // Appends one new video track per extra clip and records each track's index in the clip
        // info.
        ArrayList arrayList = new ArrayList(iDataContainer.getExtraClipInfos());
        boolean isEmpty = arrayList.isEmpty();
        if (isEmpty) {
            if (debug) {
                Log.d("pic_position", "no pic in pic");
            }
            return;
        }
        // The count starts at the tracks already present. With tracks 0 and 1, the first overlay
        // becomes count 3 and is given index 3 - 1 = 2, and the next one 3.
        Integer num = timeline == null ? null : timeline.videoTrackCount();
        if (debug) {
            Log.d("pic_position", "before add pic in pic videoTrackCount:" + num);
        }
        for (Object item : arrayList) {
            ClipInfo it = (ClipInfo) item;
            NvsVideoTrack videoTrack = timeline == null ? null : timeline.appendVideoTrack();
            if (debug) {
                Log.d("pic_position", "pic clip duration:" + (it.getTrimOut() - it.getTrimIn()));
            }
            if (debug) {
                Log.d("pic_position", "pic clip it.trimIn:" + it.getTrimIn());
            }
            if (debug) {
                Log.d("pic_position", "pic clip it.filePath:" + it.getFilePath());
            }
            if (debug) {
                Log.d("pic_position", "pic clip it.inPointTime:" + it.getInPointTime());
            }
            NvsVideoClip videoClip2 = videoTrack == null ? null : videoTrack.addClip(it.getFilePath(), it.getInPointTime(), it.getTrimIn(), it.getTrimOut());
            // No index is recorded when the add fails or the timeline is null, and the clip keeps
            // whatever index it had before.
            if (videoClip2 != null && num != null) {
                num = num.intValue() + 1;
                if (debug) {
                    Log.d("pic_position", "count:" + num);
                }
                it.setIndexPicVideoTrack(num.intValue() - 1);
            }

            addPicInPicClip(context, timeline, iDataContainer, videoClip2, it, liveWindow);
        }
    }

    /******
     * 添加片段
     */
    private final void addClipsToVideoTrack(NvsTimeline timeline, NvsVideoTrack videoTrack0, NvsVideoTrack videoTrack1, List<ClipInfo> clipInfoList, List<Transition> transitionList, RatioType ratioType) {
        // Appends each main clip to track 1 in list order and, where needed, a background clip to
        // track 0. The transitions between track-1 clips are set at the end. Entries without a
        // Clip are skipped.
        if (debug) {
            Log.d("story_time_line", "addClipToVideoTrack clipInfoList.size:" + clipInfoList.size());
        }
        for (ClipInfo clipInfo : clipInfoList) {
            Clip clip = clipInfo.getClip();
            if (clip == null) {
            } else {
                if (debug) {
                    Log.d("story_time_line", " clipInfoList.forEach---");
                }
                long trimOut = clipInfo.getTrimOut();
                // A trim-out of zero or less becomes 2,000,000 µs (2 s) for the append. The
                // duration below still uses the raw trim values.
                if (trimOut <= 0) {
                    trimOut = 2000000;
                }
                long duration = clipInfo.getTrimOut() - clipInfo.getTrimIn();

                String videoPath = clipInfo.getFilePath();
                // With a background fill, an image generated at the live-window size replaces the
                // clip's file path.
                if (clipInfo.getClip() != null && clipInfo.getClip().getBackgroundFill() != null) {
                    videoPath = StoryUtil.INSTANCE.createBackgroundFillImage(clipInfo.getClip().getBackgroundFill(), windowWidth, windowHeight);
                }
                if (debug) {
                    Log.d("story_time_line", "addClipToVideoTrack clipInfoList filePath:" + videoPath);
                }
                NvsVideoClip mainVideoClip = videoTrack1.appendClip(videoPath, clipInfo.getTrimIn(), trimOut);
                // A failed append returns from the whole method, so later clips are not added and
                // applyTransitions does not run.
                if (mainVideoClip == null) {
                    return;
                }

                if (debug) {
                    Log.d("story_time_line", "speed.toDouble():" + Double.valueOf(clip.getSpeed()));
                }
                mainVideoClip.changeSpeed(clip.getSpeed(), true);
                // This carries the clip duration into clipImageMove below.
                OverlayClipValue overlayClipValue = new OverlayClipValue(duration, 0.0f, 0.0f, 0.0f, 0.0f, 6, null);
                // Main clips are muted.
                mainVideoClip.setVolumeGain(0.0f, 0.0f);
                mainVideoClip.disableAmbiguousCrop(false);

                NvsVideoClip videoClip2 = null;
                if (debug) {
                    Log.d("story_time_line", "clip.filter:" + clip.getFilter());
                }
                // Fx are cleared first, then added in order: filter, effect, user filter, mask.
                mainVideoClip.removeAllFx();
                String filter = clip.getFilter();
                if (filter != null) {
                    // videoClip2 is still null here, so applyFilter only updates mainVideoClip.
                    applyFilter(filter, videoClip2, timeline, mainVideoClip);
                }
                String effect = clip.getEffect();
                if (effect != null) {
                    applyFilter(effect, videoClip2, timeline, mainVideoClip);
                }
                String userFilter = clip.getUserFilter();
                if (userFilter != null) {
                    addFilterFx(BaseApplication.Companion.getContext(), timeline, userFilter, mainVideoClip);
                }
                MaskData maskData = clip.getMaskData();
                if (maskData != null) {
                    boolean isLostAsset = StoryUtil.INSTANCE.isResourceLost(videoPath);
                    // Masks are skipped for type "none" in any case, and when the media file is
                    // reported lost. A null content ID becomes an empty string.
                    if (!"none".equalsIgnoreCase(maskData.getType()) && !isLostAsset) {
                        String contentID = clip.getContentID();
                        if (contentID == null) {
                            contentID = "";
                        }
                        addMaskFilter(mainVideoClip, maskData, false, contentID);
                    }
                    if (debug) {
                        Log.d("mask_filter", "addClipToVideoTrack -> maskData: " + clip.getMaskData());
                    }
                }

                // 置空资源自带的运镜参数
                mainVideoClip.setImageMotionAnimationEnabled(false);
                mainVideoClip.setImageMotionMode(0);
                // The project's camera effect is applied after the built-in image motion has been
                // switched off.
                VideoClipUtils.INSTANCE.clipImageMove(BaseApplication.Companion.getContext(), timeline, mainVideoClip, overlayClipValue, clip.getCameraEffect());
                // The result tells handleClipBackground whether a packaged animation is on the
                // clip.
                boolean hasEffect = applyAnimationEffects(timeline, clip, mainVideoClip);
                // OUTSIDE fill gets no background clip. Other modes get one on track 0 only for
                // image backgrounds, using the same trim range as the main clip.
                if (clip.getFillMode() == VideoFillMode.OUTSIDE) {
                    VideoClipUtils.INSTANCE.applyClipToTimeline(mainVideoClip, timeline);
                } else {
                    NvsVideoClip bgClip = null;
                    if (clip.getBackgroundType() instanceof ImageType) {
                        bgClip = videoTrack0.appendClip("assets:/black_timeline.png", clipInfo.getTrimIn(), trimOut);
                    }
                    VideoClipUtils.INSTANCE.handleClipBackground(bgClip, mainVideoClip, clip.getBackgroundType(), hasEffect);
                }
            }
        }

        // Transitions are set only after every clip exists, because each one sits between two
        // neighbouring clips on track 1.
        applyTransitions(transitionList, videoTrack1);
    }

    /**
     * Normalises the name, looks it up among assets of kind 2 and applies the match to each
     * non-null clip given; an unmatched name changes nothing.
     */
    private final void applyFilter(String filterName, NvsVideoClip clip, NvsTimeline timeline, NvsVideoClip videoClip) {
        StoryAsset filterAsset;
        filterName = StoryUtil.INSTANCE.filterName(filterName);
        filterAsset = StoryAssetManager.Companion.getInstance().matchStoryAsset(2, filterName);
        if (debug) {
            Log.d("story_time_line", "filter name:" + filterName);
            Log.d("story_time_line", "filter storyAsset:" + filterAsset);
        }
        if (filterAsset != null) {
            if (clip != null) {
                VideoClipUtils.INSTANCE.updateVideoClip(clip, filterAsset, timeline);
            }
            if (videoClip != null) {
                VideoClipUtils.INSTANCE.updateVideoClip(videoClip, filterAsset, timeline);
            }
        }
    }

    /**
     * Public entry that clears and re-adds every image sticker through addImageStickerClips.
     */
    public final void addImageStickers(StoryEditorBase iDataContainer, NvsTimeline timeline, NvsLiveWindow liveWindow) {
        addImageStickerClips(iDataContainer, timeline, liveWindow);
    }

    private final void applyTransitions(List<Transition> transitionList, NvsVideoTrack videoTrack1) {
        // Transition i belongs between clips i and i+1 of track 1, matched only by list position.
        // A null type sets an empty built-in transition at that slot.
        int index = 0;
        for (Transition it : transitionList) {
            if (it.getType() == null) {
                if (videoTrack1 != null) {
                    videoTrack1.setBuiltinTransition(index, "");
                }
            } else {
                String transitionName1 = StoryUtil.INSTANCE.transitionName(it.getType());
                if (debug) {
                    Log.d("story_time_line", "transitionName:" + transitionName1);
                }
                if (transitionName1 == null || transitionName1.length() == 0) {
                    if (debug) {
                        Log.d("story_time_line", "no transition");
                    }
                    if (videoTrack1 != null) {
                        videoTrack1.setBuiltinTransition(index, "");
                    }
                }
                StoryAssetManager storyAssetManager = StoryAssetManager.Companion.getInstance();
                StoryAsset storyAsset = storyAssetManager.matchStoryAsset(5, transitionName1);
                StoryAsset storyAsset2 = storyAsset;
                NvsVideoTransition videoTransition = null;
                if (storyAsset2 != null) {
                    // The asset's origin picks the engine call. 0 means built-in by name, 1
                    // packaged by uuid, and 2 a custom renderer looked up by asset name. Any other
                    // origin is treated as packaged by uuid.
                    switch (storyAsset2.getAssetFrom()) {
                        case 0:
                            if (videoTrack1 != null) {
                                videoTransition = videoTrack1.setBuiltinTransition(index, transitionName1);
                            }
                            break;
                        case 1:
                            if (videoTrack1 != null) {
                                videoTransition = videoTrack1.setPackagedTransition(index, storyAsset2.getUuid());
                            }
                            break;
                        case 2:
                            NvsCustomVideoTransition.Renderer transitionRenderer = CustomTransitionHelper.INSTANCE.getTransitionRenderer(storyAsset2.getName());
                            if (transitionRenderer != null) {
                                if (videoTrack1 != null) {
                                    videoTransition = videoTrack1.setCustomVideoTransition(index, transitionRenderer);
                                }
                            }
                            break;
                        default:
                            if (videoTrack1 != null) {
                                videoTransition = videoTrack1.setPackagedTransition(index, storyAsset2.getUuid());
                            }
                            break;
                    }
                }
                // Seconds become microseconds; for example, 0.5 s gives 500,000. This is applied
                // only when a transition was set.
                if (videoTransition != null) {
                    videoTransition.setVideoTransitionDuration((long) (it.getDuration() * 1000000), 1);
                }
            }
            index++;
        }
    }

    /**
     * Removes every animated sticker from the timeline, then re-adds each image sticker from the
     * container. All of them are hosted by the kind-12 sticker asset named "None", and the image
     * is chosen by content ID. If that asset is missing, the method returns after the clearing, so
     * the timeline has no stickers.
     */
    private final void addImageStickerClips(StoryEditorBase iDataContainer, NvsTimeline timeline, NvsLiveWindow liveWindow) {
        if (timeline != null) {
            NvsTimelineAnimatedSticker animateSticker = timeline.getFirstAnimatedSticker();
            if (debug) {
                Log.d("story_time_line", "first sticker:" + animateSticker);
            }
            NvsTimelineAnimatedSticker nextSticker;
            for (; animateSticker != null; animateSticker = nextSticker) {
                // The next sticker is fetched before the current one is removed, so the walk does
                // not step from a removed sticker.
                nextSticker = timeline.getNextAnimatedSticker(animateSticker);
                timeline.removeAnimatedSticker(animateSticker);
                if (debug) {
                    Log.d("story_time_line", "while sticker:" + nextSticker);
                }
            }
        }
        StoryAsset storyAsset = StoryAssetManager.Companion.getInstance().matchStoryAsset(12, "None");
        if (storyAsset == null) {
            return;
        }
        if (BuildConfig.DEBUG) {
            Log.d("story_time_line", "addImageSticker -> packageId = " + storyAsset.getUuid());
        }
        ArrayList<ImageSticker> imageStickers = iDataContainer.getImageStickers();
        if (imageStickers != null) {
            for (ImageSticker imageSicker : new ArrayList<>(imageStickers)) {
                TimeRange timeRange = imageSicker.getTimeRange();
                // value/timeScale gives seconds here; addAnimatedSticker converts them to
                // microseconds.
                float trimIn = ((float) timeRange.getStart().getValue()) / timeRange.getStart().getTimeScale();
                float duration = ((float) timeRange.getDuration().getValue()) / timeRange.getDuration().getTimeScale();
                if (BuildConfig.DEBUG) {
                    Log.d("story_time_line", "addImageSticker -> trimIn = [" + trimIn + "], duration = [" + duration + "]");
                }

                boolean haveAnimSticker = false;
                StickerTemplate stickerTemplate = imageSicker.getStickerTemplate();
                ArrayList<String> animStickerList = stickerTemplate == null ? null : stickerTemplate.getIntroAnimation();
                if (animStickerList != null && !animStickerList.isEmpty()) {
                    haveAnimSticker = true;
                }

                // Stickers with intro frames become a run of short stickers, one per
                // stickerFrameStep, cycling through the frame IDs. With 4 IDs and 15 frames the
                // order is 0,1,2,3,0,1,…, and frame i starts at range start + i × step.
                if (haveAnimSticker) {
                    int stickerCount = animStickerList.size();
                    int stickerAnimFrameCount = (int) (duration / stickerFrameStep);
                    for (int i = 0; i <= stickerAnimFrameCount; i++) {
                        String contentId = animStickerList.get(i % stickerCount);
                        if (BuildConfig.DEBUG) {
                            Log.d("story_time_line", "addAnimImageSticker -> contentId = [" + contentId + "], trimIn = [" + (trimIn) + "], duration = [" + (stickerFrameStep) + "]");
                        }
                        if (i < animStickerList.size()) {
                            animStickerList.set(i, contentId);
                        }
                        // Each frame gets its own copy of the float map, and every frame is tagged
                        // with the sticker's uuid.
                        addAnimatedSticker(timeline, trimIn, stickerFrameStep, storyAsset, imageSicker, contentId, liveWindow, (Map) new HashMap(iDataContainer.getFloatValueMap()));
                        // trimIn moves forward after each add, so the first frame starts at the
                        // range start.
                        trimIn += stickerFrameStep;
                    }
                } else {
                    if (BuildConfig.DEBUG) {
                        Log.d("story_time_line", "addStaticImageSticker -> imageSticker = [" + imageSicker.getContentID() + "], trimIn = [" + trimIn + "], duration = [" + duration + "]");
                    }
                    // A sticker without frames is a single sticker covering its whole range.
                    addAnimatedSticker(timeline, trimIn, duration, storyAsset, imageSicker, imageSicker.getContentID(), liveWindow, (Map) new HashMap(iDataContainer.getFloatValueMap()));
                }
            }
        }
    }


    /******
     * 添加贴纸
     */
    public final boolean addImageSticker(StoryEditorBase iDataContainer, NvsTimeline timeline, NvsLiveWindow liveWindow, ImageSticker imageSicker) {
        // Adds one sticker without clearing the others. Returns false when the host asset is
        // missing or the engine does not create the sticker.
        StoryAsset storyAsset = StoryAssetManager.Companion.getInstance().matchStoryAsset(12, "None");
        if (storyAsset == null) {
            return false;
        }
        TimeRange timeRange = imageSicker.getTimeRange();
        float start = ((float) timeRange.getStart().getValue()) / timeRange.getStart().getTimeScale();
        float duration = ((float) timeRange.getDuration().getValue()) / timeRange.getDuration().getTimeScale();

        if (BuildConfig.DEBUG) {
            Log.d("story_time_line", "addImageSticker -> trimIn = [" + start + "], duration = [" + duration + "]");
        }

        String contentId = imageSicker.getContentID();
        return addAnimatedSticker(timeline, start, duration, storyAsset, imageSicker, contentId, liveWindow, (Map) new HashMap(iDataContainer.getFloatValueMap()));
    }

    public final void updateImageSticker(NvsTimeline timeline, NvsLiveWindow liveWindow, ImageSticker imageSicker) {
        // Retimes an existing sticker found by its uuid attachment. For example, start 2.5 s and
        // duration 1 s give an in point of 2,500,000 µs and an out point of 3,500,000 µs. The
        // search stops at the first match, so for an animated sticker only one of its frame
        // stickers is moved. A null timeline or window, or no match, does nothing.
        if (timeline == null) {
            return;
        }
        if (liveWindow == null) {
            return;
        }
        TimeRange timeRange = imageSicker.getTimeRange();
        float start = ((float) timeRange.getStart().getValue()) / timeRange.getStart().getTimeScale();
        float duration = ((float) timeRange.getDuration().getValue()) / timeRange.getDuration().getTimeScale();

        if (BuildConfig.DEBUG) {
            Log.d("story_time_line", "updateImageSticker -> trimIn = [" + start + "], duration = [" + duration + "]");
        }

        NvsTimelineAnimatedSticker sticker = timeline.getFirstAnimatedSticker();
        while (sticker != null &&
                !Objects.equals(sticker.getAttachment("sticker_attachment"), imageSicker.getUuid())) {
            sticker = timeline.getNextAnimatedSticker(sticker);
        }

        if (sticker != null) {
            float startMicros = start * 1000000;
            sticker.changeInPoint((long) startMicros);
            sticker.changeOutPoint((long) (startMicros + duration * 1000000));
        }
    }

    /**
     * Adds a custom animated sticker over trimIn to trimIn + duration seconds, converted to
     * microseconds. Its z order comes from floatValueMap keyed by the sticker uuid, or 0 when
     * absent. It is then positioned and tagged with the uuid. Returns false for a null timeline or
     * a failed add.
     */
    private final boolean addAnimatedSticker(NvsTimeline timeline, float trimIn, float duration, StoryAsset storyAsset, ImageSticker imageSicker, String contentId, NvsLiveWindow liveWindow, Map<String, Float> floatValueMap) {
        NvsTimelineAnimatedSticker animatedSticker = null;
        if (timeline != null) {
            animatedSticker = timeline.addCustomAnimatedSticker((long) (trimIn * 1000000), (long) (duration * 1000000), storyAsset.getUuid(), contentId);
        }
        if (animatedSticker == null) {
            return false;
        }
        Float temp = floatValueMap.get(imageSicker.getUuid());
        float serS = temp == null ? 0f : temp.floatValue();
        animatedSticker.setZValue(serS);
        if (debug) {
            Log.d("story_time_line", "imageSicker.uuid:" + imageSicker.getUuid() + "  z:" + animatedSticker.getZValue());
        }
        applyStickerTransform(timeline, liveWindow, animatedSticker, imageSicker);
        // updateImageSticker finds the sticker again through this attachment.
        animatedSticker.setAttachment("sticker_attachment", imageSicker.getUuid());
        return true;
    }

    /**
     * Places a sticker from its template matrix. It is scaled so its width on the timeline matches
     * its share of the canvas, its center is mapped through the live window into canonical
     * coordinates, and then rotation and flip are applied.
     */
    private final void applyStickerTransform(NvsTimeline timeline, NvsLiveWindow liveWindow, NvsTimelineAnimatedSticker animatedStickerDst, ImageSticker imageSicker) {
        float stickerTemplateWidth = imageSicker.getStickerSize().get(0).floatValue();
        float stickerTemplateHeight = imageSicker.getStickerSize().get(1).floatValue();
        float canvasWidth = imageSicker.getCanvasSize().get(0).floatValue();
        float canvasHeight = imageSicker.getCanvasSize().get(1).floatValue();
        Matrix2D stickerTemplateMatrix2D = imageSicker.getStickerTransform();

        int mTimelineWidth = 720;
        if (timeline.getVideoRes() != null) {
            mTimelineWidth = timeline.getVideoRes().imageWidth;
        }
        // Fallback for when buildTimeline found no canvas size: the first sticker's canvas and the
        // stored window width fill the scale fields. Later stickers reuse these values even if
        // their own canvas differs.
        if (timelineScaleX <= 0) {
            this.canvasWidth = canvasWidth;
            this.canvasHeight = canvasHeight;
            timelineScaleX = windowWidth / canvasWidth;
            timelineWidthRatio = (float) mTimelineWidth / canvasWidth;
        }

        PointF stickerTemplateScale = Matrix2DUtils.getScale(stickerTemplateMatrix2D);
        float finalStickerTemplateWidth = stickerTemplateWidth * stickerTemplateScale.x;

        // 模板尺寸转换为canvas画布尺寸 的比例
        float stickerRealTemplateRatioWithCanvas = finalStickerTemplateWidth / canvasWidth;

        float rectWidth = Math.abs(animatedStickerDst.getOriginalBoundingRect().right - animatedStickerDst.getOriginalBoundingRect().left);
        float rectHeight = Math.abs(animatedStickerDst.getOriginalBoundingRect().top - animatedStickerDst.getOriginalBoundingRect().bottom);
        // 计算时间线比值
        PointF centerPoint = Matrix2DUtils.transformPoint(stickerTemplateMatrix2D, stickerTemplateWidth / 2, stickerTemplateHeight / 2);
        // Both axes use the width scale timelineScaleX.
        PointF liveWindowCenterPoint = new PointF(centerPoint.x * timelineScaleX, centerPoint.y * timelineScaleX);
        PointF timelineCenterPoint = liveWindow.mapViewToCanonical(liveWindowCenterPoint);
        // Example: 200 px art with matrix scale 1.5 is 300 px wide, 0.278 of a 1080 px canvas,
        // which is 200 px on a 720 px timeline. With an original bounding width of 100, the scale
        // is 2.0.
        float scaleValue = stickerRealTemplateRatioWithCanvas * mTimelineWidth / rectWidth;
        if (debug) {
            Log.d("story_time_line", "before scale:" + animatedStickerDst.getScale() + ",scaleValue:" + scaleValue);
        }
        // Rescaling is skipped when the current scale is already within 0.1 of the target. The
        // scale is applied around the point (0, 0).
        if (Math.abs(animatedStickerDst.getScale() - scaleValue) > 0.1f) {
            animatedStickerDst.scaleAnimatedSticker(scaleValue, new PointF(0, 0));
        }

        if (debug) {
            Log.d("story_time_line", "after scale:" + animatedStickerDst.getScale() + ",scaleValue:" + scaleValue);
        }
        // The translation is set after scaling, so the final center is the mapped point whatever
        // the scale around (0, 0) shifted.
        animatedStickerDst.setTranslation(timelineCenterPoint);
        if (debug) {
            Log.d("story_time_line", "translation:" + animatedStickerDst.getTranslation());
        }

        double rad = Matrix2DUtils.getRotation(stickerTemplateMatrix2D);
        float rotation = (float) rad;
        if (rotation != 0.0f) {
            float degreeRot = StoryUtil.INSTANCE.radToDeg(rotation);
            if (debug) {
                Log.d("sticker_position", "degree:" + degreeRot);
            }
            // The template angle is converted from radians to degrees and applied with the
            // opposite sign.
            animatedStickerDst.rotateAnimatedSticker(-degreeRot);
        }

        animatedStickerDst.setHorizontalFlip(imageSicker.getHorizontalFlip());
    }

    /*****
     * 使用相册编辑页替换
     */
    public final void updateClipByReplace(Context context, NvsTimeline mTimeline, StoryEditorBase iDataContainer, EditAlbumAdapter mEditAlbumAdapter, AlbumEditBean albumEditBean, StoryVideoWindow storyVideoWindow) {
        // Re-applies a clip replaced in the album editor. clipType 0 means a main clip, found by
        // hash in the clip list with its index; any other type is an overlay found in the extra
        // list. The crop is cleared and the clip rebuilt at once. ReplaceClipUtil then produces
        // the replacement, and its callback rebuilds the returned clip and refreshes that adapter
        // row.
        if (debug) {
            Log.d("story_time_line", "updateClipByReplace,clipType:" + albumEditBean.getClipType());
        }

        NvsLiveWindow liveWindow = (NvsLiveWindow) storyVideoWindow.findViewById(R.id.live_window);
        if (albumEditBean.getClipType() == 0) {
            ArrayList clipInfos = new ArrayList(iDataContainer.getClipInfos());
            ClipInfo findClip = null;
            // If no hash matches, position stays -1. updateClip then throws on get(-1), and its
            // own catch swallows the exception.
            int position = -1;
            for (int index = 0; index < clipInfos.size(); index++) {
                ClipInfo it = (ClipInfo) clipInfos.get(index);
                if (it.getHashCodeToClip() == albumEditBean.getHashCodeToClip()) {
                    findClip = it;
                    position = index;
                    break;
                }
            }
            Clip childClip = findClip == null ? null : findClip.getClip();
            if (childClip != null) {
                childClip.setCropMedia((CropMedia) null);
            }
            NvsLiveWindow nvsLiveWindow = liveWindow;

            updateClip(context, iDataContainer, mTimeline, position, liveWindow);
            ReplaceClipUtil.INSTANCE.updateClip(findClip, new ClipCallback() {
                @Override
                public void onClip(ClipInfo updateClipInfo, int position2, int index) {
                    if (StoryTimelineBuilder.Companion.isDebugEnabled()) {
                        Log.d("story_time_line", "onReplace");
                    }
                    // The callback routes by what came back. A main clip without an overlay is
                    // rebuilt at the callback's position; anything else goes through
                    // updatePicInPic.
                    if (updateClipInfo.getClip() != null && updateClipInfo.getOverlayClip() == null) {
                        StoryTimelineBuilder storyTimelineBuilder = StoryTimelineBuilder.this;
                        Context context2 = context;
                        NvsTimeline mTimeline2 = mTimeline;
                        StoryEditorBase mProjectData = iDataContainer;
                        NvsLiveWindow liveWindow2 = nvsLiveWindow;
                        storyTimelineBuilder.updateClip(context2, mProjectData, mTimeline2, position2, liveWindow2);
                    } else {
                        StoryTimelineBuilder storyTimelineBuilder2 = StoryTimelineBuilder.this;
                        Context context3 = context;
                        NvsTimeline mTimeline3 = mTimeline;
                        NvsLiveWindow liveWindow3 = nvsLiveWindow;
                        storyTimelineBuilder2.updatePicInPic(context3, mTimeline3, updateClipInfo, liveWindow3, iDataContainer);
                    }
                    mEditAlbumAdapter.notifyItemChanged(index);
                }
            });
            // The preview is synced once ReplaceClipUtil.updateClip has returned.
            storyVideoWindow.syncToEngineTime();
            return;
        }
        ArrayList extraClipInfos = new ArrayList(iDataContainer.getExtraClipInfos());
        if (debug) {
            Log.d("story_time_line", "hashCodeToClip:" + albumEditBean.getHashCodeToClip());
        }
        ClipInfo findPicClip = null;
        // The loop does not break, so if several overlays share the hash, the last one wins.
        for (Object item : extraClipInfos) {
            ClipInfo extraClip = (ClipInfo) item;
            if (extraClip.getHashCodeToClip() == albumEditBean.getHashCodeToClip()) {
                findPicClip = extraClip;
            }
        }
        OverlayClip overlayClip = findPicClip == null ? null : findPicClip.getOverlayClip();
        Clip childClip2 = overlayClip == null ? null : overlayClip.getClipInfo();
        if (childClip2 != null) {
            childClip2.setCropMedia((CropMedia) null);
        }
        NvsLiveWindow nvsLiveWindow2 = liveWindow;
        // The overlay is rebuilt with its crop cleared before ReplaceClipUtil hands back the
        // replacement.
        updatePicInPic(context, mTimeline, findPicClip, liveWindow, iDataContainer);
        ReplaceClipUtil.INSTANCE.updateOverlayClip(findPicClip, new ClipCallback() {
            @Override
            public void onClip(ClipInfo updateClipInfo, int position2, int index) {
                StoryTimelineBuilder storyTimelineBuilder = StoryTimelineBuilder.this;
                Context context2 = context;
                NvsTimeline mTimeline2 = mTimeline;
                StoryEditorBase mProjectData = iDataContainer;
                NvsLiveWindow liveWindow2 = nvsLiveWindow2;
                storyTimelineBuilder.updatePicInPic(context2, mTimeline2, updateClipInfo, liveWindow2, mProjectData);
                mEditAlbumAdapter.notifyItemChanged(index);
            }
        });

        if (debug) {
            Log.d("handlePicCut", "updateClipByReplace crop end");
        }
        storyVideoWindow.syncToEngineTime();
    }

    public final void updateClipByCrop(Context context, NvsTimeline mTimeline, StoryEditorBase iDataContainer, EditAlbumAdapter mEditAlbumAdapter, AlbumEditBean albumEditBean, CropMedia cropMedia, StoryVideoWindow storyVideoWindow) {
        // Works like updateClipByReplace, but points the clip at the cropped file and stores the
        // crop settings instead of clearing them. CartoonFilter then redoes the clip at that
        // index, and its listener rebuilds whatever clip it returns and refreshes the adapter row.
        if (debug) {
            Log.d("story_time_line", "updateClipByCrop cropPath:" + albumEditBean.getCropPath() + ",clipType:" + albumEditBean.getClipType());
        }

        NvsLiveWindow liveWindow = (NvsLiveWindow) storyVideoWindow.findViewById(R.id.live_window);
        if (albumEditBean.getClipType() == 0) {
            ArrayList clipInfos = new ArrayList(iDataContainer.getClipInfos());
            ClipInfo findClip = null;
            int position = -1;
            for (int index = 0; index < clipInfos.size(); index++) {
                ClipInfo it = (ClipInfo) clipInfos.get(index);
                if (it.getHashCodeToClip() == albumEditBean.getHashCodeToClip()) {
                    findClip = it;
                    position = index;
                    break;
                }
            }
            if (debug) {
                Log.d("story_time_line", "updateClipByCrop position:" + position);
                Log.d("story_time_line", "updateClipByCrop findClip:" + findClip);
            }

            if (findClip != null) {
                // The file path changes before updateClip, which inserts the engine clip from that
                // path.
                findClip.setFilePath(albumEditBean.getCropPath());
            }
            Clip childClip = findClip == null ? null : findClip.getClip();
            if (childClip != null) {
                childClip.setCropMedia(cropMedia);
            }
            updateClip(context, iDataContainer, mTimeline, position, liveWindow);
            CartoonFilter.INSTANCE.replaceClipAt(iDataContainer, position, new CartoonFilter.ReplaceListener() {
                @Override
                public void onReplaced(ClipInfo updateClipInfo, int actualIndex, int uiPosition) {
                    if (updateClipInfo.getClip() != null && updateClipInfo.getOverlayClip() == null) {
                        StoryTimelineBuilder.this.updateClip(context, iDataContainer, mTimeline, actualIndex, liveWindow);
                    } else {
                        StoryTimelineBuilder.this.updatePicInPic(context, mTimeline, updateClipInfo, liveWindow, iDataContainer);
                    }
                    mEditAlbumAdapter.notifyItemChanged(uiPosition);
                }
            });
        } else {
            ArrayList extraClipInfos = new ArrayList(iDataContainer.getExtraClipInfos());
            ClipInfo findClip2 = null;
            int position2 = -1;
            // This overlay search stops at the first hash match.
            for (int index = 0; index < extraClipInfos.size(); index++) {
                ClipInfo extraClip = (ClipInfo) extraClipInfos.get(index);
                if (extraClip.getHashCodeToClip() == albumEditBean.getHashCodeToClip()) {
                    findClip2 = extraClip;
                    position2 = index;
                    break;
                }
            }
            if (findClip2 != null) {
                findClip2.setFilePath(albumEditBean.getCropPath());
            }
            OverlayClip overlayClip = findClip2 == null ? null : findClip2.getOverlayClip();
            Clip childClip2 = overlayClip == null ? null : overlayClip.getClipInfo();
            if (childClip2 != null) {
                childClip2.setCropMedia(cropMedia);
            }
            if (debug) {
                Log.d("story_time_line", " findClip?.filePath:" + (findClip2 == null ? null : findClip2.getFilePath()));
            }
            final NvsLiveWindow nvsLiveWindow2 = liveWindow;
            // The overlay is rebuilt from the cropped file before CartoonFilter is asked to redo
            // it.
            updatePicInPic(context, mTimeline, findClip2, liveWindow, iDataContainer);
            CartoonFilter.INSTANCE.replaceOverlayAt(iDataContainer, position2, new CartoonFilter.ReplaceListener() {
                @Override
                public void onReplaced(ClipInfo updateClipInfo, int actualIndex, int uiPosition) {
                    StoryTimelineBuilder storyTimelineBuilder = StoryTimelineBuilder.this;
                    Context context2 = context;
                    NvsTimeline mTimeline2 = mTimeline;
                    NvsLiveWindow liveWindow2 = nvsLiveWindow2;
                    storyTimelineBuilder.updatePicInPic(context2, mTimeline2, updateClipInfo, liveWindow2, iDataContainer);
                    mEditAlbumAdapter.notifyItemChanged(uiPosition);
                }
            });

        }
        storyVideoWindow.syncToEngineTime();
    }

    public final void updatePicInPic(Context context, NvsTimeline timeline, ClipInfo clipInfo, NvsLiveWindow liveWindow, StoryEditorBase iDataContainer) {
        // Swaps the engine clip on an overlay's own track: clip 0 is removed, the clip info's file
        // is added at its in point, and it is restyled. Clips whose track index is null or -1 or
        // lower are skipped. Removing index 0 relies on the one-clip-per-track layout made by
        // addPicInPics and addPicClipsToVideoTrack.
        Integer indexPicVideoTrack = clipInfo == null ? null : clipInfo.getIndexPicVideoTrack();
        if (debug) {
            Log.d("story_time_line", "updatePicInPic indexPicVideoTrack:" + indexPicVideoTrack);
        }
        if (indexPicVideoTrack == null || indexPicVideoTrack.intValue() <= -1) {
            return;
        }
        NvsVideoClip videoClip2 = null;
        NvsVideoTrack videoTrack = getVideoTrack(timeline, indexPicVideoTrack.intValue());
        if (videoTrack != null) {
            videoTrack.removeClip(0, false);
        }
        if (videoTrack != null) {
            videoClip2 = videoTrack.addClip(clipInfo.getFilePath(), clipInfo.getInPointTime(), clipInfo.getTrimIn(), clipInfo.getTrimOut());
        }
        addPicInPicClip(context, timeline, iDataContainer, videoClip2, clipInfo, liveWindow);
    }


    public final void updateClip(Context context, StoryEditorBase iDataContainer, NvsTimeline timeline, int position, NvsLiveWindow liveWindow) {
        // Rebuilds the main clip at position by removing index position from tracks 0 and 1 and
        // inserting the media at that index on track 1. It then reapplies speed, filters,
        // animation, background, mask and camera motion, clears and re-adds all stickers, and
        // reapplies every transition. Any exception is caught and printed only in debug builds, so
        // the timeline stays as far as the work got.
        try {
            NvsVideoTrack videoTrack0 = getVideoTrack(timeline, 0);
            NvsVideoTrack videoTrack1 = getVideoTrack(timeline, 1);
            ClipInfo clipInfo = (ClipInfo) new ArrayList(iDataContainer.getClipInfos()).get(position);

            if (videoTrack0 != null) {
                videoTrack0.removeClip(position, false);
            }
            if (videoTrack1 != null) {
                videoTrack1.removeClip(position, false);
            }
            long duration = clipInfo.getTrimOut() - clipInfo.getTrimIn();
            // A non-positive length becomes 2,000,000 µs, so an empty trim range still inserts a 2
            // s clip starting at trimIn.
            if (duration <= 0) {
                duration = 2000000;
            }
            NvsVideoClip videoClip2 = videoTrack1 == null ? null : videoTrack1.insertClip(clipInfo.getFilePath(), clipInfo.getTrimIn(), clipInfo.getTrimIn() + duration, position);
            if (videoClip2 == null) {
                return;
            }
            Clip clip = clipInfo.getClip();
            if (clip == null) {
                return;
            }
            if (debug) {
                Log.d("story_time_line", "speed.toDouble():" + Double.valueOf(clip.getSpeed()));
            }
            videoClip2.changeSpeed(clip.getSpeed(), true);

            OverlayClipValue overlayClipValue = new OverlayClipValue(duration, 0f, 0f, 0f, 0f, 6, null);
            videoClip2.setVolumeGain(0.0f, 0.0f);
            videoClip2.disableAmbiguousCrop(false);

            // videoClip stays null, so applyFilter below only updates videoClip2.
            NvsVideoClip videoClip = null;
            if (debug) {
                Log.d("story_time_line", "updateClip clip.filter:" + clip.getFilter());
            }
            videoClip2.removeAllFx();
            String filter = clip.getFilter();

            if (filter != null) {
                applyFilter(filter, videoClip, timeline, videoClip2);
            }

            String effect = clip.getEffect();
            if (effect != null) {
                applyFilter(effect, videoClip, timeline, videoClip2);
            }

            String userFilter = clip.getUserFilter();
            if (userFilter != null) {
                addFilterFx(context, timeline, userFilter, videoClip2);
            }
            boolean hasEffect = applyAnimationEffects(timeline, clip, videoClip2);
            // 置空资源自带的运镜参数
            videoClip2.setImageMotionAnimationEnabled(false);
            videoClip2.setImageMotionMode(0);

            if (clip.getFillMode() == VideoFillMode.OUTSIDE) {
                VideoClipUtils.INSTANCE.applyClipToTimeline(videoClip2, timeline);
            } else {
                NvsVideoClip timelineVideoClip = null;
                if (clip.getBackgroundType() instanceof ImageType) {
                    // Background images here come from assets:/background/<value>.png and are
                    // inserted on track 0 at the same index and range. The initial build instead
                    // appends assets:/black_timeline.png.
                    String backImagePath = "assets:/background/" + ((ImageType) clip.getBackgroundType()).getValue() + ".png";
                    timelineVideoClip = videoTrack0 == null ? null : videoTrack0.insertClip(backImagePath, clipInfo.getTrimIn(), clipInfo.getTrimIn() + duration, position);
                }
                VideoClipUtils.INSTANCE.handleClipBackground(timelineVideoClip, videoClip2, clip.getBackgroundType(), hasEffect);
            }

            MaskData maskData = clip.getMaskData();
            if (maskData != null) {
                boolean isLostAsset = StoryUtil.INSTANCE.isResourceLost(clipInfo.getFilePath());
                // The same mask rule as the initial build applies: type not "none" and file not
                // reported lost.
                if (!"none".equalsIgnoreCase(maskData.getType()) && !isLostAsset) {
                    if (debug) {
                        Log.d("mask_filter", "updateClip -> maskData: " + clip.getMaskData());
                    }
                    String contentID = clip.getContentID();
                    String contentIdOrEmpty = contentID != null ? contentID : "";
                    addMaskFilter(videoClip2, maskData, false, contentIdOrEmpty);
                }
            }


            VideoClipUtils.INSTANCE.clipImageMove(BaseApplication.Companion.getContext(), timeline, videoClip2, overlayClipValue, clip.getCameraEffect());
            // Stickers are rebuilt and transitions reapplied across the whole of track 1 after the
            // clip at position was replaced.
            addImageStickers(iDataContainer, timeline, liveWindow);
            applyTransitions(new ArrayList(iDataContainer.getTransitions()), videoTrack1);
        } catch (Exception e1) {
            if (debug) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Refills every track of an existing timeline, keeping the tracks themselves, and then re-adds
     * the stickers; a null timeline does nothing.
     */
    public final void reloadTimeline(Context context, StoryEditorBase iDataContainer, NvsTimeline timeline, NvsLiveWindow liveWindow) {
        NvsTimeline timeline2 = timeline;
        if (timeline2 == null) {
            return;
        }
        reloadVideoTrack(context, iDataContainer, timeline, liveWindow);
        addImageStickers(iDataContainer, timeline, liveWindow);
    }


    /**
     * Does nothing unless the timeline has at least one video track and one audio track. Every
     * video track is emptied, tracks 0 and 1 are refilled, overlays are put back from track 2, and
     * the music is re-added last so it spans the rebuilt length.
     */
    private final void reloadVideoTrack(Context context, StoryEditorBase iDataContainer, NvsTimeline timeline, NvsLiveWindow liveWindow) {
        NvsVideoTrack videoTrack0;
        NvsVideoTrack videoTrack1;
        // The track count is read before clearing. The loop empties tracks but keeps them all, so
        // addPicClipsToVideoTrack can reuse the overlay tracks.
        int videoTrackCount = timeline.videoTrackCount();
        if (videoTrackCount <= 0 || timeline.audioTrackCount() <= 0) {
            return;
        }
        if (debug) {
            Log.d("story_time_line", "reloadVideoTrack videoTrackCount:" + videoTrackCount);
        }
        int indexCount = 0;
        do {
            int index = indexCount;
            indexCount++;
            NvsVideoTrack videoTrackByIndex = timeline.getVideoTrackByIndex(index);
            if (videoTrackByIndex != null) {
                videoTrackByIndex.removeAllClips();
            }
        } while (indexCount < videoTrackCount);
        NvsVideoTrack videoTrack02 = timeline.getVideoTrackByIndex(0);
        NvsVideoTrack videoTrack12 = timeline.getVideoTrackByIndex(1);
        videoTrack0 = videoTrack02;
        videoTrack1 = videoTrack12;
        addClipsToVideoTrack(timeline, videoTrack0, videoTrack1, new ArrayList(iDataContainer.getClipInfos()), new ArrayList(iDataContainer.getTransitions()), iDataContainer.getRatioType());
        addPicClipsToVideoTrack(context, iDataContainer, timeline, liveWindow);
        NvsAudioTrack musicTrack = timeline.getAudioTrackByIndex(0);
        if (musicTrack != null) {
            musicTrack.removeAllClips();
        }
        addMusicClip(iDataContainer.getMusic(), musicTrack, timeline.getDuration());
    }

    /*****
     * 添加滤镜
     *
     * @param context
     * @param timeline
     * @param iDataContainer
     * @param filterName
     */
    public final void addClipFilter(Context context, NvsTimeline timeline, StoryEditorBase iDataContainer, String filterName) {
        // Applies one user filter to every main clip and overlay that is editable or whose source
        // key is DUPLICATE, replacing the previous user filter. The name "None" removes it and
        // clears the stored name. Main clips are addressed by list index on track 1, overlays by
        // clip 0 of their recorded track.
        long start = System.currentTimeMillis();
        ArrayList clipInfos = new ArrayList(iDataContainer.getClipInfos());          //画面
        ArrayList extraClipInfos = new ArrayList(iDataContainer.getExtraClipInfos()); //画中画片段
        NvsVideoTrack videoTrack = timeline == null ? null : timeline.getVideoTrackByIndex(1);
        if (videoTrack == null) {
            return;
        }

        int clipIndex = 0;
        for (Object item : clipInfos) {
            int index = clipIndex++;
            ClipInfo clipInfo = (ClipInfo) item;
            Clip clip = clipInfo.getClip();
            if (clip != null) {
                boolean paint = false;
                if (clip.isEditable()) {
                    paint = true;
                } else {
                    SourceType sourceType = null;
                    if (clip.getSourceType() != null) {
                        sourceType = clip.getSourceType().getKey();
                    }
                    // Non-editable clips still get the filter when their source key is DUPLICATE.
                    if (sourceType == SourceType.DUPLICATE) {
                        paint = true;
                    }
                }
                if (paint) {
                    NvsVideoClip videoClip = videoTrack.getClipByIndex(index);
                    // The previous user filter is removed before the new one is added, so repeated
                    // calls replace it rather than stacking filters.
                    removeFilterFx(videoClip);
                    if (!"None".equals(filterName)) {
                        clip.setUserFilter(filterName);
                        addFilterFx(context, timeline, filterName, videoClip);
                    } else {
                        clip.setUserFilter(null);
                    }
                }
            }
        }

        for (Object item : extraClipInfos) {
            boolean paint = false;
            ClipInfo clipInfo = (ClipInfo) item;
            OverlayClip overlayClip = clipInfo.getOverlayClip();
            Clip clip = overlayClip == null ? null : overlayClip.getClipInfo();
            if (clip != null) {
                Integer indexPicVideoTrack = clipInfo == null ? null : clipInfo.getIndexPicVideoTrack();
                if (debug) {
                    Log.d("story_time_line", "addClipAndOverlayClipFilter indexPicVideoTrack:" + indexPicVideoTrack);
                }
                // Overlays that were never placed on a track are skipped.
                if (indexPicVideoTrack == null || indexPicVideoTrack.intValue() <= -1) {
                    continue;
                }
                NvsVideoTrack videoTrackByIndex = getVideoTrack(timeline, indexPicVideoTrack.intValue());
                if (videoTrackByIndex != null) {
                    if (clip.isEditable()) {
                        paint = true;
                    } else {
                        SourceType sourceType = null;
                        if (clip.getSourceType() != null) {
                            sourceType = clip.getSourceType().getKey();
                        }
                        if (sourceType == SourceType.DUPLICATE) {
                            paint = true;
                        }
                    }

                    if (paint) {
                        NvsVideoClip videoClip = videoTrackByIndex.getClipByIndex(0);
                        removeFilterFx(videoClip);
                        if (!"None".equals(filterName)) {
                            clip.setUserFilter(filterName);
                            addFilterFx(context, timeline, filterName, videoClip);
                        } else {
                            clip.setUserFilter(null);
                        }
                    }
                }
            }
        }
        if (debug) {
            Log.d("addClipFilter", "take up time:" + (System.currentTimeMillis() - start));
        }
    }

    /**
     * Removes the first fx tagged by addFilterFx and stops, so at most one user filter is removed
     * per call; a clip with no tagged fx is left as it is.
     */
    private final void removeFilterFx(NvsVideoClip videoClip) {
        NvsVideoFx nvsVideoFx;
        if (videoClip == null) {
            return;
        }
        int fxCount;
        int fxIndex = 0;
        fxCount = videoClip.getFxCount();
        if (fxCount > 0) {
            do {
                int current = fxIndex;
                fxIndex++;

                nvsVideoFx = videoClip.getFxByIndex(current);
                if (Objects.equals(nvsVideoFx.getAttachment("filter_attachment"), "filter_attachment")) {
                    videoClip.removeFx(current);
                    return;
                }
            } while (fxIndex < fxCount);
        }
    }


    /**
     * Appends the named filter, sized for the timeline, and tags it so that removeFilterFx can
     * find it later. A null timeline or clip does nothing, and nothing is tagged when
     * FilterManager returns null.
     */
    private final void addFilterFx(Context context, NvsTimeline timeline, String filterName, NvsVideoClip videoClip2) {
        if (timeline == null) {
            return;
        }

        NvsVideoClip videoClip = videoClip2;
        if (videoClip == null) {
            return;
        }

        // 720 x 1080 is only the fallback when the engine reports no resolution.
        int mTimelineWidth = 720;
        int mTimelineHeight = 1080;
        if (timeline.getVideoRes() != null) {
            mTimelineWidth = timeline.getVideoRes().imageWidth;
            mTimelineHeight = timeline.getVideoRes().imageHeight;
        }
        NvsVideoFx videoFx = FilterManager.INSTANCE.appendFilterToClip(filterName, videoClip, context, mTimelineWidth, mTimelineHeight);
        if (videoFx != null) {
            videoFx.setAttachment("filter_attachment", "filter_attachment");
        }
    }

    /**
     * Adds timeline-wide filters over their time ranges, given in seconds. FilterManager first
     * tries each one as a special filter, using its angle, size and quantity. Otherwise the name
     * is matched as an ordinary asset, and either a packaged fx (origin 1) or a built-in fx by
     * name is added.
     */
    public final void addTimelineFilters(Context context, NvsTimeline timeline, List<FilterInfo> filterInfos) {
        if (BuildConfig.DEBUG) {
            Log.d("timelineFilter", "addTimelineFilter");
        }
        if (timeline == null) {
            return;
        }
        for (FilterInfo filterInfo : filterInfos) {
            // A time range needs both a start and an end; shorter ranges are skipped.
            if (filterInfo.getTimeRange().size() < 2) {
                continue;
            }
            if (BuildConfig.DEBUG) {
                Log.d("timelineFilter", "timelineFilter -> filter = [" + filterInfo.getFilter() + "], start = [" + filterInfo.getTimeRange().get(0) + "], end = [" + filterInfo.getTimeRange().get(1));
            }

            // For example, the range [1.5, 4.0] gives trimIn 1,500,000 µs and duration 2,500,000
            // µs.
            long trimIn = (long) (filterInfo.getTimeRange().get(0) * 1000000f);
            long duration = (long) (filterInfo.getTimeRange().get(1) * 1000000f) - trimIn;

            Triple<Float, Float, Integer> params = null;
            FilterParam filterParam = filterInfo.getParams();
            if (filterParam != null) {
                params = new Triple<>(filterParam.getAngle(), filterParam.getSize(), filterParam.getQuantity());
            }
            boolean addSpecialFilterSuccess = FilterManager.INSTANCE.applyFilterToTimeline(filterInfo.getFilter(), params, timeline, trimIn, duration, context);
            if (addSpecialFilterSuccess) {
                continue;
            }

            // 如果不是特殊滤镜，就作为普通滤镜处理
            String filterName = StoryUtil.INSTANCE.filterName(filterInfo.getFilter());
            StoryAsset storyAsset = StoryAssetManager.Companion.getInstance().matchStoryAsset(2, filterName);
            if (debug) {
                Log.d("story_time_line", "timelineFilter filter name:" + filterName);
            }
            if (debug) {
                Log.d("story_time_line", "timelineFilter filter storyAsset:" + storyAsset);
            }
            // An unmatched name, or the asset named "None", adds no filter.
            if (storyAsset == null || Objects.equals(storyAsset.getName(), "None")) {
                continue;
            }
            if (storyAsset.getAssetFrom() == 1) {
                timeline.addPackagedTimelineVideoFx(trimIn, duration, storyAsset.getUuid());
            } else {
                timeline.addBuiltinTimelineVideoFx(trimIn, duration, storyAsset.getName());
            }
        }
    }


    /**
     * Creates a timeline at the ratio's resolution with square pixels, 25 frames per second and
     * 44,100 Hz stereo audio; returns null when no streaming context is available.
     */
    private final NvsTimeline createTimeline(RatioType ratio) {
        NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
        if (streamingContext == null) {
            return null;
        }
        NvsVideoResolution videoRes = getVideoResolution(ratio);
        if (debug) {
            Log.d("story_time_line", "videoRes.imageWidth:" + videoRes.imageWidth);
        }
        if (debug) {
            Log.d("story_time_line", "videoRes.imageHeight:" + videoRes.imageHeight);
        }
        videoRes.imagePAR = new NvsRational(1, 1);
        NvsAudioResolution audioRes = new NvsAudioResolution();
        audioRes.sampleRate = 44100;
        audioRes.channelCount = 2;
        return streamingContext.createTimeline(videoRes, new NvsRational(25, 1), audioRes);
    }

    private final NvsVideoResolution getVideoResolution(RatioType ratio) {
        return resolutionForRatio(ratio, StoryUtil.INSTANCE.getTemplateWidth());
    }

    /**
     * videoWidth2 is the shorter side, and the longer side is derived with integer division. For
     * example, 720 with RATIO_9_16 gives 720 x 1280, with RATIO_3_4 gives 720 x 960, and with
     * RATIO_21_9 gives 1680 x 720. A null or unlisted ratio gives 1280 x 720 whatever the width.
     */
    private final NvsVideoResolution resolutionForRatio(RatioType ratio, int videoWidth2) {
        NvsVideoResolution videoRes = new NvsVideoResolution();
        Point dimension = new Point();
        if (ratio == null) {
            dimension.set(1280, 720);
        } else {
            switch (ratio) {
                case RATIO_1_1:
                    dimension.set(videoWidth2, videoWidth2);
                    break;
                case RATIO_16_9:
                    dimension.set((videoWidth2 * 16) / 9, videoWidth2);
                    break;
                case RATIO_9_16:
                    dimension.set(videoWidth2, (videoWidth2 * 16) / 9);
                    break;
                case RATIO_21_9:
                    dimension.set((videoWidth2 * 21) / 9, videoWidth2);
                    break;
                case RATIO_3_4:
                    dimension.set(videoWidth2, (videoWidth2 * 4) / 3);
                    break;
                case RATIO_4_3:
                    dimension.set((videoWidth2 * 4) / 3, videoWidth2);
                    break;
                case RATIO_4_5:
                    dimension.set(videoWidth2, (videoWidth2 * 5) / 4);
                    break;
                case RATIO_5_4:
                    dimension.set((videoWidth2 * 5) / 4, videoWidth2);
                    break;
                default:
                    dimension.set(1280, 720);
                    break;
            }
        }
        videoRes.imageWidth = dimension.x;
        videoRes.imageHeight = dimension.y;
        if (debug) {
            Log.d("videoEditRes", "ratio:" + ratio + ",imageWidth:" + videoRes.imageWidth + ",imageHeight:" + videoRes.imageHeight);
        }
        return videoRes;
    }


    /*******
     * 添加蒙版滤镜
     * @param videoClip     目标片段
     * @param mask          蒙版参数
     * @param isOverlayClip 是否为画中画片段
     * @param clipId        片段的 contentID
     */
    private final void addMaskFilter(NvsVideoClip videoClip, MaskData mask, boolean isOverlayClip, String clipId) {
        // Resolves the mask image for the mask type, looking in the hidden-file form of its local
        // path. A FeatherMaskFilter is inserted only if that image exists, at index 0, ahead of
        // the fx already on the clip. A null type, an empty lookup result or a missing file adds
        // nothing.
        String maskType = mask.getType();
        if (maskType == null) {
            return;
        }

        String maskUrl = ResourceHelper.INSTANCE.getMaskUrl(maskType);
        String maskPath = ResourceHelper.INSTANCE.maskPath(maskUrl);
        String realPath = ResourceDownloadKt.toHiddenFile(new File(maskPath)).getAbsolutePath();

        String maskResPath = ResourceHelper.INSTANCE.findImageFile(realPath);
        if (debug) {
            Log.d("story_time_line", "insertMaskFilter maskResPath:" + maskResPath);
        }
        if (!(maskResPath == null || maskResPath.length() == 0) && new File(maskResPath).exists()) {
            if (debug) {
                Log.d("story_time_line", "insertMaskFilter");
            }
            if (videoClip != null) {
                Object companion = FeatherMaskFilter.Companion;
                Context context = AppContext.getContext();
                videoClip.insertCustomFx((NvsCustomVideoFx.Renderer) new FeatherMaskFilter(context, mask, isOverlayClip, clipId, maskResPath), 0);
            }
        }
    }

    /****
     * 伴生对象，全局的信息
     */
    public static final class Companion {

        private Companion() {
        }

        /****
         * 是否开启打印日志
         */
        public final boolean isDebugEnabled() {
            return debug;
        }
    }
}
