// Stand-in for the Meicam video SDK's NvsStreamingContext (not served): the engine. It keeps no renderer:
// playback moves the position with the clock and reports it through the callbacks on the main thread;
// compiling reports progress, then leaves a file at the path asked for (a copy of the first video clip's
// file, or an empty file) and reports the end as the SDK does: a failure first, then onCompileCompleted
// (cancelled or not), then onCompileFinished in every case.
package com.meicam.sdk;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

// Each frame it plays, seeks to or compiles runs the app's custom renderers (NvsFrameRenderer).
public class NvsStreamingContext {
    public static final int STREAMING_ENGINE_STATE_STOPPED = 0;
    public static final int STREAMING_ENGINE_STATE_PLAYBACK = 3;
    public static final int STREAMING_ENGINE_STATE_SEEKING = 4;
    public static final int STREAMING_ENGINE_STATE_COMPILE = 5;
    private static final long TICK_MS = 40;
    private static NvsStreamingContext instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final NvsAssetPackageManager assetPackageManager = new NvsAssetPackageManager();
    private int state = STREAMING_ENGINE_STATE_STOPPED;
    private NvsTimeline currentTimeline;
    private long position;
    private long endPosition;
    private long lastTickMs;
    private int compileProgress;
    private String compilePath;
    private boolean compilePaused;
    private int customCompileVideoHeight;
    private Hashtable<String, Object> compileConfigurations;
    private CompileCallback compileCallback;
    private CompileCallback2 compileCallback2;
    private HardwareErrorCallback hardwareErrorCallback;
    private PlaybackCallback playbackCallback;
    private PlaybackCallback2 playbackCallback2;
    private StreamingEngineCallback streamingEngineCallback;

    /**
     * The instance is made on the first call here, with no license or Android context; the SDK's
     * getInstance gives null until its init has been called.
     */
    public static synchronized NvsStreamingContext getInstance() {
        if (instance == null) instance = new NvsStreamingContext();
        return instance;
    }

    public NvsTimeline createTimeline(NvsVideoResolution videoRes, NvsRational videoFps, NvsAudioResolution audioRes) {
        return new NvsTimeline(videoRes, videoFps, audioRes);
    }

    public boolean removeTimeline(NvsTimeline timeline) {
        NvsFrameRenderer.release(timeline);
        if (timeline == currentTimeline) {
            stop();
            currentTimeline = null;
        }
        return timeline != null;
    }

    /**
     * Does nothing here, whichever value asynchronous has; the SDK frees the engine's cached
     * resources.
     */
    public void clearCachedResources(boolean asynchronous) {
    }

    public boolean connectTimelineWithLiveWindow(NvsTimeline timeline, NvsLiveWindow liveWindow) {
        if (liveWindow == null) return false;
        liveWindow.timeline = timeline;
        return true;
    }

    private void setState(int newState) {
        if (state == newState) return;
        state = newState;
        if (streamingEngineCallback != null) streamingEngineCallback.onStreamingEngineStateChanged(newState);
    }

    public int getStreamingEngineState() {
        return state;
    }

    public long getTimelineCurrentPosition(NvsTimeline timeline) {
        return timeline == currentTimeline ? position : 0;
    }

    private final Runnable playbackTick = new Runnable() {
        @Override
        public void run() {
            if (state != STREAMING_ENGINE_STATE_PLAYBACK) return;
            long now = SystemClock.uptimeMillis();
            position = Math.min(endPosition, position + (now - lastTickMs) * 1000);
            lastTickMs = now;
            NvsTimeline timeline = currentTimeline;
            NvsFrameRenderer.renderFrame(timeline, position);
            if (playbackCallback2 != null) playbackCallback2.onPlaybackTimelinePosition(timeline, position);
            if (position >= endPosition) {
                setState(STREAMING_ENGINE_STATE_STOPPED);
                if (playbackCallback != null) playbackCallback.onPlaybackEOF(timeline);
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    /** endTime below 0 plays to the end of the timeline. */
    public boolean playbackTimeline(NvsTimeline timeline, long startTime, long endTime, int videoSizeMode, boolean preload, int flags) {
        // videoSizeMode and flags are ignored here, and the position moves with the clock rather
        // than with decoded frames.
        if (timeline == null) return false;
        stop();
        currentTimeline = timeline;
        long duration = timeline.getDuration();
        endPosition = endTime < 0 || endTime > duration ? duration : endTime;
        position = Math.max(0, Math.min(startTime, endPosition));
        lastTickMs = SystemClock.uptimeMillis();
        setState(STREAMING_ENGINE_STATE_PLAYBACK);
        if (preload && playbackCallback != null) playbackCallback.onPlaybackPreloadingCompletion(timeline);
        if (streamingEngineCallback != null) streamingEngineCallback.onFirstVideoFramePresented(timeline);
        handler.postDelayed(playbackTick, TICK_MS);
        return true;
    }

    public boolean seekTimeline(NvsTimeline timeline, long timestamp, int videoSizeMode, int flags) {
        if (timeline == null) return false;
        stop();
        currentTimeline = timeline;
        position = Math.max(0, Math.min(timestamp, timeline.getDuration()));
        NvsFrameRenderer.renderFrame(timeline, position);
        if (streamingEngineCallback != null) streamingEngineCallback.onFirstVideoFramePresented(timeline);
        return true;
    }

    public void stop() {
        NvsTimeline timeline = currentTimeline;
        if (state == STREAMING_ENGINE_STATE_PLAYBACK) {
            handler.removeCallbacks(playbackTick);
            setState(STREAMING_ENGINE_STATE_STOPPED);
            if (playbackCallback != null) playbackCallback.onPlaybackStopped(timeline);
        } else if (state == STREAMING_ENGINE_STATE_COMPILE) {
            handler.removeCallbacks(compileTick);
            compilePaused = false;
            new File(compilePath).delete();
            setState(STREAMING_ENGINE_STATE_STOPPED);
            if (compileCallback2 != null) compileCallback2.onCompileCompleted(timeline, true);
            if (compileCallback != null) compileCallback.onCompileFinished(timeline);
        }
    }

    /**
     * The flags are ignored here and the call does just what stop() does.
     */
    public void stop(int flags) {
        stop();
    }

    /** A black picture of the timeline's size scaled by proxyScale. */
    public Bitmap grabImageFromTimeline(NvsTimeline timeline, long timestamp, NvsRational proxyScale) {
        // The timestamp is ignored here, so every time gives the same black picture; the SDK
        // renders the timeline's frame at that time.
        if (timeline == null) return null;
        NvsVideoResolution res = timeline.getVideoRes();
        int num = proxyScale == null ? 1 : proxyScale.num, den = proxyScale == null ? 1 : Math.max(1, proxyScale.den);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, res.imageWidth * num / den), Math.max(1, res.imageHeight * num / den), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        return bitmap;
    }

    private final Runnable compileTick = new Runnable() {
        @Override
        public void run() {
            if (state != STREAMING_ENGINE_STATE_COMPILE) return;
            NvsTimeline timeline = currentTimeline;
            if (!compilePaused) {
                compileProgress = Math.min(100, compileProgress + 10);
                NvsFrameRenderer.renderFrame(timeline, timeline.getDuration() * (compileProgress - 10) / 90);
                if (compileCallback != null) compileCallback.onCompileProgress(timeline, compileProgress);
            }
            if (compileProgress < 100) {
                handler.postDelayed(this, TICK_MS);
                return;
            }
            boolean written = writeOutput(timeline, compilePath);
            setState(STREAMING_ENGINE_STATE_STOPPED);
            if (!written) {
                if (hardwareErrorCallback != null) hardwareErrorCallback.onHardwareError(1, compilePath);
                if (compileCallback != null) compileCallback.onCompileFailed(timeline);
            }
            if (compileCallback2 != null) compileCallback2.onCompileCompleted(timeline, false);
            if (compileCallback != null) compileCallback.onCompileFinished(timeline);
        }
    };

    private static boolean writeOutput(NvsTimeline timeline, String path) {
        File out = new File(path);
        File parent = out.getParentFile();
        if (parent != null) parent.mkdirs();
        NvsVideoTrack track = timeline.getVideoTrackByIndex(0);
        NvsVideoClip clip = track == null ? null : track.getClipByIndex(0);
        File source = clip == null || clip.getVideoType() != NvsVideoClip.VIDEO_CLIP_TYPE_AV ? null : new File(clip.getFilePath());
        try (OutputStream os = new FileOutputStream(out)) {
            if (source != null && source.isFile()) {
                try (InputStream is = new FileInputStream(source)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = is.read(buffer)) > 0) os.write(buffer, 0, n);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * startTime, endTime, both grades and the flags are ignored here, so progress always runs over
     * the whole timeline in ten steps of 10; the SDK encodes only the range asked for, at the
     * grades given.
     */
    public boolean compileTimeline(NvsTimeline timeline, long startTime, long endTime, String outputFilePath, int videoResolutionGrade, int videoBitrateGrade, int flags) {
        if (timeline == null || outputFilePath == null) return false;
        stop();
        currentTimeline = timeline;
        compilePath = outputFilePath;
        compileProgress = 0;
        compilePaused = false;
        setState(STREAMING_ENGINE_STATE_COMPILE);
        handler.postDelayed(compileTick, TICK_MS);
        return true;
    }

    /**
     * Kept but never read here; the SDK uses it for the height of the compiled video.
     */
    public void setCustomCompileVideoHeight(int height) {
        customCompileVideoHeight = height;
    }

    /**
     * Kept but never read here; the SDK applies these settings when it compiles.
     */
    public void setCompileConfigurations(Hashtable<String, Object> configurations) {
        compileConfigurations = configurations;
    }

    public boolean pauseCompiling() {
        if (state != STREAMING_ENGINE_STATE_COMPILE) return false;
        compilePaused = true;
        return true;
    }

    public boolean resumeCompiling() {
        if (!compilePaused) return false;
        compilePaused = false;
        return true;
    }

    public boolean isCompilingPaused() {
        return compilePaused;
    }

    public NvsAVFileInfo getAVFileInfo(String path) {
        return NvsAVFileInfo.read(path);
    }

    public NvsVideoFrameRetriever createVideoFrameRetriever(String path) {
        return new NvsVideoFrameRetriever(path);
    }

    /** Frames between key frames; not known here, so every frame is taken as one. */
    public int detectVideoFileKeyframeInterval(String path) {
        return 1;
    }

    /**
     * A short fixed list here; the SDK asks its engine for the names of all its builtin effects.
     */
    public List<String> getAllBuiltinVideoFxNames() {
        return Arrays.asList("Gaussian Blur", "Sharpen", "Vignette");
    }

    /**
     * A short fixed list here; the SDK asks its engine for the names of all its builtin
     * transitions.
     */
    public List<String> getAllBuiltinVideoTransitionNames() {
        return Arrays.asList("Fade", "Dip To Black", "Dip To White", "Push To Right");
    }

    public NvsAssetPackageManager getAssetPackageManager() {
        return assetPackageManager;
    }

    public void setCompileCallback(CompileCallback callback) {
        compileCallback = callback;
    }

    public void setCompileCallback2(CompileCallback2 callback) {
        compileCallback2 = callback;
    }

    public void setHardwareErrorCallback(HardwareErrorCallback callback) {
        hardwareErrorCallback = callback;
    }

    public void setPlaybackCallback(PlaybackCallback callback) {
        playbackCallback = callback;
    }

    public void setPlaybackCallback2(PlaybackCallback2 callback) {
        playbackCallback2 = callback;
    }

    public void setStreamingEngineCallback(StreamingEngineCallback callback) {
        streamingEngineCallback = callback;
    }

    public interface CompileCallback {
        void onCompileProgress(NvsTimeline timeline, int progress);

        void onCompileFinished(NvsTimeline timeline);

        void onCompileFailed(NvsTimeline timeline);
    }

    public interface CompileCallback2 {
        void onCompileCompleted(NvsTimeline timeline, boolean isCanceled);
    }

    public interface HardwareErrorCallback {
        void onHardwareError(int errorType, String stringInfo);
    }

    public interface PlaybackCallback {
        void onPlaybackPreloadingCompletion(NvsTimeline timeline);

        void onPlaybackStopped(NvsTimeline timeline);

        void onPlaybackEOF(NvsTimeline timeline);
    }

    public interface PlaybackCallback2 {
        void onPlaybackTimelinePosition(NvsTimeline timeline, long position);
    }

    public interface StreamingEngineCallback {
        void onStreamingEngineStateChanged(int state);

        void onFirstVideoFramePresented(NvsTimeline timeline);
    }
}
