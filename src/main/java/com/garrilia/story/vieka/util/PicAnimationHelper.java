package com.garrilia.story.vieka.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import com.meicam.sdk.NvsControlPointPair;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsPointD;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.garrilia.story.bean.CameraEffectType;
import com.garrilia.story.bean.RatioType;
import com.garrilia.story.bean.KeyFrameAnimation;
import com.garrilia.story.bean.KeyFrameAttribute;
import com.garrilia.story.bean.OverlayClip;
import com.garrilia.story.bean.StoryTemplateKt;
import com.garrilia.story.bean.TransformAnim;
import com.garrilia.story.vieka.data.ClipInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import story.presenter.BuildConfig;
import kotlin.math.MathKt;
import kotlin.Pair;
import story.presenter.VideoPathsKt;

/**
 * Used as a singleton with no instance fields; the only state it touches outside its arguments is
 * the mask PNG files written to the crop directory and the path map the caller passes in.
 */
public final class PicAnimationHelper {

    /**
     * Single shared instance; applyControlPoint also reaches interpolatePoint through it.
     */
    public static final PicAnimationHelper INSTANCE = new PicAnimationHelper();
    /**
     * Gates the "pic_ani" and "pic_position" logs in the builder methods, while the keyframe loops
     * in applyKeyFrames log under StoryTimelineBuilder's own debug flag instead.
     */
    private static final boolean DEBUG = BuildConfig.DEBUG;

    /**
     * Private so that INSTANCE is the only way to reach the methods.
     */
    private PicAnimationHelper() {
    }

    /**
     * Exposes the build-time debug flag to callers that want to gate their own logging the same
     * way.
     */
    public final boolean isDebug() {
        return DEBUG;
    }


    /**
     * Adds the show/hide animation to one overlay clip. Returns silently when the clip, the
     * timeline, the overlay or either of its two animations is null; otherwise builds the keyframe
     * parameters (which also writes phase times into clipInfo), appends a new Storyboard effect
     * and fills the picAni.xml template with them. Each call appends another effect, so calling it
     * twice on the same clip stacks two animations.
     */
    public final void applyPicAnimation(
            Context context,
            NvsTimeline timeline,
            NvsVideoClip aniClip,
            OverlayClip overlayClip,
            OverlayClipValue overlayClipValue,
            ClipInfo clipInfo
    ) {
        // This guard must stay ahead of buildPicAnimParams, which reads both animations and their
        // transform parts without any null check; on the early return clipInfo is left untouched.
        if (aniClip == null || timeline == null || overlayClip == null ||
                overlayClip.getShowAnimation() == null ||
                overlayClip.getHideAnimation() == null
        ) {
            // overlayClip is tested again inside the log expression because it may be the very
            // reason for returning.
            if (DEBUG) Log.d("pic_ani", "aniClip return  overlayClip.showAnimation:" + (overlayClip == null ? null : overlayClip.getShowAnimation()));
            if (DEBUG) Log.d("pic_ani", "aniClip return  overlayClip.hideAnimation:" + (overlayClip == null ? null : overlayClip.getHideAnimation()));
            return;
        }

        // Besides building the board value, this call sets the show and continue times on
        // clipInfo, so those are updated before the effect is created.
        StoryBoardValue storyBoardValue = buildPicAnimParams(timeline, overlayClip, overlayClipValue, clipInfo);
        // appendBuiltinFx can return null; the template is still parsed in that case, but no
        // parameter is set.
        NvsVideoFx bvf = aniClip.appendBuiltinFx("Storyboard");
        // The parser reads its template from the app assets at this path; the same path is given
        // as the effect's resource directory below.
        CropXmlParser parser = new CropXmlParser(context, "crop_mask/picAni.xml");
        String value = parser.updateCropXml(storyBoardValue);
        if (DEBUG) Log.d("pic_ani", "value:" + value);
        if (bvf != null) {
            // The filled XML becomes the effect's description, "No Background" is switched on, and
            // the resource directory points at the same asset the template came from.
            bvf.setStringVal("Description String", value);
            bvf.setBooleanVal("No Background", true);
            bvf.setStringVal("Resource Dir", "assets:/crop_mask/picAni.xml");
        }
    }

    /**
     * Splits the clip into three phases, show, hold and hide, and builds one four-point keyframe
     * per attribute at times 0, showTime, continueTime and clipTime (all in ms). Example: clip
     * 5,000,000 µs gives 5000 ms; show 0.5 s and hide 0.8 s give 500 and 800 ms, total 1300, hold
     * 3700, so showTime 500, continueTime 4200, and the hide phase runs 4200 to 5000. The
     * overlay's canonical position is copied onto the result last.
     */
    public final StoryBoardValue buildPicAnimParams(
            NvsTimeline timeline,
            OverlayClip overlayClip,
            OverlayClipValue overlayClipValue,
            ClipInfo clipInfo
    ) {
        // The transform durations are multiplied by 1000 below, so they are taken to be in
        // seconds.
        TransformAnim showTransformAnim = overlayClip.getShowAnimation().getTransformAnim();
        TransformAnim hideTransformAnim = overlayClip.getHideAnimation().getTransformAnim();

        // Integer division truncates: 1,999,999 µs becomes 1999 ms.
        long clipDurationMs = overlayClipValue.getClipDuration() / 1000;
        float showDurationMs = showTransformAnim.getDuration() * 1000;
        float hideDurationMs = hideTransformAnim.getDuration() * 1000;

        // 显示与隐藏动画总时长
        float totalMs = showDurationMs + hideDurationMs;


        if (DEBUG) Log.d("pic_ani", "clipDurationUs:" + overlayClipValue.getClipDuration());
        if (DEBUG) Log.d("pic_ani", "clipDurationMs:" + clipDurationMs);
        if (DEBUG) Log.d("pic_ani", "showDurationMs:" + showDurationMs);
        if (DEBUG) Log.d("pic_ani", "hideDurationMs:" + hideDurationMs);
        if (DEBUG) Log.d("pic_ani", "totalMs:" + totalMs);

        // Time left over for the hold phase once both animations have played; negative when they
        // do not fit in the clip.
        float leaveTime = clipDurationMs - totalMs;

        int showTime = (int) showDurationMs;
        int clipTime = (int) clipDurationMs;
        int continueTime;
        // Only a strictly positive remainder gives a hold phase; a remainder of exactly 0 takes
        // the proportional branch, which yields the same showTime because then totalMs equals the
        // clip length.
        if (leaveTime > 0) {
            continueTime = (int) (showTime + leaveTime);
        } else {
            // When show and hide overrun the clip, both are shrunk in proportion and the hold
            // vanishes. Example: clip 1000 ms, show 500, hide 1000, total 1500: showTime = 500 /
            // 1500 * 1000 = 333, continueTime 333, so hide gets the remaining 667 ms. If clip and
            // total are both 0 the division gives NaN, which casts to 0.
            showTime = (int) ((showDurationMs / totalMs) * clipDurationMs);
            continueTime = showTime;
        }

        // Keeps the first two keyframe times distinct; continueTime was assigned before this clamp
        // and keeps its own value.
        if (showTime <= 0) showTime = 1;
        // ClipInfo takes microseconds, so the ms phase times are multiplied back by 1000.
        clipInfo.setPicShowTime(1000 * showTime);
        clipInfo.setPicContinueTime(1000 * continueTime);


        String videoW;
        String videoH;

        // Falls back to 720 x 1080 when the timeline has no video resolution.
        if (timeline.getVideoRes() != null) {
            videoW = "" + timeline.getVideoRes().imageWidth;
            videoH = "" + timeline.getVideoRes().imageHeight;
        } else {
            videoW = "720";
            videoH = "1080";
        }

        if (DEBUG) Log.d("pic_ani", "after showDurationMs:" + showDurationMs);
        if (DEBUG) Log.d("pic_ani", "after hideDurationMs:" + hideDurationMs);

        // KeyFrame takes the four times and then the four values in matching order: the show scale
        // at 0, full size (1) at the end of the show phase and through the hold, and the hide
        // scale at the clip end.
        KeyFrame scaleX = new KeyFrame("0", String.valueOf(showTime),
                String.valueOf(continueTime), "" + clipTime,
                showTransformAnim.getScaleX() + "", "1", "1", hideTransformAnim.getScaleX() + "");
        KeyFrame scaleY = new KeyFrame("0", String.valueOf(showTime),
                String.valueOf(continueTime), "" + clipTime,
                showTransformAnim.getScaleY() + "", "1", "1", hideTransformAnim.getScaleY() + "");

        if (DEBUG) Log.d("pic_ani", ":showTransformAnim.angle:" + showTransformAnim.getAngle());
        if (DEBUG) Log.d("pic_ani", ":hideTransformAnim.angle:" + hideTransformAnim.getAngle());
        // The travel distance is multiplied by the overlay's scaleXY before it is turned into x/y
        // offsets and an angle, so the motion grows and shrinks with the overlay.
        TransformValue showAnimationValue = StoryUtil.INSTANCE.computeRotationParams(
                showTransformAnim.getAngle(),
                showTransformAnim.getDistance() * overlayClipValue.getScaleXY(),
                showTransformAnim.getEnableRotate());
        TransformValue hideAnimationValue = StoryUtil.INSTANCE.computeRotationParams(
                hideTransformAnim.getAngle(),
                hideTransformAnim.getDistance() * overlayClipValue.getScaleXY(),
                hideTransformAnim.getEnableRotate());

        if (DEBUG) Log.d("pic_ani", "showAnimationValue:" + showAnimationValue);
        if (DEBUG) Log.d("pic_ani", "hideAnimationValue:" + hideAnimationValue);

        // Translation and rotation start at the show offset, sit at 0 through the hold, and end at
        // the hide offset; the offsets are relative to the canonical position set on the board
        // value below.
        KeyFrame transX = new KeyFrame("0", String.valueOf(showTime),
                String.valueOf(continueTime), "" + clipTime,
                showAnimationValue.getTransX(), "0", "0", hideAnimationValue.getTransX());

        KeyFrame transY = new KeyFrame("0", String.valueOf(showTime),
                String.valueOf(continueTime), "" + clipTime,
                showAnimationValue.getTransY(), "0", "0", hideAnimationValue.getTransY());

        KeyFrame rotate = new KeyFrame("0", String.valueOf(showTime),
                String.valueOf(continueTime), "" + clipTime,
                showAnimationValue.getAngle(), "0", "0", hideAnimationValue.getAngle());

        String showAlpha = showTime <= 0 ? "1" : showTransformAnim.getAlpha() + "";
        // A non-positive clip time forces the hide alpha to "1".
        String hideAlpha = clipTime <= 0 ? "1" : hideTransformAnim.getAlpha() + "";

        // The two middle values are the overlay's own alpha rather than 1, so the hold phase shows
        // the opacity the overlay was given.
        KeyFrame alpha = new KeyFrame("0", String.valueOf(showTime),
                String.valueOf(continueTime), "" + clipTime,
                showAlpha, (overlayClipValue.getAlpha()) + "", (overlayClipValue.getAlpha()) + "", hideAlpha);
        // The clip length goes in as the total ms; the two 0f arguments are replaced by the
        // canonical X and Y set just after.
        StoryBoardValue storyBoardValue = new StoryBoardValue(videoW, videoH, clipDurationMs + "",
                scaleX, scaleY, transX, transY, rotate, alpha, 0f, 0f);
        storyBoardValue.setCanonicalX(overlayClipValue.getCanonicalX());
        storyBoardValue.setCanonicalY(overlayClipValue.getCanonicalY());
        return storyBoardValue;
    }

    /**
     * Adds a whole-clip camera move to one clip through the cameraEffect.xml template: a zoom
     * between 1 and 1.2, or a slide of a picture held at 1.2. Each value runs from time 0 to the
     * clip end in ms. Unlike applyPicAnimation there is no null check on timeline or videoClip
     * here, so both must be non-null.
     */
    public final void applyCameraEffect(
            Context context,
            NvsTimeline timeline,
            NvsVideoClip videoClip,
            OverlayClipValue overlayClipValue,
            CameraEffectType cameraEffect
    ) {
        // NONE returns before any effect is appended.
        if (cameraEffect == CameraEffectType.NONE) {
            if (DEBUG) Log.d("pic_ani", "no ani");
            return;
        }

        String videoW;
        String videoH;

        // 默认分辨率 720 * 1080
        int videoWidthF = 720;
        // Same 720 x 1080 fallback as buildPicAnimParams, kept as ints here because the slide
        // distances below are computed from them.
        int videoHeightF = 1080;

        if (timeline.getVideoRes() != null) {
            videoWidthF = timeline.getVideoRes().imageWidth;
            videoHeightF = timeline.getVideoRes().imageHeight;
        }
        videoW = "" + videoWidthF;
        videoH = "" + videoHeightF;
        // Half of the extra size gained by scaling to 1.2, used as the start offset of the slide
        // effects. Example: width 720 gives (864 - 720) / 2 = 72; height 1080 gives (1296 - 1080)
        // / 2 = 108.
        float ifScaleAfterTransX = (1.2f * videoWidthF - videoWidthF) / 2;
        float ifScaleAfterTransY = (1.2f * videoHeightF - videoHeightF) / 2;

        if (DEBUG) Log.d("pic_ani", "ifScaleAfterTransX:" + ifScaleAfterTransX);
        if (DEBUG) Log.d("pic_ani", "ifScaleAfterTransY:" + ifScaleAfterTransY);

        long clipDurationUs = overlayClipValue.getClipDuration();
        long clipDurationMs = clipDurationUs / 1000;

        // Identity defaults (scale 1 to 1, offset 0 to 0); any effect the switch does not name
        // keeps them, so it still gets an effect that changes nothing.
        CameraEffectValue scaleX = new CameraEffectValue("0", clipDurationMs + "", "1", "1");
        CameraEffectValue scaleY = new CameraEffectValue("0", clipDurationMs + "", "1", "1");
        CameraEffectValue transX = new CameraEffectValue("0", clipDurationMs + "", "0", "0");
        CameraEffectValue transY = new CameraEffectValue("0", clipDurationMs + "", "0", "0");


        switch (cameraEffect) {
            case ZOOM_IN: {
                // ZOOM_IN grows from 1 to 1.2 over the clip with no translation.
                scaleX = new CameraEffectValue("0", clipDurationMs + "", "1", 1.2f + "");
                scaleY = new CameraEffectValue("0", clipDurationMs + "", "1", 1.2f + "");
                transX = new CameraEffectValue("0", clipDurationMs + "", "0", "0");
                transY = new CameraEffectValue("0", clipDurationMs + "", "0", "0");
            }
            break;
            case ZOOM_OUT: {
                // ZOOM_OUT is the reverse, 1.2 down to 1.
                scaleX = new CameraEffectValue("0", clipDurationMs + "", 1.2f + "", "1");
                scaleY = new CameraEffectValue("0", clipDurationMs + "", 1.2f + "", "1");
                transX = new CameraEffectValue("0", clipDurationMs + "", "0", "0");
                transY = new CameraEffectValue("0", clipDurationMs + "", "0", "0");
            }
            break;
            case MOVE_FROM_LEFT: {
                // The four MOVE cases hold the scale at 1.2 and slide one axis from the extra-size
                // offset back to 0; left starts at +transX, right at -transX, top at -transY and
                // bottom at +transY.
                scaleX = new CameraEffectValue("0", clipDurationMs + "", 1.2f + "", 1.2f + "");
                scaleY = new CameraEffectValue("0", clipDurationMs + "", 1.2f + "", 1.2f + "");
                transX = new CameraEffectValue("0", clipDurationMs + "", ifScaleAfterTransX + "", "0");
                transY = new CameraEffectValue("0", clipDurationMs + "", "0", "0");
            }
            break;
            case MOVE_FROM_RIGHT: {
                scaleX = new CameraEffectValue("0", clipDurationMs + "", 1.2f + "", 1.2f + "");
                scaleY = new CameraEffectValue("0", clipDurationMs + "", 1.2f + "", 1.2f + "");
                transX = new CameraEffectValue("0", clipDurationMs + "", -ifScaleAfterTransX + "", "0");
                transY = new CameraEffectValue("0", clipDurationMs + "", "0", "0");
            }
            break;
            case MOVE_FROM_TOP: {
                scaleX = new CameraEffectValue("0", clipDurationMs + "", 1.2f + "", 1.2f + "");
                scaleY = new CameraEffectValue("0", clipDurationMs + "", 1.2f + "", 1.2f + "");
                transX = new CameraEffectValue("0", clipDurationMs + "", "0", "0");
                transY = new CameraEffectValue("0", clipDurationMs + "", -ifScaleAfterTransY + "", "0");
            }
            break;
            case MOVE_FROM_BOTTOM: {
                scaleX = new CameraEffectValue("0", clipDurationMs + "", 1.2f + "", 1.2f + "");
                scaleY = new CameraEffectValue("0", clipDurationMs + "", 1.2f + "", 1.2f + "");
                transX = new CameraEffectValue("0", clipDurationMs + "", "0", "0");
                transY = new CameraEffectValue("0", clipDurationMs + "", ifScaleAfterTransY + "", "0");
            }
            break;
            default:
                break;
        }

        // The overlay's canonical position is passed along with the size, duration and the four
        // ramps.
        CameraEffectBoardValue boardValue = new CameraEffectBoardValue(videoW, videoH, clipDurationMs + "", scaleX, scaleY,
                transX, transY, overlayClipValue.getCanonicalX(), overlayClipValue.getCanonicalY());

        // Effect creation and parameter setting follow the same pattern as applyPicAnimation, with
        // cameraEffect.xml as the template and resource directory.
        NvsVideoFx bvf = videoClip.appendBuiltinFx("Storyboard");
        EffectXmlParser parser = new EffectXmlParser(context, "crop_mask/cameraEffect.xml");
        String value = parser.buildEffectXml(boardValue);
        if (DEBUG) Log.d("pic_ani", "cameraEffect value:" + value);
        if (bvf != null) {
            bvf.setStringVal("Description String", value);
            bvf.setBooleanVal("No Background", true);
            bvf.setStringVal("Resource Dir", "assets:/crop_mask/cameraEffect.xml");
        }
    }


    /**
     * 图片宽高比时需要动画参数
     */
    public final void applyPicRatio(
            Context context,
            NvsTimeline timeline,
            NvsVideoClip videoClip,
            OverlayClipValue overlayClipValue,
            int needWidth,
            int needHeight,
            float scaleX,
            float scaleY,
            float transX,
            float transY,
            float rotaZ,
            float alpha,
            int liveWidth,
            int liveHeight,
            float stickerRatio,
            HashMap<Float, String> map
    ) {
        // Returns silently for a null clip or timeline, but timeline.getVideoRes() is used below
        // with no fallback, so the resolution must be set before this is called.
        if (videoClip == null || timeline == null) return;

        if (DEBUG) Log.d("pic_ani", "changePicRatio stickerNeedWidth:" + needWidth);
        if (DEBUG) Log.d("pic_ani", "changePicRatio stickerNeedHeight:" + needHeight);
        if (DEBUG) Log.d("pic_ani", "changePicRatio videoClip.filePath:" + videoClip.getFilePath());

        // The effect is appended before the mask image is made, so it exists on the clip even if
        // writing the image fails.
        NvsVideoFx bvf = videoClip.appendBuiltinFx("Storyboard");

        PicRatioXmlParser picRatioXmlParser = new PicRatioXmlParser(context, "crop_mask/picRatio.xml");

        String videoW = timeline.getVideoRes().imageWidth + "";
        String videoH = timeline.getVideoRes().imageHeight + "";
        String durationMs = overlayClipValue.getClipDuration() / 1000 + "";
        // Static values only, one per parameter, over the clip length in ms; the rotation is
        // negated, the same sign flip applyKeyFrames uses for rotation keyframes.
        PicRatioValue picRatioValue = new PicRatioValue(videoW, videoH, durationMs,
                alpha + "", scaleX + "", scaleY + "", transX + "", transY + "", -rotaZ + "");

        String parentPath;
        String name;
        String value;

        // Returns a cached path for this ratio when the map has one, otherwise writes a new PNG;
        // an empty string comes back for a non-positive window size or a failed write.
        String imgPath = createAlphaPatternImg(
                liveWidth,
                liveHeight,
                stickerRatio,
                map
        );

        // The XML names the mask file only by its bare name, and its folder becomes the resource
        // directory. With an empty path, File gives an empty name and a null parent.
        File f = new File(imgPath);
        name = f.getName();
        parentPath = f.getParent();
        value = picRatioXmlParser.buildPicRatioXml(picRatioValue, name);

        if (DEBUG) Log.d("pic_ani", "changePicRatio parentPath:" + parentPath);
        if (DEBUG) Log.d("pic_ani", "changePicRatio name:" + name);
        if (DEBUG) Log.d("pic_ani", "changePicRatio value:" + value);

        if (bvf != null) {
            bvf.setStringVal("Description String", value);
            bvf.setBooleanVal("No Background", true);
            // The resource directory here is the mask's folder on disk, not an asset path as in
            // the other two builders.
            bvf.setStringVal("Resource Dir", parentPath);
        }
    }

    /**
     * 创建阿法图
     *
     * @param liveW     直播窗口宽
     * @param liveH     直播窗口高
     * @param ratio     资源自带的宽高比
     * @param pathCache 缓存
     */
    private String createAlphaPatternImg(int liveW, int liveH, float ratio, HashMap<Float, String> pathCache) {

        // Bitmap.createBitmap rejects zero or negative sizes, so the method returns "" before any
        // bitmap is made; nothing is cached in that case.
        if (liveW <= 0 || liveH <= 0) return "";

        // The cache key is the ratio rounded to two decimals: 0.5625 becomes round(56.25) = 56,
        // then 0.56. The key ignores liveW and liveH, so a path cached for one window size is
        // returned for any other size with the same rounded ratio.
        float key = MathKt.roundToInt(100 * ratio) / 100.0F;

        // A key mapped to null or an empty string falls through and a new image is written,
        // replacing the entry.
        if (pathCache.containsKey(key)) {
            if (DEBUG) Log.d("pic_ani", "createAlphaPatternImg 已经包含");
            String value = pathCache.get(key);
            if (value != null && value.length() != 0) {
                return value;
            }
        }


        //  new 一个 Bitmap
        Bitmap alphaMaskBitmap = Bitmap.createBitmap(liveW, liveH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(alphaMaskBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawBitmap(alphaMaskBitmap, 0, 0, paint);

        // The window's own width-to-height ratio decides which side of the mask is shortened
        // below.
        float liveRatio = (float) liveW / liveH;

        if (DEBUG) Log.d("pic_ani", "createAlphaPatternImg liveW:" + liveW);
        if (DEBUG) Log.d("pic_ani", "createAlphaPatternImg liveH:" + liveH);
        if (DEBUG) Log.d("pic_ani", "createAlphaPatternImg stickerRatio:" + ratio);
        if (DEBUG) Log.d("pic_ani", "createAlphaPatternImg absRatio:" + key);
        if (DEBUG) Log.d("pic_ani", "createAlphaPatternImg liveRatio:" + liveRatio);


        int maskW = liveW;
        int maskH = liveH;
        int startX = 0;
        int startY = 0;

        // When the wanted ratio is as wide as the window or wider, the mask spans the full width
        // and is shortened and centred vertically. Example: window 720 x 1280 (0.5625), ratio 1.0:
        // maskH = 720, startY = (1280 - 720) / 2 = 280, so the rectangle is (0, 280) to (720,
        // 1000).
        if (ratio >= liveRatio) {
            maskH = (int) (liveW / ratio);
            // Clamps so that casting and rounding cannot push the rectangle past the window.
            if (maskH > liveH) maskH = liveH;
            startY = (liveH - maskH) / 2;

        } else {

            // A narrower ratio keeps the full height and centres the width. Example: window 720 x
            // 1080 (0.667), ratio 0.5: maskW = 540, startX = (720 - 540) / 2 = 90.
            maskW = (int) (liveH * ratio);
            if (maskW > liveW) maskW = liveW;

            startX = (liveW - maskW) / 2;
        }

        if (DEBUG) Log.d("pic_ani", "createAlphaPatternImg startX:" + startX);
        if (DEBUG) Log.d("pic_ani", "createAlphaPatternImg startY:" + startY);
        if (DEBUG) Log.d("pic_ani", "createAlphaPatternImg cropH:" + maskH);
        if (DEBUG) Log.d("pic_ani", "createAlphaPatternImg cropW:" + maskW);

        // 白色蒙版
        canvas.drawRect(0, 0, (int) liveW, (int) liveH, paint);

        // The rectangle has the requested ratio and sits centred in the window; everything outside
        // it stays white.
        Rect rect = new Rect(startX, startY, startX + maskW, startY + maskH);
        // 黑框
        paint.setColor(Color.BLACK);
        canvas.drawRect(rect, paint);

        // The whole bitmap is copied as it is and the copy is what gets encoded.
        Bitmap bitmap = Bitmap.createBitmap(alphaMaskBitmap, 0, 0, liveW, liveH);
        //保存图片成文件,定义截图存储路径
        String imgPath = VideoPathsKt.getMyCropDirectory();
        String fileName;
        imgPath += File.separator + System.currentTimeMillis() + ".png";
        // On any exception "" is returned and nothing is cached, so the next call for this ratio
        // tries again.
        try {
            fileName = imgPath;
            FileOutputStream out = new FileOutputStream(fileName);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        // The path is cached and returned only when the file was written; otherwise "" is
        // returned and nothing is cached.
        pathCache.put(key, imgPath);

        if (DEBUG) Log.d("pic_ani", "createAlphaPatternImg savePath:" + imgPath);

        return imgPath;
    }

    /**
     * Turns a keyframe's x/y scale factors into the single scale value the effect uses. The scaled
     * sticker size is taken as a fraction of the canvas; it is then multiplied by the timeline
     * size and divided by it again, so the fractions passed on equal those canvas fractions.
     * Example: sticker width 200, canvas width 400, scaleX 1.5 gives 300 / 400 = 0.75.
     * StoryUtil.getPicScale combines these with the sticker's own width-to-height ratio and the
     * ratio type.
     */
    public final float calculateScale(KeyFrameAssistValue keyFrameAssistValue, float scaleX, float scaleY) {
        float transStickerWidth = scaleX * keyFrameAssistValue.getStickerWidth();
        float transStickerHeight = scaleY * keyFrameAssistValue.getStickerHeight();
        RatioType ratioType = keyFrameAssistValue.getRatioType();
        float fitterSizeW = transStickerWidth / keyFrameAssistValue.getCanvasWidth();
        float fitterSizeH = transStickerHeight / keyFrameAssistValue.getCanvasHeight();
        float videoWidth = fitterSizeW * keyFrameAssistValue.getTimelineWidth();
        float videoHeight = fitterSizeH * keyFrameAssistValue.getTimelineHeight();
        float relativeVideoWidth = videoWidth / keyFrameAssistValue.getTimelineWidth();
        float relativeVideoHeight = videoHeight / keyFrameAssistValue.getTimelineHeight();

        // Uses the unscaled sticker size, so the ratio does not change with the keyframe's scale.
        float whRatio = keyFrameAssistValue.getStickerWidth() / keyFrameAssistValue.getStickerHeight();

        return StoryUtil.INSTANCE.getPicScale(
                relativeVideoWidth,
                relativeVideoHeight,
                whRatio,
                ratioType
        );
    }


    /**
     * Reports whether any of the six attribute lists has at least one entry; a null animation, or
     * every list null or empty, gives false. applyKeyFrames further needs two or more entries per
     * attribute before it writes any.
     */
    private boolean hasKeyFrames(KeyFrameAnimation frameAnimation) {

        if (frameAnimation == null) {
            return false;
        }

        // 任一属性存在关键帧即视为有关键帧
        if ((frameAnimation.getScaleX() == null || frameAnimation.getScaleX().isEmpty()) &&
                (frameAnimation.getScaleY() == null || frameAnimation.getScaleY().isEmpty()) &&
                (frameAnimation.getTranslateX() == null || frameAnimation.getTranslateX().isEmpty()) &&
                (frameAnimation.getTranslateY() == null || frameAnimation.getTranslateY().isEmpty()) &&
                (frameAnimation.getRotate() == null || frameAnimation.getRotate().isEmpty()) &&
                (frameAnimation.getAlpha() == null || frameAnimation.getAlpha().isEmpty())
        ) {
            return false;
        }
        return true;
    }

    /**
     * Writes keyframe values onto fx at each keyframe time (seconds times 1,000,000, so 0.5 s
     * becomes 500000 µs), then sets their curves. Returns early, in this order, for a null assist
     * value, a null animation, an animation without keyframes, or a null fx. hasKeyFrames
     * tolerates null lists, but the size checks below call size() on all six, so they must be
     * non-null here; liveWindow is only used when translate keyframes are written.
     */
    public final void applyKeyFrames(OverlayClip overlayClip, NvsVideoFx fx, KeyFrameAssistValue keyFrameAssistValue,
                                     NvsLiveWindow liveWindow) {

        if (keyFrameAssistValue == null) return;
        KeyFrameAnimation keyFrameAnimation = overlayClip.getKeyFrameAnimation();
        if (keyFrameAnimation == null) return;
        if (!hasKeyFrames(keyFrameAnimation)) return;
        if (fx == null) return;

        // 操作点
        ArrayList<KeyFrameAttributeWrapper> translateXAttributeWrapper = new ArrayList<>();
        ArrayList<KeyFrameAttributeWrapper> translateYAttributeWrapper = new ArrayList<>();

        ArrayList<KeyFrameAttributeWrapper> rotateAttributeWrapper = new ArrayList<>();

        ArrayList<KeyFrameAttributeWrapper> scaleXAttributeWrapper = new ArrayList<>();
        ArrayList<KeyFrameAttributeWrapper> scaleYAttributeWrapper = new ArrayList<>();

        ArrayList<KeyFrameAttributeWrapper> alphaAttributeWrapper = new ArrayList<>();

        // Translation is written only when the X and Y lists have the same length and at least two
        // entries; the nth X entry is paired with the nth Y entry, through index, which the loop
        // advances before use.
        if (keyFrameAnimation.getTranslateX().size() == keyFrameAnimation.getTranslateY().size() &&
                keyFrameAnimation.getTranslateY().size() >= 2
        ) {
            int index = 0;
            for (KeyFrameAttribute translateX : keyFrameAnimation.getTranslateX()) {
                index++;
                KeyFrameAttribute translateY = keyFrameAnimation.getTranslateY().get(index - 1);
                // Values are multiplied by scaleXY and then mapped from view coordinates to
                // canonical coordinates by the live window; those canonical values are both
                // written to the effect and stored for the curves.
                PointF livePointF = new PointF(translateX.getValue() * keyFrameAssistValue.getScaleXY(),
                        translateY.getValue() * keyFrameAssistValue.getScaleXY());
                PointF mapViewToCanonical = liveWindow.mapViewToCanonical(livePointF);
                if (StoryTimelineBuilder.Companion.isDebugEnabled()) Log.d("pic_position", "translateX Y livePoint:" + livePointF);
                if (StoryTimelineBuilder.Companion.isDebugEnabled()) Log.d("pic_position", "translateX Y mapViewToCanonical:" + mapViewToCanonical);
                fx.setFloatValAtTime("Trans X", mapViewToCanonical.x, (long) (translateX.getTime() * 1000000));
                // X and Y each use their own entry's time, so paired entries with different times
                // give keyframes at different times on the two axes.
                fx.setFloatValAtTime("Trans Y", mapViewToCanonical.y, (long) (translateY.getTime() * 1000000));

                translateXAttributeWrapper.add(new KeyFrameAttributeWrapper(
                        mapViewToCanonical.x,
                        (long) (translateX.getTime() * 1000000), translateX.getCurve()));

                translateYAttributeWrapper.add(new KeyFrameAttributeWrapper(
                        mapViewToCanonical.y,
                        (long) (translateY.getTime() * 1000000), translateY.getCurve()));
            }
        }


        // Rotation needs only two or more entries; values are converted from radians to degrees
        // and negated, e.g. pi/2 becomes 90 and then -90.
        if (keyFrameAnimation.getRotate().size() >= 2) {
            for (KeyFrameAttribute rotate : keyFrameAnimation.getRotate()) {

                float degree = StoryUtil.INSTANCE.radToDeg(rotate.getValue());

                if (StoryTimelineBuilder.Companion.isDebugEnabled()) Log.d("pic_position", "keyFrameAnimation rotate degree:" + degree);
                if (StoryTimelineBuilder.Companion.isDebugEnabled()) Log.d("pic_position", "keyFrameAnimation value:" + rotate.getValue());

                double value = (-degree);
                fx.setFloatValAtTime("Rotation", value, (long) (rotate.getTime() * 1000000));

                rotateAttributeWrapper.add(new KeyFrameAttributeWrapper(value,
                        (long) (rotate.getTime() * 1000000), rotate.getCurve()));
            }
        }

        // Scale needs equal-length X and Y lists with two or more entries, paired by index as for
        // translation.
        if (keyFrameAnimation.getScaleX().size() == keyFrameAnimation.getScaleY().size() &&
                keyFrameAnimation.getScaleX().size() >= 2
        ) {

            int index = 0;
            for (KeyFrameAttribute scaleX : keyFrameAnimation.getScaleX()) {
                index++;
                KeyFrameAttribute scaleY = keyFrameAnimation.getScaleY().get(index - 1);
                float scale = calculateScale(keyFrameAssistValue, scaleX.getValue(), scaleY.getValue());

                if (StoryTimelineBuilder.Companion.isDebugEnabled()) Log.d("pic_position", "keyFrameAnimation scaleX value:" + scaleX.getValue());
                if (StoryTimelineBuilder.Companion.isDebugEnabled()) Log.d("pic_position", "keyFrameAnimation scaleY value:" + scaleY.getValue());
                if (StoryTimelineBuilder.Companion.isDebugEnabled()) Log.d("pic_position", "keyFrameAnimation RESULT value:" + scale);

                // calculateScale yields one value, which is written to both Scale X and Scale Y,
                // so keyframed scaling always keeps the aspect ratio.
                double value = scale;
                fx.setFloatValAtTime("Scale X", value, (long) (scaleX.getTime() * 1000000));
                fx.setFloatValAtTime("Scale Y", value, (long) (scaleY.getTime() * 1000000));

                scaleXAttributeWrapper.add(new KeyFrameAttributeWrapper(value,
                        (long) (scaleX.getTime() * 1000000), scaleX.getCurve()));

                scaleYAttributeWrapper.add(new KeyFrameAttributeWrapper(value,
                        (long) (scaleY.getTime() * 1000000), scaleY.getCurve()));
            }
        }

        // Opacity values are written as given, with no conversion.
        if (keyFrameAnimation.getAlpha().size() >= 2) {
            for (KeyFrameAttribute alpha : keyFrameAnimation.getAlpha()) {

                if (StoryTimelineBuilder.Companion.isDebugEnabled()) Log.d("pic_position", "keyFrameAnimation alpha value:" + alpha.getValue());

                double value = alpha.getValue();
                fx.setFloatValAtTime("Opacity", value, (long) (alpha.getTime() * 1000000));

                alphaAttributeWrapper.add(new KeyFrameAttributeWrapper(alpha.getValue(),
                        (long) (alpha.getTime() * 1000000), alpha.getCurve()));
            }
        }

        // The constructor takes the lists in the order scaleX, scaleY, translateX, translateY,
        // rotate, alpha.
        KeyFrameAnimationWrapper keyFrameAnimationWrapper = new KeyFrameAnimationWrapper(scaleXAttributeWrapper, scaleYAttributeWrapper, translateXAttributeWrapper, translateYAttributeWrapper, rotateAttributeWrapper, alphaAttributeWrapper);
        // Curves come last because applyControlPoint reads the control point pair at each keyframe
        // time and changes only one side of it.
        applyKeyFrameCurves(keyFrameAnimationWrapper, fx);
    }

    /**
     * Runs the same two passes for each of the six attributes; an attribute with fewer than two
     * wrappers is skipped. Pass one stores each keyframe's curve as control points; pass two
     * writes them onto fx at keyframe times.
     */
    private void applyKeyFrameCurves(KeyFrameAnimationWrapper keyFrameAnimationWrapper, NvsVideoFx fx) {
        int scaleXSize = keyFrameAnimationWrapper.getScaleX().size();
        if (scaleXSize >= 2) {

            if (1 < scaleXSize) {
                // Pass one: the curve of keyframe i describes the segment arriving at it, so its
                // first point becomes the forward control point of keyframe i - 1 and its second
                // the backward control point of keyframe i. Keyframe 0 never receives a backward
                // point here and the last never receives a forward one.
                int index = 1;
                while (true) {
                    int nextIndex = index + 1;
                    KeyFrameAttributeWrapper curAttribute = keyFrameAnimationWrapper.getScaleX().get(index);
                    Pair<PointF, PointF> keyFrameCurvePointF = StoryTemplateKt.getKeyFrameCurvePointF(curAttribute.getCurve());
                    keyFrameAnimationWrapper.getScaleX().get(index - 1).setForwardControlPoint(keyFrameCurvePointF.getFirst());
                    curAttribute.setBackwardControlPoint(keyFrameCurvePointF.getSecond());
                    if (nextIndex < scaleXSize) {
                        index = nextIndex;
                    } else {
                        break;
                    }
                }
            }

            if (scaleXSize > 0) {
                // Pass two walks i from 0 to size - 1. At i = 0 the segment is 0 to 1 at keyframe
                // 0's time; for later i it is i - 1 to i at keyframe i's time, and the control
                // points read are keyframe i's.
                int i = 0;
                while (true) {
                    int nextIndex = i + 1;
                    KeyFrameAttributeWrapper curAttribute;
                    KeyFrameAttributeWrapper nextAttribute;
                    long keyframeTime;
                    PointF backwardControlPoint = null;
                    PointF forwardControlPoint = null;
                    // The initial keyframeTime of 0 in the other branch is always replaced below,
                    // because every i other than 0 also takes the second branch there.
                    if (i == 0) {
                        KeyFrameAttributeWrapper curAttribute2 = keyFrameAnimationWrapper.getScaleX().get(i);
                        forwardControlPoint = curAttribute2.getForwardControlPoint();
                        backwardControlPoint = curAttribute2.getBackwardControlPoint();
                        curAttribute = curAttribute2;
                        keyframeTime = curAttribute2.getTime();
                    } else {
                        curAttribute = keyFrameAnimationWrapper.getScaleX().get(i - 1);
                        keyframeTime = 0;
                    }
                    if (i == 0) {
                        nextAttribute = keyFrameAnimationWrapper.getScaleX().get(nextIndex);
                    } else {
                        KeyFrameAttributeWrapper nextAttribute2 = keyFrameAnimationWrapper.getScaleX().get(i);
                        forwardControlPoint = nextAttribute2.getForwardControlPoint();
                        backwardControlPoint = nextAttribute2.getBackwardControlPoint();
                        nextAttribute = nextAttribute2;
                        keyframeTime = nextAttribute2.getTime();
                    }
                    // The first keyframe has only a forward side and the last only a backward
                    // side, so one call with both points covers each; the side left null is not
                    // written.
                    if (i == 0 || i == scaleXSize - 1) {
                        applyControlPoint(fx, "Scale X", keyframeTime, curAttribute, nextAttribute, forwardControlPoint, backwardControlPoint);
                    } else {
                        // A middle keyframe sits between two segments: its backward point is
                        // placed inside segment i - 1 to i, then its forward point inside segment
                        // i to i + 1. Both calls use the same time, and the second keeps the
                        // backward point written by the first.
                        applyControlPoint(fx, "Scale X", keyframeTime, curAttribute, nextAttribute, null, backwardControlPoint);
                        applyControlPoint(fx, "Scale X", keyframeTime, nextAttribute, keyFrameAnimationWrapper.getScaleX().get(nextIndex), forwardControlPoint, null);
                    }
                    if (nextIndex < scaleXSize) {
                        i = nextIndex;
                    } else {
                        break;
                    }
                }
            }
        }

        int scaleYSize = keyFrameAnimationWrapper.getScaleY().size();
        // Same two passes as Scale X, over the Scale Y wrappers; these hold the same values as
        // Scale X, with times and curves from the Scale Y list.
        if (scaleYSize >= 2) {
            if (1 < scaleYSize) {
                int index = 1;
                while (true) {
                    int nextIndex = index + 1;
                    KeyFrameAttributeWrapper curAttribute = keyFrameAnimationWrapper.getScaleY().get(index);
                    Pair<PointF, PointF> keyFrameCurvePointF = StoryTemplateKt.getKeyFrameCurvePointF(curAttribute.getCurve());
                    keyFrameAnimationWrapper.getScaleY().get(index - 1).setForwardControlPoint(keyFrameCurvePointF.getFirst());
                    curAttribute.setBackwardControlPoint(keyFrameCurvePointF.getSecond());
                    if (nextIndex < scaleYSize) {
                        index = nextIndex;
                    } else {
                        break;
                    }
                }
            }


            if (scaleYSize > 0) {
                int i = 0;
                while (true) {
                    int nextIndex = i + 1;
                    KeyFrameAttributeWrapper curAttribute;
                    KeyFrameAttributeWrapper nextAttribute;
                    long keyframeTime;
                    PointF backwardControlPoint = null;
                    PointF forwardControlPoint = null;
                    if (i == 0) {
                        KeyFrameAttributeWrapper curAttribute2 = keyFrameAnimationWrapper.getScaleY().get(i);
                        forwardControlPoint = curAttribute2.getForwardControlPoint();
                        backwardControlPoint = curAttribute2.getBackwardControlPoint();
                        curAttribute = curAttribute2;
                        keyframeTime = curAttribute2.getTime();
                    } else {
                        curAttribute = keyFrameAnimationWrapper.getScaleY().get(i - 1);
                        keyframeTime = 0;
                    }
                    if (i == 0) {
                        nextAttribute = keyFrameAnimationWrapper.getScaleY().get(nextIndex);
                    } else {
                        KeyFrameAttributeWrapper nextAttribute2 = keyFrameAnimationWrapper.getScaleY().get(i);
                        forwardControlPoint = nextAttribute2.getForwardControlPoint();
                        backwardControlPoint = nextAttribute2.getBackwardControlPoint();
                        nextAttribute = nextAttribute2;
                        keyframeTime = nextAttribute2.getTime();
                    }
                    if (i == 0 || i == scaleYSize - 1) {
                        applyControlPoint(fx, "Scale Y", keyframeTime, curAttribute, nextAttribute, forwardControlPoint, backwardControlPoint);
                    } else {
                        applyControlPoint(fx, "Scale Y", keyframeTime, curAttribute, nextAttribute, null, backwardControlPoint);
                        applyControlPoint(fx, "Scale Y", keyframeTime, nextAttribute, keyFrameAnimationWrapper.getScaleY().get(nextIndex), forwardControlPoint, null);
                    }
                    if (nextIndex < scaleYSize) {
                        i = nextIndex;
                    } else {
                        break;
                    }
                }
            }
        }

        int translateXSize = keyFrameAnimationWrapper.getTranslateX().size();
        // Same two passes over the Trans X wrappers, whose values are canonical coordinates from
        // the live window mapping.
        if (translateXSize >= 2) {
            if (1 < translateXSize) {
                int index = 1;
                while (true) {
                    int nextIndex = index + 1;
                    KeyFrameAttributeWrapper curAttribute = keyFrameAnimationWrapper.getTranslateX().get(index);
                    Pair<PointF, PointF> keyFrameCurvePointF = StoryTemplateKt.getKeyFrameCurvePointF(curAttribute.getCurve());
                    keyFrameAnimationWrapper.getTranslateX().get(index - 1).setForwardControlPoint(keyFrameCurvePointF.getFirst());
                    curAttribute.setBackwardControlPoint(keyFrameCurvePointF.getSecond());
                    if (nextIndex < translateXSize) {
                        index = nextIndex;
                    } else {
                        break;
                    }
                }
            }

            if (translateXSize > 0) {
                int i = 0;
                while (true) {
                    int nextIndex = i + 1;
                    KeyFrameAttributeWrapper curAttribute;
                    KeyFrameAttributeWrapper nextAttribute;
                    long keyframeTime;
                    PointF backwardControlPoint = null;
                    PointF forwardControlPoint = null;
                    if (i == 0) {
                        KeyFrameAttributeWrapper curAttribute2 = keyFrameAnimationWrapper.getTranslateX().get(i);
                        forwardControlPoint = curAttribute2.getForwardControlPoint();
                        backwardControlPoint = curAttribute2.getBackwardControlPoint();
                        curAttribute = curAttribute2;
                        keyframeTime = curAttribute2.getTime();
                    } else {
                        curAttribute = keyFrameAnimationWrapper.getTranslateX().get(i - 1);
                        keyframeTime = 0;
                    }
                    if (i == 0) {
                        nextAttribute = keyFrameAnimationWrapper.getTranslateX().get(nextIndex);
                    } else {
                        KeyFrameAttributeWrapper nextAttribute2 = keyFrameAnimationWrapper.getTranslateX().get(i);
                        forwardControlPoint = nextAttribute2.getForwardControlPoint();
                        backwardControlPoint = nextAttribute2.getBackwardControlPoint();
                        nextAttribute = nextAttribute2;
                        keyframeTime = nextAttribute2.getTime();
                    }
                    if (i == 0 || i == translateXSize - 1) {
                        applyControlPoint(fx, "Trans X", keyframeTime, curAttribute, nextAttribute, forwardControlPoint, backwardControlPoint);
                    } else {
                        applyControlPoint(fx, "Trans X", keyframeTime, curAttribute, nextAttribute, null, backwardControlPoint);
                        applyControlPoint(fx, "Trans X", keyframeTime, nextAttribute, keyFrameAnimationWrapper.getTranslateX().get(nextIndex), forwardControlPoint, null);
                    }
                    if (nextIndex < translateXSize) {
                        i = nextIndex;
                    } else {
                        break;
                    }
                }
            }
        }

        int translateYSize = keyFrameAnimationWrapper.getTranslateY().size();
        // Same two passes over the Trans Y wrappers.
        if (translateYSize >= 2) {
            if (1 < translateYSize) {
                int index = 1;
                while (true) {
                    int nextIndex = index + 1;
                    KeyFrameAttributeWrapper curAttribute = keyFrameAnimationWrapper.getTranslateY().get(index);
                    Pair<PointF, PointF> keyFrameCurvePointF = StoryTemplateKt.getKeyFrameCurvePointF(curAttribute.getCurve());
                    keyFrameAnimationWrapper.getTranslateY().get(index - 1).setForwardControlPoint(keyFrameCurvePointF.getFirst());
                    curAttribute.setBackwardControlPoint(keyFrameCurvePointF.getSecond());
                    if (nextIndex < translateYSize) {
                        index = nextIndex;
                    } else {
                        break;
                    }
                }
            }
            if (translateYSize > 0) {
                int i = 0;
                while (true) {
                    int nextIndex = i + 1;
                    KeyFrameAttributeWrapper curAttribute;
                    KeyFrameAttributeWrapper nextAttribute;
                    long keyframeTime;
                    PointF backwardControlPoint = null;
                    PointF forwardControlPoint = null;
                    if (i == 0) {
                        KeyFrameAttributeWrapper curAttribute2 = keyFrameAnimationWrapper.getTranslateY().get(i);
                        forwardControlPoint = curAttribute2.getForwardControlPoint();
                        backwardControlPoint = curAttribute2.getBackwardControlPoint();
                        curAttribute = curAttribute2;
                        keyframeTime = curAttribute2.getTime();
                    } else {
                        curAttribute = keyFrameAnimationWrapper.getTranslateY().get(i - 1);
                        keyframeTime = 0;
                    }
                    if (i == 0) {
                        nextAttribute = keyFrameAnimationWrapper.getTranslateY().get(nextIndex);
                    } else {
                        KeyFrameAttributeWrapper nextAttribute2 = keyFrameAnimationWrapper.getTranslateY().get(i);
                        forwardControlPoint = nextAttribute2.getForwardControlPoint();
                        backwardControlPoint = nextAttribute2.getBackwardControlPoint();
                        nextAttribute = nextAttribute2;
                        keyframeTime = nextAttribute2.getTime();
                    }
                    if (i == 0 || i == translateYSize - 1) {
                        applyControlPoint(fx, "Trans Y", keyframeTime, curAttribute, nextAttribute, forwardControlPoint, backwardControlPoint);
                    } else {
                        applyControlPoint(fx, "Trans Y", keyframeTime, curAttribute, nextAttribute, null, backwardControlPoint);
                        applyControlPoint(fx, "Trans Y", keyframeTime, nextAttribute, keyFrameAnimationWrapper.getTranslateY().get(nextIndex), forwardControlPoint, null);
                    }
                    if (nextIndex < translateYSize) {
                        i = nextIndex;
                    } else {
                        break;
                    }
                }
            }
        }

        int rotateSize = keyFrameAnimationWrapper.getRotate().size();
        // Same two passes over the Rotation wrappers, whose values are the negated degrees.
        if (rotateSize >= 2) {
            if (1 < rotateSize) {
                int index = 1;
                while (true) {
                    int nextIndex = index + 1;
                    KeyFrameAttributeWrapper curAttribute = keyFrameAnimationWrapper.getRotate().get(index);
                    Pair<PointF, PointF> keyFrameCurvePointF = StoryTemplateKt.getKeyFrameCurvePointF(curAttribute.getCurve());
                    keyFrameAnimationWrapper.getRotate().get(index - 1).setForwardControlPoint(keyFrameCurvePointF.getFirst());
                    curAttribute.setBackwardControlPoint(keyFrameCurvePointF.getSecond());
                    if (nextIndex < rotateSize) {
                        index = nextIndex;
                    } else {
                        break;
                    }
                }
            }
            if (rotateSize > 0) {
                int i = 0;
                while (true) {
                    int nextIndex = i + 1;
                    KeyFrameAttributeWrapper curAttribute;
                    KeyFrameAttributeWrapper nextAttribute;
                    long keyframeTime;
                    PointF backwardControlPoint = null;
                    PointF forwardControlPoint = null;
                    if (i == 0) {
                        KeyFrameAttributeWrapper curAttribute2 = keyFrameAnimationWrapper.getRotate().get(i);
                        forwardControlPoint = curAttribute2.getForwardControlPoint();
                        backwardControlPoint = curAttribute2.getBackwardControlPoint();
                        curAttribute = curAttribute2;
                        keyframeTime = curAttribute2.getTime();
                    } else {
                        curAttribute = keyFrameAnimationWrapper.getRotate().get(i - 1);
                        keyframeTime = 0;
                    }
                    if (i == 0) {
                        nextAttribute = keyFrameAnimationWrapper.getRotate().get(nextIndex);
                    } else {
                        KeyFrameAttributeWrapper nextAttribute2 = keyFrameAnimationWrapper.getRotate().get(i);
                        forwardControlPoint = nextAttribute2.getForwardControlPoint();
                        backwardControlPoint = nextAttribute2.getBackwardControlPoint();
                        nextAttribute = nextAttribute2;
                        keyframeTime = nextAttribute2.getTime();
                    }
                    if (i == 0 || i == rotateSize - 1) {
                        applyControlPoint(fx, "Rotation", keyframeTime, curAttribute, nextAttribute, forwardControlPoint, backwardControlPoint);
                    } else {
                        applyControlPoint(fx, "Rotation", keyframeTime, curAttribute, nextAttribute, null, backwardControlPoint);
                        applyControlPoint(fx, "Rotation", keyframeTime, nextAttribute, keyFrameAnimationWrapper.getRotate().get(nextIndex), forwardControlPoint, null);
                    }
                    if (nextIndex < rotateSize) {
                        i = nextIndex;
                    } else {
                        break;
                    }
                }
            }
        }

        int alphaSize = keyFrameAnimationWrapper.getAlpha().size();
        // Same two passes over the Opacity wrappers; the final break here is a return, which ends
        // the method in the same way.
        if (alphaSize >= 2) {
            if (1 < alphaSize) {
                int index = 1;
                while (true) {
                    int nextIndex = index + 1;
                    KeyFrameAttributeWrapper curAttribute = keyFrameAnimationWrapper.getAlpha().get(index);
                    Pair<PointF, PointF> keyFrameCurvePointF = StoryTemplateKt.getKeyFrameCurvePointF(curAttribute.getCurve());
                    keyFrameAnimationWrapper.getAlpha().get(index - 1).setForwardControlPoint(keyFrameCurvePointF.getFirst());
                    curAttribute.setBackwardControlPoint(keyFrameCurvePointF.getSecond());
                    if (nextIndex < alphaSize) {
                        index = nextIndex;
                    } else {
                        break;
                    }
                }
            }


            if (alphaSize > 0) {
                int i = 0;
                while (true) {
                    int nextIndex = i + 1;
                    KeyFrameAttributeWrapper curAttribute;
                    KeyFrameAttributeWrapper nextAttribute;
                    long keyframeTime;
                    PointF backwardControlPoint = null;
                    PointF forwardControlPoint = null;
                    if (i == 0) {
                        KeyFrameAttributeWrapper curAttribute2 = keyFrameAnimationWrapper.getAlpha().get(i);
                        forwardControlPoint = curAttribute2.getForwardControlPoint();
                        backwardControlPoint = curAttribute2.getBackwardControlPoint();
                        curAttribute = curAttribute2;
                        keyframeTime = curAttribute2.getTime();
                    } else {
                        curAttribute = keyFrameAnimationWrapper.getAlpha().get(i - 1);
                        keyframeTime = 0;
                    }
                    if (i == 0) {
                        nextAttribute = keyFrameAnimationWrapper.getAlpha().get(nextIndex);
                    } else {
                        KeyFrameAttributeWrapper nextAttribute2 = keyFrameAnimationWrapper.getAlpha().get(i);
                        forwardControlPoint = nextAttribute2.getForwardControlPoint();
                        backwardControlPoint = nextAttribute2.getBackwardControlPoint();
                        nextAttribute = nextAttribute2;
                        keyframeTime = nextAttribute2.getTime();
                    }
                    if (i == 0 || i == alphaSize - 1) {
                        applyControlPoint(fx, "Opacity", keyframeTime, curAttribute, nextAttribute, forwardControlPoint, backwardControlPoint);
                    } else {
                        applyControlPoint(fx, "Opacity", keyframeTime, curAttribute, nextAttribute, null, backwardControlPoint);
                        applyControlPoint(fx, "Opacity", keyframeTime, nextAttribute, keyFrameAnimationWrapper.getAlpha().get(nextIndex), forwardControlPoint, null);
                    }
                    if (nextIndex < alphaSize) {
                        i = nextIndex;
                    } else {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Reads the control point pair already stored at keyframeTime, replaces only the sides passed
     * as non-null after mapping them into the segment from curAttribute to nextAttribute, and
     * writes the pair back. This read-modify-write is what lets two calls at the same time set the
     * two sides independently.
     */
    private void applyControlPoint(NvsVideoFx fx, String key, long keyframeTime, KeyFrameAttributeWrapper curAttribute,
                                   KeyFrameAttributeWrapper nextAttribute, PointF forwardControlPoint, PointF backwardControlPoint) {
        if (DEBUG) Log.d("pic_position", "handleKeyFrameControlPoint----start--key--" + key);
        NvsControlPointPair prevPoint = fx.GetKeyFrameControlPoint(key, keyframeTime);
        // With no stored pair, both sides start at (0, 0), and a side not set by this call stays
        // there.
        if (prevPoint == null) {
            prevPoint = new NvsControlPointPair(new NvsPointD(0.0, 0.0), new NvsPointD(0.0, 0.0));
        }
        if (forwardControlPoint != null) {
            if (DEBUG) Log.d("pic_position", "forwardControlPoint:" + forwardControlPoint);
            if (DEBUG) Log.d("pic_position", "forward--key--" + key + ",startFrame valueF:" + curAttribute.getValue());
            if (DEBUG) Log.d("pic_position", "forward--key--" + key + ",endFrame valueF:" + nextAttribute.getValue());
            // The curve point is a fraction of the segment; interpolatePoint turns it into an
            // absolute time and value.
            PointF interpolatePoint = INSTANCE.interpolatePoint(curAttribute, forwardControlPoint, nextAttribute);
            prevPoint.forwardControlPoint = new NvsPointD(interpolatePoint.x, interpolatePoint.y);
        }
        if (backwardControlPoint != null) {
            if (DEBUG) Log.d("pic_position", "backwardControlPoint:" + backwardControlPoint);
            if (DEBUG) Log.d("pic_position", "backward---key--" + key + ",startFrame valueF:" + curAttribute.getValue());
            if (DEBUG) Log.d("pic_position", "backward---key--" + key + ",endFrame valueF:" + nextAttribute.getValue());
            PointF interpolatePoint2 = INSTANCE.interpolatePoint(curAttribute, backwardControlPoint, nextAttribute);
            prevPoint.backwardControlPoint = new NvsPointD(interpolatePoint2.x, interpolatePoint2.y);
        }
        if (DEBUG) Log.d("pic_position", "--key--" + key + "addControlPoint:NvsVideoFx >>>> atTime = " + keyframeTime + ",forwardControlPoint X = " + prevPoint.forwardControlPoint.x + ", Y = " + prevPoint.forwardControlPoint.y);
        if (DEBUG) Log.d("pic_position", "--key--" + key + "addControlPoint:NvsVideoFx >>>> atTime = " + keyframeTime + ", backwardControlPoint X = " + prevPoint.backwardControlPoint.x + ", Y = " + prevPoint.backwardControlPoint.y);
        if (DEBUG) Log.d("pic_position", "handleKeyFrameControlPoint----end--key--" + key);
        // Writes the merged pair back at the same time and key it was read from.
        fx.SetKeyFrameControlPoint(key, keyframeTime, prevPoint);
    }

    /**
     * Maps a normalised curve point into the box spanned by two keyframes, with the first argument
     * as the segment start and the third as its end: x scales time, y scales value. Example: start
     * (0 µs, 1.0), end (1,000,000 µs, 2.0), point (0.25, 0.1) gives (250000, 1.1).
     */
    private PointF interpolatePoint(KeyFrameAttributeWrapper keyFrameAttribute, PointF pointF, KeyFrameAttributeWrapper timeKeyFrame) {
        float timeResult = (float) lerpLong(timeKeyFrame.getTime(), keyFrameAttribute.getTime(), pointF.x);
        float valueResult = (float) lerpDouble(timeKeyFrame.getValue(), keyFrameAttribute.getValue(), pointF.y);
        return new PointF(timeResult, valueResult);
    }

    /**
     * Linear interpolation with the end argument first: start + (end - start) * fraction. The
     * arithmetic is done in float, so large µs times keep only about seven significant digits.
     */
    private double lerpLong(long end, long start, float fraction) {
        return (((float) (end - start)) * fraction) + ((float) start);
    }

    /**
     * Same interpolation in double, for values: start + (end - start) * fraction; a fraction of 0
     * gives start and 1 gives end.
     */
    private double lerpDouble(double end, double start, float fraction) {
        return ((end - start) * fraction) + start;
    }
}
