package com.veltatix.base.utils;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.engine.bean.TimelineData;
import com.veltatix.engine.bean.TimelineDataUtil;

/**
 * Timeline resolutions: a media file's picture size made even and no longer than 1080 on its
 * short side, and timelines of a project's resolution.
 */
public final class ResolutionUtils {

    private static final int MAX_SHORT_SIDE = 1080;

    private ResolutionUtils() {
    }

    public static int getWidth(NvsVideoResolution resolution) {
        return resolution == null ? 0 : resolution.imageWidth;
    }

    public static int getHeight(NvsVideoResolution resolution) {
        return resolution == null ? 0 : resolution.imageHeight;
    }

    /** The file's picture size (rotation applied), scaled so its short side is at most 1080. */
    public static NvsVideoResolution createVideoResolution(String path) {
        int width = 720;
        int height = 1280;
        NvsAVFileInfo info = NvsStreamingContext.getInstance().getAVFileInfo(path);
        if (info != null) {
            NvsSize size = info.getVideoStreamDimension(0);
            boolean rotated = info.getVideoStreamRotation(0) % 2 == 1;
            width = rotated ? size.height : size.width;
            height = rotated ? size.width : size.height;
        }
        float scale = Math.min(1f, MAX_SHORT_SIDE / (float) Math.max(1, Math.min(width, height)));
        NvsVideoResolution resolution = new NvsVideoResolution();
        resolution.imageWidth = Math.max(2, (int) (width * scale) / 2 * 2);
        resolution.imageHeight = Math.max(2, (int) (height * scale) / 2 * 2);
        resolution.imagePAR = new NvsRational(1, 1);
        return resolution;
    }

    /** A timeline of the project's resolution, or of the file's when the project has none. */
    public static NvsTimeline createTimeline(TimelineData data, String path) {
        NvsVideoResolution resolution = data == null ? null : data.getVideoResolution();
        if (resolution == null) {
            resolution = createVideoResolution(path);
        }
        NvsAudioResolution audio = new NvsAudioResolution();
        audio.sampleRate = 44100;
        audio.channelCount = 2;
        return NvsStreamingContext.getInstance().createTimeline(resolution, new NvsRational(25, 1), audio);
    }

    /** A timeline of the project's resolution with all of the project on it. */
    public static NvsTimeline createTimeline(TimelineData data) {
        NvsTimeline timeline = createTimeline(data, null);
        TimelineDataUtil.buildTimeline(timeline, data);
        return timeline;
    }

    /** Puts the project on the timeline again, after a change of the project. */
    public static void refreshTimeline(NvsTimeline timeline, TimelineData data) {
        TimelineDataUtil.buildTimeline(timeline, data);
    }
}
