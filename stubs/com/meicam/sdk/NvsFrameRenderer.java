// Stand-in for the Meicam engine's frame rendering (inside the SDK, not served): for the frame at a
// timeline position it runs the custom renderers the app attached, as the engine does while playing,
// seeking or compiling: each custom fx of the clip under the position in its chain order, the custom
// transition over the last part of a clip, then the timeline fx over the position. A renderer is
// initialised (onInit, onPreloadResources) before its first frame and cleaned up with its timeline.
// Frames are textures (GLES20 names) handed from pass to pass; nothing is decoded.
package com.meicam.sdk;

import android.opengl.GLES20;

import java.util.LinkedHashSet;
import java.util.Set;

final class NvsFrameRenderer {
    private static final Set<Object> initialised = new LinkedHashSet<>();

    private NvsFrameRenderer() {
    }

    static void renderFrame(NvsTimeline timeline, long position) {
        if (timeline == null) return;
        NvsVideoResolution res = timeline.getVideoRes();
        int width = res == null ? 720 : res.imageWidth;
        int height = res == null ? 1280 : res.imageHeight;
        NvsCustomVideoFx.VideoFrame frame = null;
        for (int t = 0; t < timeline.videoTrackCount(); t++) {
            NvsVideoTrack track = timeline.getVideoTrackByIndex(t);
            NvsVideoClip clip = track.getClipByTimelinePosition(position);
            if (clip == null) continue;
            frame = renderClip(clip, position, width, height);
            NvsVideoTransition transition = clip.transition;
            NvsVideoClip next = track.getClipByIndex(clip.getIndex() + 1);
            long start = clip.getOutPoint() - transitionDuration(transition);
            if (transition != null && transition.renderer != null && next != null && position >= start) {
                NvsCustomVideoTransition.RenderContext context = new NvsCustomVideoTransition.RenderContext();
                context.outGoingVideoFrame = frame;
                context.comingInVideoFrame = renderClip(next, next.getInPoint(), width, height);
                context.outputVideoFrame = newFrame(width, height);
                context.effectStartTime = start;
                context.effectEndTime = clip.getOutPoint();
                context.effectTime = position;
                context.progress = (float) (position - start) / Math.max(1, transitionDuration(transition));
                init(transition.renderer);
                transition.renderer.onRender(context);
                frame = context.outputVideoFrame;
            }
        }
        for (NvsTimelineVideoFx fx : timeline.timelineFxList) {
            if (fx.renderer != null && position >= fx.getInPoint() && position < fx.getOutPoint()) {
                frame = renderFx(fx.renderer, frame == null ? newFrame(width, height) : frame, fx.getInPoint(), fx.getOutPoint(), position);
            }
        }
    }

    private static long transitionDuration(NvsVideoTransition transition) {
        return transition == null ? 0 : transition.duration;
    }

    private static NvsCustomVideoFx.VideoFrame renderClip(NvsVideoClip clip, long position, int width, int height) {
        NvsCustomVideoFx.VideoFrame frame = newFrame(width, height);
        for (int i = 0; i < clip.getFxCount(); i++) {
            NvsVideoFx fx = clip.getFxByIndex(i);
            if (fx.renderer != null) {
                frame = renderFx(fx.renderer, frame, clip.getInPoint(), clip.getOutPoint(), position);
            }
        }
        return frame;
    }

    private static NvsCustomVideoFx.VideoFrame renderFx(NvsCustomVideoFx.Renderer renderer, NvsCustomVideoFx.VideoFrame input, long start, long end, long position) {
        NvsCustomVideoFx.RenderContext context = new NvsCustomVideoFx.RenderContext();
        context.inputVideoFrame = input;
        context.outputVideoFrame = newFrame(input.width, input.height);
        context.effectStartTime = start;
        context.effectEndTime = end;
        context.effectTime = position;
        if (initialised.add(renderer)) {
            renderer.onInit();
            renderer.onPreloadResources();
        }
        renderer.onRender(context);
        return context.outputVideoFrame;
    }

    private static void init(NvsCustomVideoTransition.Renderer renderer) {
        if (initialised.add(renderer)) {
            renderer.onInit();
            renderer.onPreloadResources();
        }
    }

    private static NvsCustomVideoFx.VideoFrame newFrame(int width, int height) {
        NvsCustomVideoFx.VideoFrame frame = new NvsCustomVideoFx.VideoFrame();
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        frame.texId = texture[0];
        frame.width = width;
        frame.height = height;
        frame.isUpsideDownTexture = true;
        return frame;
    }

    /** Cleans up the renderers of the timeline that have drawn a frame. */
    static void release(NvsTimeline timeline) {
        if (timeline == null) return;
        for (int t = 0; t < timeline.videoTrackCount(); t++) {
            NvsVideoTrack track = timeline.getVideoTrackByIndex(t);
            for (int c = 0; c < track.clips.size(); c++) {
                NvsVideoClip clip = track.getClipByIndex(c);
                for (int i = 0; i < clip.getFxCount(); i++) {
                    NvsCustomVideoFx.Renderer renderer = clip.getFxByIndex(i).renderer;
                    if (renderer != null && initialised.remove(renderer)) renderer.onCleanup();
                }
                if (clip.transition != null && clip.transition.renderer != null && initialised.remove(clip.transition.renderer)) {
                    clip.transition.renderer.onCleanup();
                }
            }
        }
        for (NvsTimelineVideoFx fx : timeline.timelineFxList) {
            if (fx.renderer != null && initialised.remove(fx.renderer)) fx.renderer.onCleanup();
        }
    }
}
