/*
 * Places an image watermark on a video timeline, with its size and margins laid out for a 720 px
 * wide frame and rescaled to the timeline's real width. When the resolution is known, it also
 * stores the watermark size and offset as fractions of the timeline in EditStateHolder.
 */
package com.garrilia.story.utils;

import android.util.Log;

import com.meicam.sdk.NvsTimeline;

import com.garrilia.story.vieka.util.EditStateHolder;

import story.presenter.BuildConfig;
import story.presenter.ScreenUtil;

public final class WaterMarkUtil {

    public static final WaterMarkUtil INSTANCE = new WaterMarkUtil();

    private WaterMarkUtil() {
    }

    public final void addWatermark(NvsTimeline timeline, String imagePath) {
        // The enabled flag follows imagePath alone and is set before the null checks, so a null
        // timeline with a path still marks it enabled while adding nothing.
        EditStateHolder.INSTANCE.setEnabled(imagePath != null);
        if (imagePath == null || timeline == null) {
            return;
        }
        int w = 720;
        //水印的原图片宽 192, 高 92
        int pictureW = 192;
        int pictureH = 92;
        //原图片与画布的间距 x 8，y 10
        int marginX = ScreenUtil.dpToPx(8);
        int marginY = ScreenUtil.dpToPx(10);
        float timelineWidth = 0, timelineHeight = 0;
        // With no video resolution, both sizes stay 0, the scaling block is skipped, and the
        // watermark goes on at 192 by 92 with unscaled margins.
        if (timeline.getVideoRes() != null) {
            timelineWidth = timeline.getVideoRes().imageWidth;
            timelineHeight = timeline.getVideoRes().imageHeight;
        }
        if (BuildConfig.DEBUG) {
            Log.d("WaterMarkUtil", "videoRes.imageWidth = " + (timeline.getVideoRes() == null ? null : timeline.getVideoRes().imageWidth)
                    + ", videoRes.imageHeight = " + (timeline.getVideoRes() == null ? null : timeline.getVideoRes().imageHeight));
            Log.d("WaterMarkUtil", "timelineWidth = " + timelineWidth + ", timelineHeight = " + timelineHeight);
            Log.d("WaterMarkUtil", "before marginX = " + marginX + ", marginY = " + marginY);
        }
        if (timelineWidth > 0 && timelineHeight > 0) {
            // Dividing by s = 720 / timelineWidth scales every value by timelineWidth / 720. For a
            // 1080 by 1920 timeline, the watermark becomes 288 by 138, and a 24 px margin becomes
            // 36.
            float s = w / timelineWidth;
            int wm = (int) (pictureW / s);
            int hh = (int) (pictureH / s);
            marginX = (int) (marginX / s);
            marginY = (int) (marginY / s);
            pictureW = wm;
            pictureH = hh;
            // The stored ratios are fractions of the timeline size, here 288 / 1080 and 138 /
            // 1920. They are not updated when the resolution is unknown.
            EditStateHolder.INSTANCE.setScaleX(pictureW / timelineWidth);
            EditStateHolder.INSTANCE.setScaleY(pictureH / timelineHeight);
            EditStateHolder.INSTANCE.setTranslateX(marginX / timelineWidth);
            EditStateHolder.INSTANCE.setTranslateY(marginY / timelineHeight);
        }
        if (BuildConfig.DEBUG) {
            Log.d("WaterMarkUtil", "after marginX = " + marginX + ", marginY = " + marginY);
            Log.d("WaterMarkUtil", "pictureW = " + pictureW + ", pictureH = " + pictureH);
        }
        // The scaled size and margins are passed together with the fixed arguments 1.f and 1.
        timeline.addWatermark(imagePath, pictureW, pictureH, 1.f, 1, marginX, marginY);
    }
}
