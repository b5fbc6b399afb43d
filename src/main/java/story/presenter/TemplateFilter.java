/*
 * Draws one quad per video frame with a shader program supplied by a subclass, sampling the input
 * frame's texture into the output frame's texture. onInit fills direct float buffers with quad and
 * texture coordinates. ensureProgram builds the program lazily, from onPreloadResources or the
 * first onRender, and then looks up attribute and uniform locations. Each onRender binds the
 * buffers, lets the subclass set its uniforms, sets the shared timing and size uniforms, attaches
 * the output texture to the bound framebuffer and draws. onCleanup deletes the program and resets
 * every location to -1, so the next render rebuilds everything; GL errors are routed to
 * onRenderError.
 */
package story.presenter;

import android.opengl.GLES20;

import com.meicam.sdk.NvsCustomVideoFx;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class TemplateFilter extends BaseRenderer implements GlFilterHooks {

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Second public name for the same Companion instance.
     */
    public static final Companion COMPANION = Companion;
    private static boolean debugEnabled;
    /**
     * Each location starts at -1, the value GL returns for a missing name. Uniform calls given -1
     * are ignored, so a shader that lacks one of these uniforms still renders.
     */
    private int baseTexHeightLocation = -1;
    private int baseTexWidthLocation = -1;
    private int inputTextureLocation = -1;
    private int positionLocation = -1;
    /**
     * -1 means no program exists yet; ensureProgram tries to create one whenever it sees this
     * value.
     */
    private int programId = -1;
    private int progressLocation = -1;
    private int textureHeightLocation = -1;
    /**
     * These buffers are filled in onInit. onRender throws through Intrinsics if it runs before
     * onInit has set them.
     */
    private FloatBuffer textureBufferNormal;
    private FloatBuffer textureBufferReverse;
    private int texCoordLocation = -1;
    private int textureWidthLocation = -1;
    private int timerLocation = -1;
    private FloatBuffer vertexBuffer;
    /**
     * Nothing here assigns this flag; subclasses can override isUsingNormalTexCoords instead.
     */
    private boolean usingNormalTexCoords;

    static {
        // Runs once when the class is initialized. If the native library cannot load, an
        // UnsatisfiedLinkError is thrown and the class cannot be used.
        System.loadLibrary("template-filter");
    }

    public static final boolean isDebug() {
        return debugEnabled;
    }

    /**
     * onRender reads this to flip its choice of texture-coordinate buffer.
     */
    public boolean isUsingNormalTexCoords() {
        return usingNormalTexCoords;
    }

    public final int getTextureWidthLocation() {
        return this.textureWidthLocation;
    }

    public final int getTextureHeightLocation() {
        return this.textureHeightLocation;
    }

    public final int getTimerLocation() {
        return this.timerLocation;
    }

    public final int getProgressLocation() {
        return this.progressLocation;
    }

    /**
     * The base-texture size locations are looked up here but never set by onRender; these getters
     * let subclasses set them.
     */
    public final int getBaseTexWidthLocation() {
        return this.baseTexWidthLocation;
    }

    public final int getBaseTexHeightLocation() {
        return this.baseTexHeightLocation;
    }

    /**
     * Called by ensureProgram right after the program is created. Attribute names missing from the
     * shader yield -1.
     */
    public void initAttribLocations(int program) {
        this.positionLocation = GLES20.glGetAttribLocation(program, "position");
        this.texCoordLocation = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        checkGlError("initAttrLocation");
    }

    /**
     * Subclasses that override this must call super, or the shared uniforms keep -1 and onRender
     * sets none of them.
     */
    public void initUniformLocations(int program) {
        this.textureWidthLocation = GLES20.glGetUniformLocation(program, "textureWidth");
        this.textureHeightLocation = GLES20.glGetUniformLocation(program, "textureHeight");
        this.timerLocation = GLES20.glGetUniformLocation(program, "timer");
        this.progressLocation = GLES20.glGetUniformLocation(program, "progress");
        this.baseTexWidthLocation = GLES20.glGetUniformLocation(program, "baseTexWidth");
        this.baseTexHeightLocation = GLES20.glGetUniformLocation(program, "baseTexHeight");
        this.inputTextureLocation = GLES20.glGetUniformLocation(program, "inputTexture");
        checkGlError("glGetUniformLocation");
    }

    // Creates the program lazily and looks up its locations; false if creation failed
    private final boolean ensureProgram() {
        // A failed creation leaves -1 in place, so every later render or preload tries
        // createProgram again.
        if (this.programId == -1) {
            this.programId = createProgram();
            checkGlError("getProgramId");
            if (this.programId != -1) {
                initAttribLocations(this.programId);
                initUniformLocations(this.programId);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks GL once after a step and reports failures through onRenderError prefixed with the
     * step name, for example "glUseProgram err: GL_INVALID_OPERATION".
     */
    public final void checkGlError(String func) {
        Intrinsics.checkParameterIsNotNull(func, "func");
        // glGetError returns and clears one error flag per call, so each check reports at most one
        // error; others surface on later checks.
        int error = GLES20.glGetError();
        // Codes 1280, 1281, 1282, 1285 and 1286 map to the names shown. Any other nonzero code,
        // such as 1283, becomes GL_ERROR_UNKNOWN, and zero is never reported.
        String errMsg = error != 0 ? error != 1280 ? error != 1281 ? error != 1282 ? error != 1285 ? error != 1286 ? "GL_ERROR_UNKNOWN" : "GL_INVALID_FRAMEBUFFER_OPERATION" : "GL_OUT_OF_MEMORY" : "GL_INVALID_OPERATION" : "GL_INVALID_VALUE" : "GL_INVALID_ENUM" : "GL_NO_ERROR";
        if (error != 0) {
            onRenderError(func + " err: " + errMsg);
        }
    }

    @Override
    public void onInit() {
        // Each float takes four bytes. Native byte order is used because GL reads these direct
        // buffers as raw memory.
        this.vertexBuffer = ByteBuffer.allocateDirect(QuadCoords.vertexCoords().length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        FloatBuffer floatBuffer = this.vertexBuffer;
        if (floatBuffer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mVertexBuffer");
        }
        floatBuffer.put(QuadCoords.vertexCoords());
        FloatBuffer floatBuffer2 = this.vertexBuffer;
        if (floatBuffer2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mVertexBuffer");
        }
        // put leaves the position after the last float. It is rewound here because
        // glVertexAttribPointer reads from the current position.
        floatBuffer2.position(0);
        this.textureBufferReverse = ByteBuffer.allocateDirect(QuadCoords.textureCoordsReverse().length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        FloatBuffer floatBuffer3 = this.textureBufferReverse;
        if (floatBuffer3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferReverse");
        }
        floatBuffer3.put(QuadCoords.textureCoordsReverse());
        FloatBuffer floatBuffer4 = this.textureBufferReverse;
        if (floatBuffer4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferReverse");
        }
        floatBuffer4.position(0);
        this.textureBufferNormal = ByteBuffer.allocateDirect(QuadCoords.textureCoordsNormal().length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        FloatBuffer floatBuffer5 = this.textureBufferNormal;
        if (floatBuffer5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferNormal");
        }
        floatBuffer5.put(QuadCoords.textureCoordsNormal());
        FloatBuffer floatBuffer6 = this.textureBufferNormal;
        if (floatBuffer6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferNormal");
        }
        floatBuffer6.position(0);
        checkGlError("onInit");
    }

    @Override
    public void onPreloadResources() {
        // Builds the program ahead of the first frame. Its result is dropped because onRender
        // calls ensureProgram again and reports any failure.
        ensureProgram();
    }

    @Override
    public void onRender(NvsCustomVideoFx.RenderContext renderContext) {
        // Each frame either reports a missing program, reports a null context, or draws. Nothing
        // is drawn in the first two cases.
        if (!ensureProgram()) {
            onRenderError("Shader program prepare error! See TAG -> \"template_filter\" for more information.");
        } else if (renderContext == null) {
            onRenderError("render with NULL \"NvsCustomVideoFx.RenderContext\"");
        } else {
            // The program must be current before any glUniform call, including those made in the
            // subclass's applyUniforms below.
            GLES20.glUseProgram(this.programId);
            checkGlError("glUseProgram");
            FloatBuffer floatBuffer = this.vertexBuffer;
            if (floatBuffer == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mVertexBuffer");
            }
            floatBuffer.position(0);
            // Two floats per vertex with stride 0. The draw below reads four vertices, so the
            // vertex buffer must hold at least eight floats.
            GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
            checkGlError("glVertexAttribPointer");
            // The choice follows the frame's orientation, and the flag reverses it. Upside-down
            // frames normally get the reverse buffer and upright frames the normal one, and a true
            // flag swaps them.
            if (renderContext.inputVideoFrame.isUpsideDownTexture) {
                if (isUsingNormalTexCoords()) {
                    FloatBuffer floatBuffer3 = this.textureBufferNormal;
                    if (floatBuffer3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferNormal");
                    }
                    floatBuffer3.position(0);
                    FloatBuffer floatBuffer4 = this.textureBufferNormal;
                    if (floatBuffer4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferNormal");
                    }
                    GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, floatBuffer4);
                } else {
                    FloatBuffer floatBuffer5 = this.textureBufferReverse;
                    if (floatBuffer5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferReverse");
                    }
                    floatBuffer5.position(0);
                    FloatBuffer floatBuffer6 = this.textureBufferReverse;
                    if (floatBuffer6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferReverse");
                    }
                    GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, floatBuffer6);
                }
            } else if (isUsingNormalTexCoords()) {
                // Upright frame with the flag set, so the reverse buffer is used.
                FloatBuffer floatBuffer7 = this.textureBufferReverse;
                if (floatBuffer7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferReverse");
                }
                floatBuffer7.position(0);
                FloatBuffer floatBuffer8 = this.textureBufferReverse;
                if (floatBuffer8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferReverse");
                }
                GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, floatBuffer8);
            } else {
                FloatBuffer floatBuffer9 = this.textureBufferNormal;
                if (floatBuffer9 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferNormal");
                }
                floatBuffer9.position(0);
                FloatBuffer floatBuffer10 = this.textureBufferNormal;
                if (floatBuffer10 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferNormal");
                }
                GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, floatBuffer10);
            }
            // Both arrays stay enabled only for this draw and are disabled again right after
            // glDrawArrays.
            GLES20.glEnableVertexAttribArray(this.positionLocation);
            checkGlError("glEnableVertexAttribArray");
            GLES20.glEnableVertexAttribArray(this.texCoordLocation);
            checkGlError("glEnableVertexAttribArray");
            // Subclass uniforms are set here, with the program already current and before the
            // shared uniforms.
            applyUniforms(renderContext);
            // Unit 0 stays active from here on, so the texture bound at the later glBindTexture
            // call is the one the inputTexture sampler reads.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            checkGlError("glActiveTexture");
            // Linear filtering and edge clamping are set on the output texture, which is then
            // unbound again so only the input texture is bound on unit 0 at draw time.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderContext.outputVideoFrame.texId);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            checkGlError("glBindTexture");
            // Points the inputTexture sampler at texture unit 0.
            GLES20.glUniform1i(this.inputTextureLocation, 0);
            GLES20.glUniform1f(this.textureWidthLocation, (float) renderContext.inputVideoFrame.width);
            GLES20.glUniform1f(this.textureHeightLocation, (float) renderContext.inputVideoFrame.height);
            // Elapsed effect time divided by one million; for example, 2,500,000 gives 2.5.
            GLES20.glUniform1f(this.timerLocation, (((float) (renderContext.effectTime - renderContext.effectStartTime)) / 1000.0f) / 1000.0f);
            // Fraction of the effect elapsed; 500,000 out of a 0 to 2,000,000 span gives 0.25. A
            // zero-length span gives NaN or Infinity.
            GLES20.glUniform1f(this.progressLocation, (((float) 1) * ((float) (renderContext.effectTime - renderContext.effectStartTime))) / ((float) (renderContext.effectEndTime - renderContext.effectStartTime)));
            checkGlError("glUniform1f");
            checkGlError("onRenderTexture");
            // Makes the output frame's texture the color target of whatever framebuffer is
            // currently bound.
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, renderContext.outputVideoFrame.texId, 0);
            checkGlError("glFramebufferTexture2D");
            // Input texture bound to unit 0 with the same linear, clamped sampling, so the shader
            // reads the source frame.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderContext.inputVideoFrame.texId);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            checkGlError("glTexParameteri");
            // Clears the target to transparent black so nothing from earlier contents shows
            // through where the quad does not draw.
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // The viewport matches the output frame, so the quad is drawn at the output size
            // whatever the input size is.
            GLES20.glViewport(0, 0, renderContext.outputVideoFrame.width, renderContext.outputVideoFrame.height);
            // Four vertices drawn as a triangle strip form the two triangles of the quad.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            checkGlError("glDrawArrays");
            GLES20.glDisableVertexAttribArray(this.positionLocation);
            GLES20.glDisableVertexAttribArray(this.texCoordLocation);
            checkGlError("glDisableVertexAttribArray");
            // Detaches the output texture so the framebuffer no longer writes into it after this
            // frame.
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
            checkGlError("glFramebufferTexture2D");
        }
    }

    @Override
    public void onCleanup() {
        // The program is deleted and every location reset, so the next ensureProgram call builds a
        // fresh program and looks everything up again.
        GLES20.glDeleteProgram(this.programId);
        this.programId = -1;
        this.positionLocation = -1;
        this.texCoordLocation = -1;
        this.inputTextureLocation = -1;
        this.textureWidthLocation = -1;
        this.textureHeightLocation = -1;
        this.timerLocation = -1;
        this.progressLocation = -1;
        this.baseTexWidthLocation = -1;
        this.baseTexHeightLocation = -1;
        // Hook that lets subclasses clear the locations they added, as BaseBlurFilter does for
        // blurSize.
        resetLocations();
    }

    /**
     * Helper that subclasses can use inside createProgram. It rejects null sources with an
     * exception before linking.
     */
    public int compileProgram(String vertexSource, String fragmentSource) {
        Intrinsics.checkParameterIsNotNull(vertexSource, "vertexSource");
        Intrinsics.checkParameterIsNotNull(fragmentSource, "fragmentSource");
        // linkProgram gives 0 for a failed build; ensureProgram expects -1.
        int program = GlHelper.INSTANCE.linkProgram(vertexSource, fragmentSource);
        return program == 0 ? -1 : program;
    }

    /**
     * Called from ensureProgram. It must return a linked program id, or -1 on failure so the next
     * call retries.
     */
    protected abstract int createProgram();

    /**
     * Static holder exposing the debug flag to callers.
     */
    public static final class Companion {
        private Companion() {
        }

        public final boolean isDebugEnabled() {
            return TemplateFilter.isDebug();
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
