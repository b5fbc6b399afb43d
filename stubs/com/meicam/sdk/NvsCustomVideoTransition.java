// Stand-in for the Meicam video SDK's NvsCustomVideoTransition (not served): the renderer
// interface of a custom transition between two clips and the frame data of each rendered frame.
package com.meicam.sdk;

public class NvsCustomVideoTransition {

    public static class RenderContext {
        public NvsCustomVideoFx.VideoFrame outGoingVideoFrame;
        public NvsCustomVideoFx.VideoFrame comingInVideoFrame;
        public NvsCustomVideoFx.VideoFrame outputVideoFrame;
        public float progress;
        public long effectTime;
        public long effectStartTime;
        public long effectEndTime;
    }

    public interface Renderer {
        void onInit();

        void onCleanup();

        void onPreloadResources();

        void onRender(RenderContext renderContext);
    }
}
