/*
 * Shows frames that a producer queues into a SurfaceTexture by drawing them as a quad onto the
 * current GL surface. onSurfaceCreated runs on the GL thread and builds the shader program, the
 * external texture and the SurfaceTexture, then passes the SurfaceTexture to the listener. Each
 * queued frame runs the request-render action, and the GL thread then calls onDrawFrame, which
 * latches the frame and draws it with the given vertex and texture coordinates. setSize must come
 * before drawing, or the viewport stays 0 by 0. onSurfaceDestroyed frees the texture, program and
 * SurfaceTexture.
 */
package story.presenter;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Draws the decoder's frames, which arrive in an external texture, onto the whole output through
 * the given texture coordinates, so only the cropped part of the frame is kept. Coordinates are
 * four x,y corners in triangle-strip order: bottom-right, bottom-left, top-right, top-left.
 */
public final class FrameDrawer implements FrameRenderer {
    /**
     * Clip-space corners covering the whole viewport, in the same bottom-right, bottom-left,
     * top-right, top-left order as the texture coordinates.
     */
    private static final float[] FULL_VERTICES = {1f, -1f, -1f, -1f, 1f, 1f, -1f, 1f};
    /**
     * Positions pass through unchanged, and texture coordinates are multiplied by the
     * SurfaceTexture's transform, so the frame's own orientation is applied on top of the given
     * crop.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTexCoord;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = aPosition;\n"
                    + "  vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
                    + "}\n";
    /**
     * An external OES texture can only be read through samplerExternalOES, which needs this
     * extension line first.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(sTexture, vTexCoord);\n"
                    + "}\n";

    /**
     * Direct buffers in native byte order, because glVertexAttribPointer reads them from native
     * memory.
     */
    private final FloatBuffer texCoords;
    private final FloatBuffer vertices;
    private final float[] texMatrix = new float[16];
    private int width;
    private int height;
    private int program;
    private int textureId;
    private SurfaceTexture surfaceTexture;
    private Runnable requestRender;
    private Function1<? super SurfaceTexture, Unit> onSurfaceTextureAvailable;

    public FrameDrawer(float[] textureCoords, float[] vertexCoords) {
        this.texCoords = toBuffer(textureCoords);
        this.vertices = toBuffer(vertexCoords);
    }

    /**
     * Bit 2 of mask draws over the whole output.
     */
    public FrameDrawer(float[] textureCoords, float[] vertexCoords, int mask, DefaultConstructorMarker marker) {
        // Mask 2 or 3 replaces vertexCoords with FULL_VERTICES, and mask 0 keeps vertexCoords.
        this(textureCoords, (mask & 2) != 0 ? FULL_VERTICES : vertexCoords);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Must be set before onSurfaceCreated, because the SurfaceTexture is passed on only at that
     * point.
     */
    public void setOnSurfaceTextureAvailable(Function1<? super SurfaceTexture, Unit> listener) {
        this.onSurfaceTextureAvailable = listener;
    }

    @Override
    public void setRequestRender(Runnable requestRender) {
        this.requestRender = requestRender;
    }

    @Override
    public void onSurfaceCreated() {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        // The parameters below apply to the external target, which is the one the SurfaceTexture
        // fills.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        surfaceTexture = new SurfaceTexture(textureId);
        // Reads the field once, so the null check and the run see the same action.
        surfaceTexture.setOnFrameAvailableListener(texture -> {
            Runnable render = requestRender;
            if (render != null) {
                render.run();
            }
        });
        if (onSurfaceTextureAvailable != null) {
            onSurfaceTextureAvailable.invoke(surfaceTexture);
        }
    }

    @Override
    public void onDrawFrame() {
        // Nothing has been built before onSurfaceCreated, and nothing is left after
        // onSurfaceDestroyed.
        if (surfaceTexture == null) {
            return;
        }
        surfaceTexture.updateTexImage();
        // The matrix belongs to the frame just latched, so it is read after updateTexImage.
        surfaceTexture.getTransformMatrix(texMatrix);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // Unit 0 matches the glActiveTexture call above.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        // Two floats per corner, tightly packed; the four corners form a triangle strip of two
        // triangles covering the quad.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Disabled again so later draws in the same context do not read these arrays.
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    @Override
    public void onSurfaceDestroyed() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        GLES20.glDeleteProgram(program);
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static FloatBuffer toBuffer(float[] values) {
        // Four bytes per float, so 8 coordinates take 32 bytes; the position is reset to 0 so GL
        // reads from the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
