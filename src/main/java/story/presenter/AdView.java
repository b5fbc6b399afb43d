/*
 * The single-input filter of the GL image-processing graph (the library's basic filter): it draws
 * its input texture through its fragment shader over a full-frame quad into its own frame buffer
 * and hands the result on. Its hooks carry both names the app uses (getFragmentShader/getShaderSource,
 * initShaderHandles/initLocations, passShaderValues/bindUniforms, newTextureReady/draw,
 * destroy/release, setParameter/setParam); resetFrame marks new data and applySize draws the frame.
 */
package story.presenter;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class AdView extends FrameBuffer implements FilterTarget {
    protected static final String VERTEX_SHADER =
            "attribute vec4 a_Position;\nattribute vec2 a_TexCoord;\nvarying vec2 v_TexCoord;\n"
                    + "void main() {\n  v_TexCoord = a_TexCoord;\n  gl_Position = a_Position;\n}\n";
    protected static final String PASSTHROUGH_SHADER =
            "precision mediump float;\nuniform sampler2D u_Texture0;\nvarying vec2 v_TexCoord;\n"
                    + "void main() {\n  gl_FragColor = texture2D(u_Texture0, v_TexCoord);\n}\n";

    protected int programHandle;
    protected int programId;
    protected int textureId;
    private int positionHandle;
    private int texCoordHandle;
    private int textureHandle;
    private boolean dirty;
    private FloatBuffer vertices;
    private FloatBuffer texCoords;

    public String getFragmentShader() {
        return getShaderSource();
    }

    public String getShaderSource() {
        return PASSTHROUGH_SHADER;
    }

    public void initShaderHandles() {
        initLocations();
    }

    public void initLocations() {
    }

    public void passShaderValues() {
        bindUniforms();
    }

    /** The quad and the input texture (unit 0). */
    public void bindUniforms() {
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, vertices);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, texCoords);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureHandle, 0);
    }

    /** Builds the program from the shaders and looks up its handles. */
    public void prepare() {
        vertices = buffer(QuadCoords.vertexCoords());
        texCoords = buffer(QuadCoords.textureCoordsNormal());
        programHandle = GlHelper.INSTANCE.linkProgram(VERTEX_SHADER, getFragmentShader());
        programId = programHandle;
        positionHandle = GLES20.glGetAttribLocation(programHandle, "a_Position");
        texCoordHandle = GLES20.glGetAttribLocation(programHandle, "a_TexCoord");
        textureHandle = GLES20.glGetUniformLocation(programHandle, "u_Texture0");
        initShaderHandles();
    }

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** Marks the next frame as new data for the targets. */
    public void resetFrame() {
        dirty = true;
    }

    /** Draws the frame at the current size and hands it on. */
    public void applySize() {
        if (programHandle == 0) {
            prepare();
        }
        bindFrameBuffer();
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(programHandle);
        passShaderValues();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        boolean newData = dirty;
        dirty = false;
        handOn(newData);
    }

    @Override
    public void newTextureReady(int texture, FrameBuffer source, boolean newData) {
        draw(texture, source, newData);
    }

    public void draw(int texture, FrameBuffer source, boolean newData) {
        if (newData) {
            resetFrame();
        }
        textureId = texture;
        setWidth(source.getWidth());
        setHeight(source.getHeight());
        applySize();
    }

    public void release() {
        destroy();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (programHandle != 0) {
            GLES20.glDeleteProgram(programHandle);
        }
        programHandle = 0;
        programId = 0;
    }

    public void setParameter(String key, float value) {
        setParam(key, value);
    }

    public void setParam(String key, float value) {
    }

    public void setValue(String key, float value) {
        setParameter(key, value);
    }

    public void attachTo(FilterTarget target) {
        addTarget(target);
    }
}
