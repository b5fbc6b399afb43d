/*
 * Draws one quad per frame from the input video frame into the output frame's texture, limiting
 * the drawn area to a strip set by subclass geometry. Subclasses supply the program through
 * createProgram, plus the fill mode, width and height ratios and offsets that place the viewport,
 * and the hooks applyUniforms, resetLocations and onRenderError. ensureProgram creates the program
 * lazily on preload or first render and caches attribute and uniform locations with it. onInit
 * must run before onRender, since it fills the coordinate buffers onRender hands to GL; onCleanup
 * deletes the program and clears every location so the next render rebuilds them.
 */
package com.garrilia.story.filter.extension;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import story.presenter.BaseRenderer;
import kotlin.jvm.internal.DefaultConstructorMarker;
import story.presenter.GlFilterHooks;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.QuadCoords;

public abstract class BaseSelfMaskFilter extends BaseRenderer implements GlFilterHooks {
    private static boolean debug;
    /**
     * -1 means no program yet, which is what makes ensureProgram create one; each location below
     * also uses -1 for not looked up.
     */
    private int programId = -1;
    private int positionLocation = -1;
    private int textureCoordLocation = -1;
    private int textureWidthLocation = -1;
    private int textureHeightLocation = -1;
    private int inputTextureLocation = -1;
    /**
     * Direct buffers filled in onInit: quad vertex positions, then texture coordinates for
     * upside-down and for upright input frames.
     */
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBufferReverse;
    private FloatBuffer textureBufferNormal;
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    /**
     * Attribute names must match the shader: position takes the quad vertex,
     * inputTextureCoordinate the matching texture coordinate.
     */
    public void initAttribLocations(int programId) {
        this.positionLocation = GLES20.glGetAttribLocation(programId, "position");
        this.textureCoordLocation = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
    }

    /**
     * Subclass geometry hooks, evaluated per frame from the render context; onRender uses them
     * only to place the viewport.
     */
    public abstract float getOffsetX(NvsCustomVideoFx.RenderContext renderContext);

    public abstract float getOffsetY(NvsCustomVideoFx.RenderContext renderContext);

    public abstract int getFillMode(NvsCustomVideoFx.RenderContext renderContext);

    public abstract float getWidthRatio(NvsCustomVideoFx.RenderContext renderContext);

    public abstract float getHeightRatio(NvsCustomVideoFx.RenderContext renderContext);

    /**
     * Looks up the uniforms every subclass shares; SelfMaskFilter calls this through super before
     * adding its own.
     */
    public void initUniformLocations(int programId) {
        this.textureWidthLocation = GLES20.glGetUniformLocation(programId, "textureWidth");
        this.textureHeightLocation = GLES20.glGetUniformLocation(programId, "textureHeight");
        this.inputTextureLocation = GLES20.glGetUniformLocation(programId, "inputTexture");
    }

    /**
     * Creates the program only while programId is -1 and, on success, caches its locations once. A
     * failed creation leaves programId at -1 and returns false, so the next preload or render
     * tries again.
     */
    private final boolean ensureProgram() {
        if (this.programId == -1) {
            this.programId = createProgram();
            if (this.programId != -1) {
                initAttribLocations(this.programId);
                initUniformLocations(this.programId);
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onInit() {
        // Allocates length * 4 bytes because each float takes 4 bytes, in native byte order so GL
        // reads the values as written; both texture coordinate buffers follow the same pattern.
        FloatBuffer allocatedVertices = ByteBuffer.allocateDirect(QuadCoords.getVertexCoords().length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        Intrinsics.checkNotNullExpressionValue(allocatedVertices, "allocateDirect(VERTEX_CO\u2026         .asFloatBuffer()");
        this.vertexBuffer = allocatedVertices;
        FloatBuffer verticesToFill = this.vertexBuffer;
        // Cannot be null here, as the field was assigned just above; the same holds for each such
        // check in this method.
        if (verticesToFill == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mVertexBuffer");
            verticesToFill = null;
        }
        verticesToFill.put(QuadCoords.getVertexCoords());
        FloatBuffer verticesToRewind = this.vertexBuffer;
        if (verticesToRewind == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mVertexBuffer");
            verticesToRewind = null;
        }

        // put leaves the position after the data; rewinding to 0 lets GL read from the first
        // value.
        verticesToRewind.position(0);
        FloatBuffer allocatedReverseCoords = ByteBuffer.allocateDirect(QuadCoords.getTextureCoordsReverse().length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        Intrinsics.checkNotNullExpressionValue(allocatedReverseCoords, "allocateDirect(TEXTURE_C\u2026         .asFloatBuffer()");
        this.textureBufferReverse = allocatedReverseCoords;
        FloatBuffer reverseCoordsToFill = this.textureBufferReverse;
        if (reverseCoordsToFill == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferReverse");
            reverseCoordsToFill = null;
        }
        reverseCoordsToFill.put(QuadCoords.getTextureCoordsReverse());
        FloatBuffer reverseCoordsToRewind = this.textureBufferReverse;
        if (reverseCoordsToRewind == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferReverse");
            reverseCoordsToRewind = null;
        }

        reverseCoordsToRewind.position(0);
        FloatBuffer allocatedNormalCoords = ByteBuffer.allocateDirect(QuadCoords.getTextureCoordsNormal().length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        Intrinsics.checkNotNullExpressionValue(allocatedNormalCoords, "allocateDirect(TEXTURE_C\u2026         .asFloatBuffer()");
        this.textureBufferNormal = allocatedNormalCoords;
        FloatBuffer normalCoordsToFill = this.textureBufferNormal;
        if (normalCoordsToFill == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferNormal");
            normalCoordsToFill = null;
        }
        normalCoordsToFill.put(QuadCoords.getTextureCoordsNormal());
        FloatBuffer normalCoordsToRewind = this.textureBufferNormal;
        if (normalCoordsToRewind == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferNormal");
            normalCoordsToRewind = null;
        }

        normalCoordsToRewind.position(0);
    }

    /**
     * Returns the GL program name, or -1 when it cannot be built; ensureProgram takes -1 as
     * failure.
     */
    protected abstract int createProgram();

    @Override
    public void onCleanup() {
        // Deletes the program, then resets base and subclass locations, so a later render goes
        // back through ensureProgram and looks everything up again.
        GLES20.glDeleteProgram(this.programId);
        this.programId = -1;
        this.positionLocation = -1;
        this.textureCoordLocation = -1;
        this.inputTextureLocation = -1;
        this.textureWidthLocation = -1;
        this.textureHeightLocation = -1;
        resetLocations();
    }

    @Override
    public void onPreloadResources() {
        // Builds the program before the first frame; a failure here is not reported, and onRender
        // retries it.
        ensureProgram();
    }

    @Override
    public void onRender(NvsCustomVideoFx.RenderContext renderContext) {
        // Program preparation comes first, so it runs even for a null context; either failure goes
        // to onRenderError and nothing is drawn.
        if (!ensureProgram()) {
            onRenderError("Shader program prepare error! See TAG -> \"template_filter\" for more information.");
        } else if (renderContext == null) {
            onRenderError("render with NULL \"NvsCustomVideoFx.RenderContext\"");
        } else {
            GLES20.glUseProgram(this.programId);
            FloatBuffer vertices = this.vertexBuffer;
            if (vertices == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mVertexBuffer");
                vertices = null;
            }
            vertices.position(0);
            int positionHandle = this.positionLocation;
            FloatBuffer vertexPointer = this.vertexBuffer;
            if (vertexPointer == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mVertexBuffer");
                vertexPointer = null;
            }
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexPointer);
            if (renderContext.inputVideoFrame.isUpsideDownTexture) {
                FloatBuffer reverseCoords = this.textureBufferReverse;
                if (reverseCoords == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferReverse");
                    reverseCoords = null;
                }
                reverseCoords.position(0);
                int coordHandle = this.textureCoordLocation;
                FloatBuffer reverseCoordPointer = this.textureBufferReverse;
                if (reverseCoordPointer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferReverse");
                    reverseCoordPointer = null;
                }
                GLES20.glVertexAttribPointer(coordHandle, 2, GLES20.GL_FLOAT, false, 0, reverseCoordPointer);
            } else {
                FloatBuffer normalCoords = this.textureBufferNormal;
                if (normalCoords == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferNormal");
                    normalCoords = null;
                }

                normalCoords.position(0);
                int coordHandle = this.textureCoordLocation;
                FloatBuffer normalCoordPointer = this.textureBufferNormal;
                if (normalCoordPointer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferNormal");
                    normalCoordPointer = null;
                }
                GLES20.glVertexAttribPointer(coordHandle, 2, GLES20.GL_FLOAT, false, 0, normalCoordPointer);
            }
            GLES20.glEnableVertexAttribArray(this.positionLocation);
            GLES20.glEnableVertexAttribArray(this.textureCoordLocation);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // The output texture is bound here only to set its sampling parameters before it
            // becomes the color target; the sampler is pointed at unit 0, where the input frame is
            // bound further down.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderContext.outputVideoFrame.texId);
            GLES20.glUniform1i(this.inputTextureLocation, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderContext.outputVideoFrame.texId);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // Attaches the output texture to the framebuffer the caller has bound, so the draw
            // writes into the output frame.
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, renderContext.outputVideoFrame.texId, 0);
            // Texture size is sent as floats from the input frame, before applyUniforms lets the
            // subclass add its own values.
            GLES20.glUniform1f(this.textureWidthLocation, (float) renderContext.inputVideoFrame.width);
            GLES20.glUniform1f(this.textureHeightLocation, (float) renderContext.inputVideoFrame.height);
            applyUniforms(renderContext);
            // Binds the input frame on the active unit, unit 0 unless applyUniforms left another
            // unit active; this is what the shader samples as inputTexture.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderContext.inputVideoFrame.texId);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // Clearing ignores the viewport, so the whole output becomes transparent black and
            // only the strip drawn below carries image data.
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            if (debug) {
                Log.d("SelfMaskRender", "widthRatio = [" + getWidthRatio(renderContext) + "], heightRatio = [" + getHeightRatio(renderContext) + "]");
            }
            // Modes 1 to 4 draw a full-height strip at x = outputWidth * ((1 - widthRatio +
            // offsetX) / 2) and width outputWidth * widthRatio. For an output 1080 wide,
            // widthRatio 0.5 and offsetX 0, the strip starts at 270 and is 540 wide, centred.
            // Modes 5 to 8 do the same vertically with heightRatio and offsetY; any other mode
            // fills the whole output.
            switch (getFillMode(renderContext)) {
                case 1:
                case 2:
                case 3:
                case 4:
                    GLES20.glViewport((int) (((float) renderContext.outputVideoFrame.width) * (((1.0f - getWidthRatio(renderContext)) + getOffsetX(renderContext)) / 2)), 0, (int) (((float) renderContext.outputVideoFrame.width) * getWidthRatio(renderContext)), renderContext.outputVideoFrame.height);
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                    GLES20.glViewport(0, (int) (((float) renderContext.outputVideoFrame.height) * (((1.0f - getHeightRatio(renderContext)) + getOffsetY(renderContext)) / 2)), renderContext.outputVideoFrame.width, (int) (((float) renderContext.outputVideoFrame.height) * getHeightRatio(renderContext)));
                    break;
                default:
                    GLES20.glViewport(0, 0, renderContext.outputVideoFrame.width, renderContext.outputVideoFrame.height);
                    break;
            }
            // Four vertices as a triangle strip form the single quad.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(this.positionLocation);
            GLES20.glDisableVertexAttribArray(this.textureCoordLocation);
            // Detaches the output texture, so the framebuffer no longer targets it after this
            // frame.
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    static {
        // Loads the native library once, when this class is initialized, which happens before any
        // subclass instance exists.
        System.loadLibrary("template-filter");
    }
}
