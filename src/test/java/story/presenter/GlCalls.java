package story.presenter;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEGL14;

import java.util.ArrayList;
import java.util.List;

/**
 * GLES20 as the app's renderers meet it under Robolectric: shaders compile and programs link, names
 * are handed out in turn, and the calls that decide what is drawn are written down in order
 * ("program 5", "use 5", "texture 3", "target 7", "framebuffer 2", "draw"); with {@link Surfaces}, the size of
 * each off-screen surface made ("surface 900x500").
 */
@Implements(GLES20.class)
public class GlCalls {
    public static final List<String> calls = new ArrayList<>();
    private static int names;

    /** the calls from now on */
    public static void clear() {
        calls.clear();
    }

    /** the calls starting with the given word, without it */
    public static List<String> of(String word) {
        List<String> found = new ArrayList<>();
        for (String call : calls) {
            if (call.equals(word) || call.startsWith(word + " ")) found.add(call.substring(word.length()).trim());
        }
        return found;
    }

    @Implementation
    protected static int glCreateShader(int type) {
        return ++names;
    }

    @Implementation
    protected static int glCreateProgram() {
        calls.add("program " + ++names);
        return names;
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
        params[offset] = 1;
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
        params[offset] = 1;
    }

    @Implementation
    protected static void glGenTextures(int n, int[] textures, int offset) {
        for (int i = 0; i < n; i++) textures[offset + i] = 1000 + ++names;
    }

    @Implementation
    protected static void glGenFramebuffers(int n, int[] framebuffers, int offset) {
        for (int i = 0; i < n; i++) framebuffers[offset + i] = ++names;
    }

    @Implementation
    protected static int glCheckFramebufferStatus(int target) {
        return GLES20.GL_FRAMEBUFFER_COMPLETE;
    }

    @Implementation
    protected static void glUseProgram(int program) {
        calls.add("use " + program);
    }

    @Implementation
    protected static void glBindTexture(int target, int texture) {
        if (texture != 0) calls.add("texture " + texture);
    }

    @Implementation
    protected static void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level) {
        if (texture != 0) calls.add("target " + texture);
    }

    @Implementation
    protected static void glBindFramebuffer(int target, int framebuffer) {
        calls.add("framebuffer " + framebuffer);
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        calls.add("draw");
    }

    @Implementation
    protected static void glDeleteProgram(int program) {
        calls.add("delete " + program);
    }

    /** EGL14 as Robolectric has it, with each pixel-buffer surface's size written down */
    @Implements(EGL14.class)
    public static class Surfaces extends ShadowEGL14 {
        @Implementation
        protected static EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attributes, int offset) {
            int width = 0, height = 0;
            for (int i = offset; i + 1 < attributes.length; i += 2) {
                if (attributes[i] == EGL14.EGL_WIDTH) width = attributes[i + 1];
                if (attributes[i] == EGL14.EGL_HEIGHT) height = attributes[i + 1];
            }
            calls.add("surface " + width + "x" + height);
            return ShadowEGL14.eglCreatePbufferSurface(display, config, attributes, offset);
        }
    }
}
