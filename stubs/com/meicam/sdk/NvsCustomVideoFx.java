// Stand-in for the Meicam video SDK's NvsCustomVideoFx (not served): the renderer interface of a
// custom video effect and the frame data the engine hands to it on each rendered frame.
package com.meicam.sdk;

public class NvsCustomVideoFx {

    public static class VideoFrame {
        public int texId;
        public int width;
        public int height;
        public boolean isUpsideDownTexture;
    }

    public static class RenderContext {
        public VideoFrame inputVideoFrame;
        public VideoFrame outputVideoFrame;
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
