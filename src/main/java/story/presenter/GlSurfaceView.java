/*
 * Runs a FrameRenderer on its own handler thread, with an EGL context made current on a given
 * Surface. The renderer and render mode should be set before setSurface, which starts the thread
 * and runs EGL setup and onSurfaceCreated there. Draws are posted to that thread, either when the
 * renderer requests one or every 16 ms in continuous mode. Each swap is stamped with the latest
 * presentation time. release posts the teardown and then ends the thread.
 */
package story.presenter;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

/**
 * An off-screen GLSurfaceView: a GL thread with an EGL window surface on a given Surface (the
 * encoder's input). Each drawn frame is stamped with the presentation time set last.
 */
public final class GlSurfaceView {

    public enum RenderMode {
        RENDER_WHEN_DIRTY,
        RENDER_CONTINUOUSLY
    }

    /**
     * The Android recordable attribute, requested in initEgl so the window surface can feed a
     * video encoder.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;
    private FrameRenderer renderer;
    private RenderMode renderMode = RenderMode.RENDER_CONTINUOUSLY;
    /**
     * Volatile because it is set from the caller's thread and read on the GL thread in drawFrame.
     */
    private volatile long presentationTimeUs;
    private HandlerThread thread;
    private Handler handler;
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    /**
     * A single Runnable instance, so removeCallbacks can find a pending draw and drop it.
     */
    private final Runnable drawRunnable = this::drawFrame;

    public void setRenderer(FrameRenderer renderer) {
        this.renderer = renderer;
    }

    public void setRenderMode(RenderMode renderMode) {
        this.renderMode = renderMode;
    }

    public void setPresentationTimeUs(long presentationTimeUs) {
        this.presentationTimeUs = presentationTimeUs;
    }

    /**
     * Starts the GL thread drawing into surface; the renderer's onSurfaceCreated runs there.
     */
    public void setSurface(final Surface surface, final int width, final int height) {
        thread = new HandlerThread("crop-gl");
        thread.start();
        handler = new Handler(thread.getLooper());
        // Every EGL and GL call must run on the thread where the context is current, so setup is
        // posted to the new thread.
        handler.post(() -> {
            initEgl(surface);
            android.opengl.GLES20.glViewport(0, 0, width, height);
            if (renderer != null) {
                // The request action is handed over before onSurfaceCreated, so frames that arrive
                // during creation can already ask for a draw.
                renderer.setRequestRender(this::requestRender);
                renderer.onSurfaceCreated();
            }
            if (renderMode == RenderMode.RENDER_CONTINUOUSLY) {
                requestRender();
            }
        });
    }

    /**
     * Dropping the pending draw before posting folds several quick requests into one draw.
     */
    private void requestRender() {
        Handler h = handler;
        if (h != null) {
            h.removeCallbacks(drawRunnable);
            h.post(drawRunnable);
        }
    }

    private void drawFrame() {
        // Also covers any draw still queued after release, because the teardown resets eglSurface.
        if (renderer == null || eglSurface == EGL14.EGL_NO_SURFACE) {
            return;
        }
        renderer.onDrawFrame();
        // EGL takes nanoseconds, so 33,333 us becomes 33,333,000 ns; it is set before the swap
        // because it stamps the frame being swapped.
        EGLExt.eglPresentationTimeANDROID(display, eglSurface, presentationTimeUs * 1000L);
        EGL14.eglSwapBuffers(display, eglSurface);
        Handler h = handler;
        // Continuous mode reschedules itself about 60 times a second, and stops once release has
        // cleared handler.
        if (renderMode == RenderMode.RENDER_CONTINUOUSLY && h != null) {
            h.postDelayed(drawRunnable, 16L);
        }
    }

    private void initEgl(Surface surface) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // The major and minor version are written into slots 0 and 1.
        EGL14.eglInitialize(display, version, 0, version, 1);
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Only the first matching config is taken.
        EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0);
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], surface, new int[]{EGL14.EGL_NONE}, 0);
        EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context);
    }

    /**
     * Tears down the renderer and EGL on the GL thread, then ends the thread.
     */
    public void release() {
        final Handler h = handler;
        if (h == null) {
            return;
        }
        // Clearing handler first stops requestRender and the continuous loop from posting, and
        // makes a second release return at once.
        handler = null;
        h.post(() -> {
            if (renderer != null) {
                renderer.onSurfaceDestroyed();
            }
            if (display != EGL14.EGL_NO_DISPLAY) {
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                EGL14.eglDestroySurface(display, eglSurface);
                EGL14.eglDestroyContext(display, context);
                EGL14.eglTerminate(display);
            }
            eglSurface = EGL14.EGL_NO_SURFACE;
            display = EGL14.EGL_NO_DISPLAY;
            // quitSafely lets messages that are already due run first, then ends the looper.
            thread.quitSafely();
        });
    }
}
