/*
 * The GL image-processing library's off-screen surface: an EGL context with a pixel-buffer surface
 * of the given size, made current before the pipeline draws its frame. Where no EGL display is to
 * be had, the frame is drawn on the current context.
 */
package story.presenter;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import project.android.imageprocessing.FastImageProcessingPipeline;

/**
 * EGL objects are made on the first render and kept until destroy; width and height fix the
 * pbuffer size.
 */
public class SizeHolder {
    private final int width;
    private final int height;
    private FastImageProcessingPipeline pipeline;
    private EGLDisplay display;
    private EGLContext context;
    private EGLSurface surface;

    public SizeHolder(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setPipeline(FastImageProcessingPipeline pipeline) {
        this.pipeline = pipeline;
    }

    /**
     * With no pipeline nothing is drawn and no EGL setup happens.
     */
    public void render() {
        if (pipeline != null) {
            makeCurrent();
            pipeline.drawFrame();
        }
    }

    private void makeCurrent() {
        // Setup runs only while display is null; if the lookup, initialisation or config choice
        // fails it returns with display still null, the frame is drawn on whatever context is
        // current, and the next render tries again.
        if (display == null) {
            EGLDisplay found = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            if (found == null || found == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(found, version, 0, version, 1)) {
                return;
            }
            // Asks for an ES 2 capable pbuffer config with 8 bits for each of red, green, blue and
            // alpha; only the first match is used.
            int[] attributes = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE,
                    EGL14.EGL_PBUFFER_BIT, EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            if (!EGL14.eglChooseConfig(found, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
                // Terminates the display just initialised so a failed attempt leaves it closed.
                EGL14.eglTerminate(found);
                return;
            }
            display = found;
            // An ES 2 context sharing with no other context, so objects from other contexts are
            // not visible in it.
            context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                    new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        }
        // Runs on every render because an EGL context is current per thread.
        EGL14.eglMakeCurrent(display, surface, surface, context);
    }

    public void destroy() {
        pipeline = null;
        if (display != null) {
            // Unbinds first so the surface and context are not current when they are destroyed.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglTerminate(display);
            // With display null, a render after a new setPipeline sets EGL up again.
            display = null;
        }
    }
}
