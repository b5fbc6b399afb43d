/*
 * Renders a multi-pass OpenGL ES 2.0 effect for a video render context. Native code supplies
 * program ids, and each id is wrapped with its attribute and uniform locations. onRender then
 * draws one full-screen quad per program into the framebuffer id kept in inputTexId. onInit must
 * run before onRender, because it fills the three coordinate buffers that every pass reads.
 * Programs are built lazily on the first onPreloadResources or onRender call. The program list,
 * the saved framebuffer binding and the three GL object ids persist across frames until onCleanup
 * deletes the GL objects and resets the ids to -1.
 */
package com.garrilia.story.filter.basic;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;
import com.garrilia.story.filter.data.EffectShaderProgram;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

import story.presenter.BaseRenderer;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import story.presenter.GlHelper;
import story.presenter.QuadCoords;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runs the native programs as passes in list order, passing images between the output frame and
 * two private textures, blurTexId and mixTexId. Each pass is chosen by its index, so the order
 * returned by createNativePrograms matters.
 */
public final class EdgeShineFilter extends BaseRenderer {

    static {
        // Runs once when the class is initialised, so the native createNativePrograms can be
        // resolved before the first frame.
        System.loadLibrary("template-filter");
    }

    public static final Companion Companion = new Companion(null);

    /**
     * Quad positions read as 2 floats per vertex; glDrawArrays draws 4 vertices, so at least 8
     * floats are needed.
     */
    private FloatBuffer vertexBuffer;

    /**
     * Texture coordinates used for every pass when the input frame reports isUpsideDownTexture.
     */
    private FloatBuffer textureBufferReverse;

    /**
     * Texture coordinates used for every pass when the input frame is not upside down.
     */
    private FloatBuffer textureBufferNormal;


    /**
     * One entry per native program id, in the order returned; an entry's list index is its pass
     * number in onRender.
     */
    private ArrayList<EffectShaderProgram> shaderPrograms = new ArrayList<>();

    /**
     * The framebuffer binding seen on the first rendered frame, restored after each frame and on
     * cleanup; -1 means it has not been read yet.
     */
    private int originalFramebuffer = -1;

    /**
     * Holds the id returned by GlHelper.createFramebuffer; it is passed to attachTexture and
     * deleteFramebufferAndTexture.
     */
    private int inputTexId = -1;

    /**
     * Written by passes 1 and 4, and read as the second texture in pass 2 and as the third texture
     * in pass 5.
     */
    private int blurTexId = -1;

    /**
     * Written by pass 2 and read back as the main input in pass 3.
     */
    private int mixTexId = -1;

    /**
     * A reused one-slot array for the glGetIntegerv query, wrapped as an IntBuffer.
     */
    private final int[] queryBuffer = new int[1];

    /**
     * Returns true as soon as the list is non-empty. If the native side returns no ids, the list
     * stays empty, the method returns false, and the next call asks the native side again.
     */
    private final boolean prepareShaderPrograms() {
        boolean result;
        if (!shaderPrograms.isEmpty()) {
            result = true;
        } else {
            shaderPrograms.clear();
            for (int programId : createNativePrograms()) {
                Log.i("EdgeShineFilter", "prepareShaderProgram with programId = [" + programId + ']');
                shaderPrograms.add(createShaderProgram(programId));
            }
            result = !shaderPrograms.isEmpty();
        }

        return result;
    }

    /**
     * Looks up each location by name; names the program lacks give -1, and GL ignores glUniform on
     * -1. The -1 literals fill slots that this filter never looks up.
     */
    private final EffectShaderProgram createShaderProgram(int programId) {
        int position = GLES20.glGetAttribLocation(programId, "position");
        int inputTextureCoordinate = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        int baseTexWidth = GLES20.glGetUniformLocation(programId, "baseTexWidth");
        int baseTexHeight = GLES20.glGetUniformLocation(programId, "baseTexHeight");
        int imageTexture = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        int imageTexture2 = GLES20.glGetUniformLocation(programId, "blurTexture");
        int imageTexture3 = GLES20.glGetUniformLocation(programId, "maskTexture");
        return new EffectShaderProgram(programId, position, inputTextureCoordinate,
                imageTexture, imageTexture2, imageTexture3,
                -1, -1, baseTexWidth, baseTexHeight,
                -1, -1);
    }

    @Override
    public void onInit() {
        // A direct buffer in native byte order with 4 bytes per float, because GL reads the memory
        // itself; e.g. an 8-float array gives 32 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(QuadCoords.getVertexCoords().length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        Intrinsics.checkNotNullExpressionValue(buffer, "allocateDirect(VERTEX_CO\u2026         .asFloatBuffer()");
        this.vertexBuffer = buffer;
        if (vertexBuffer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mVertexBuffer");
            buffer = null;
        } else {
            buffer = vertexBuffer;
        }

        buffer.put(QuadCoords.getVertexCoords());
        if (vertexBuffer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mVertexBuffer");
            buffer = null;
        } else {
            buffer = vertexBuffer;
        }

        // put leaves the position at the end, so it is rewound to 0 before GL reads from the
        // start.
        buffer.position(0);
        buffer = ByteBuffer.allocateDirect(QuadCoords.getTextureCoordsReverse().length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        Intrinsics.checkNotNullExpressionValue(buffer, "allocateDirect(TEXTURE_C\u2026         .asFloatBuffer()");
        this.textureBufferReverse = buffer;
        if (textureBufferReverse == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferReverse");
            buffer = null;
        } else {
            buffer = textureBufferReverse;
        }

        buffer.put(QuadCoords.getTextureCoordsReverse());
        if (textureBufferReverse == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferReverse");
            buffer = null;
        } else {
            buffer = textureBufferReverse;
        }

        buffer.position(0);
        buffer = ByteBuffer.allocateDirect(QuadCoords.getTextureCoordsNormal().length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        Intrinsics.checkNotNullExpressionValue(buffer, "allocateDirect(TEXTURE_C\u2026         .asFloatBuffer()");
        this.textureBufferNormal = buffer;
        if (textureBufferNormal == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferNormal");
            buffer = null;
        } else {
            buffer = textureBufferNormal;
        }

        buffer.put(QuadCoords.getTextureCoordsNormal());
        if (textureBufferNormal == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferNormal");
            buffer = null;
        } else {
            buffer = textureBufferNormal;
        }

        buffer.position(0);
    }

    @Override
    public void onPreloadResources() {
        // Builds the programs ahead of the first frame; a failure here is ignored and retried on
        // each onRender.
        this.prepareShaderPrograms();
    }

    @Override
    public void onRender(NvsCustomVideoFx.RenderContext renderContext) {
        // The program check comes first, so a failed build logs its error even when the context is
        // also null. In both error cases nothing is drawn.
        if (!this.prepareShaderPrograms()) {
            Log.e("EdgeShineFilter", "Shader program prepare error! See TAG -> \"template_filter\" for more information.");
        } else if (renderContext == null) {
            Log.e("EdgeShineFilter", "render with NULL \"NvsCustomVideoFx.RenderContext\"");
        } else {
            // Read only on the first frame with a valid context; later frames restore this saved
            // value.
            if (this.originalFramebuffer == -1) {
                GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(this.queryBuffer));
                this.originalFramebuffer = this.queryBuffer[0];
            }

            if (this.inputTexId == -1) {
                // Created once and kept until onCleanup.
                this.inputTexId = GlHelper.INSTANCE.createFramebuffer();
            }

            // Created once at the first frame's size; later frames reuse them at that size.
            if (this.blurTexId == -1) {
                this.blurTexId = GlHelper.INSTANCE.createTexture(renderContext.inputVideoFrame.width,
                        renderContext.inputVideoFrame.height);
                this.mixTexId = GlHelper.INSTANCE.createTexture(renderContext.inputVideoFrame.width,
                        renderContext.inputVideoFrame.height);
            }

            // Attaches the blur texture before the loop; each pass then swaps its own output in
            // with glFramebufferTexture2D.
            if (this.inputTexId != -1 && this.blurTexId != -1) {
                GlHelper.INSTANCE.attachTexture(this.inputTexId, this.blurTexId);
            }

            int index = 0;

            for (EffectShaderProgram shaderProgram : shaderPrograms) {
                int i = index;
                ++index;
                if (i < 0) {
                    CollectionsKt.throwIndexOverflow();
                }

                // Programs with id 0 or -1 are skipped, but they still use up an index, so the
                // later passes keep their pass numbers.
                if (shaderProgram.getProgramId() != 0 && shaderProgram.getProgramId() != -1) {
                    // These defaults apply to any index above 5, which then reads the input frame
                    // and writes the output frame like pass 0; -1 means no extra texture is bound.
                    int inputTex = renderContext.inputVideoFrame.texId;
                    int outputTex = renderContext.outputVideoFrame.texId;
                    int input2Tex = -1;
                    int input3Tex = -1;
                    // 按 pass 序号选择输入、输出纹理
                    switch (i) {
                        // Traced chain: 0 input→output, 1 output→blur, 2 input plus blur→mix, 3
                        // mix→output, 4 output→blur, 5 input plus blur as the third
                        // texture→output.
                        case 0:
                            inputTex = renderContext.inputVideoFrame.texId;
                            outputTex = renderContext.outputVideoFrame.texId;
                            break;
                        case 1:
                            inputTex = renderContext.outputVideoFrame.texId;
                            outputTex = this.blurTexId;
                            break;
                        case 2:
                            inputTex = renderContext.inputVideoFrame.texId;
                            outputTex = this.mixTexId;
                            input2Tex = this.blurTexId;
                            break;
                        case 3:
                            inputTex = this.mixTexId;
                            outputTex = renderContext.outputVideoFrame.texId;
                            break;
                        case 4:
                            inputTex = renderContext.outputVideoFrame.texId;
                            outputTex = this.blurTexId;
                            break;
                        case 5:
                            inputTex = renderContext.inputVideoFrame.texId;
                            outputTex = renderContext.outputVideoFrame.texId;
                            input3Tex = this.blurTexId;
                            break;
                    }

                    // Must come before the glUniform calls below, which set values on whichever
                    // program is current.
                    GLES20.glUseProgram(shaderProgram.getProgramId());
                    FloatBuffer buffer;
                    FloatBuffer attribBuffer;
                    if (this.vertexBuffer == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mVertexBuffer");
                        buffer = null;
                    } else {
                        buffer = this.vertexBuffer;
                    }

                    // glVertexAttribPointer reads from the buffer's current position, so each pass
                    // rewinds to 0 first.
                    buffer.position(0);
                    int handler = shaderProgram.getAPositionHandler();
                    if (this.vertexBuffer == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mVertexBuffer");
                        attribBuffer = null;
                    } else {
                        attribBuffer = this.vertexBuffer;
                    }
                    GLES20.glVertexAttribPointer(handler, 2, GLES20.GL_FLOAT, false, 0, (Buffer) attribBuffer);
                    // The flag from the input frame chooses the coordinates for every pass,
                    // including passes that read the intermediate textures.
                    if (renderContext.inputVideoFrame.isUpsideDownTexture) {
                        if (this.textureBufferReverse == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferReverse");
                            buffer = null;
                        } else {
                            buffer = this.textureBufferReverse;
                        }

                        buffer.position(0);
                        handler = shaderProgram.getACoordinateHandler();
                        if (this.textureBufferReverse == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferReverse");
                            attribBuffer = null;
                        } else {
                            attribBuffer = this.textureBufferReverse;
                        }

                        GLES20.glVertexAttribPointer(handler, 2, GLES20.GL_FLOAT, false, 0, (Buffer) attribBuffer);
                    } else {
                        if (this.textureBufferNormal == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferNormal");
                            buffer = null;
                        } else {
                            buffer = this.textureBufferNormal;
                        }

                        buffer.position(0);
                        handler = shaderProgram.getACoordinateHandler();
                        if (this.textureBufferNormal == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferNormal");
                            attribBuffer = null;
                        } else {
                            attribBuffer = this.textureBufferNormal;
                        }

                        GLES20.glVertexAttribPointer(handler, 2, GLES20.GL_FLOAT, false, 0, (Buffer) attribBuffer);
                    }

                    GLES20.glEnableVertexAttribArray(shaderProgram.getAPositionHandler());
                    GLES20.glEnableVertexAttribArray(shaderProgram.getACoordinateHandler());
                    // Only pass 2 reaches this branch; its second texture goes on unit 1, and the
                    // sampler is set to match that unit.
                    if (input2Tex != -1) {
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, input2Tex);
                        GLES20.glUniform1i(shaderProgram.getUInputImage2Handler(), 1);
                    }

                    // Only pass 5 reaches this branch, which uses unit 2 and the "maskTexture"
                    // sampler location.
                    if (input3Tex != -1) {
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, input3Tex);
                        GLES20.glUniform1i(shaderProgram.getUInputImage3Handler(), 2);
                    }

                    // The output texture is bound only to set its linear filtering and edge
                    // clamping; these are per-texture state, so they persist after the unbind
                    // below.
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTex);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                    // The main sampler always reads from unit 0, where inputTex is bound just
                    // before the draw.
                    GLES20.glUniform1i(shaderProgram.getUInputImageHandler(), 0);
                    // Passes 0 and 1 get half the input size as floats, e.g. 1920x1080 gives 960.0
                    // and 540.0.
                    if (i == 0 || i == 1) {
                        GLES20.glUniform1f(shaderProgram.getUBaseTexWidthHandler(),
                                (float) renderContext.inputVideoFrame.width * 0.5F);
                        GLES20.glUniform1f(shaderProgram.getUBaseTexHeightHandler(),
                                (float) renderContext.inputVideoFrame.height * 0.5F);
                    }

                    // Passes 3 and 4 get 0.35 of the input size, e.g. 1920x1080 gives 672.0 and
                    // 378.0. Passes 2 and 5 set no size, so they keep the values their programs
                    // already hold.
                    if (i == 3 || i == 4) {
                        GLES20.glUniform1f(shaderProgram.getUBaseTexWidthHandler(),
                                (float) renderContext.inputVideoFrame.width * 0.35F);
                        GLES20.glUniform1f(shaderProgram.getUBaseTexHeightHandler(),
                                (float) renderContext.inputVideoFrame.height * 0.35F);
                    }

                    // Makes outputTex the color target of the currently bound framebuffer for this
                    // draw.
                    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, outputTex, 0);
                    // Bound last on unit 0, so this is the texture that unit 0 holds when the quad
                    // is drawn.
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTex);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    // Every pass uses the output frame size, including passes that write blurTexId
                    // or mixTexId.
                    GLES20.glViewport(0, 0, renderContext.outputVideoFrame.width, renderContext.outputVideoFrame.height);
                    // Four vertices as a triangle strip make two triangles that cover the whole
                    // quad.
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                    GLES20.glDisableVertexAttribArray(shaderProgram.getAPositionHandler());
                    GLES20.glDisableVertexAttribArray(shaderProgram.getACoordinateHandler());
                    // Detaches the output so that no pass's texture stays attached once the pass
                    // ends.
                    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
                }
            }

            // Rebinds the framebuffer saved on the first frame, undoing the binding changes made
            // by the passes.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.originalFramebuffer);
        }
    }

    @Override
    public void onCleanup() {
        // Deletes each program; clearing the list afterwards makes the next prepareShaderPrograms
        // ask the native side again.
        for (EffectShaderProgram shaderProgram : this.shaderPrograms) {
            GLES20.glDeleteProgram(shaderProgram.getProgramId());
        }

        this.shaderPrograms.clear();
        GlHelper.INSTANCE.unbind();
        GlHelper.INSTANCE.deleteFramebufferAndTexture(new int[]{this.inputTexId}, new int[]{this.blurTexId});
        // mixTexId is deleted here on its own, because deleteFramebufferAndTexture is given only
        // the blur texture.
        GLES20.glDeleteTextures(1, new int[]{this.mixTexId}, 0);
        // Resetting to -1 makes the next onRender create the framebuffer and both textures again;
        // originalFramebuffer is not reset.
        this.inputTexId = -1;
        this.blurTexId = -1;
        this.mixTexId = -1;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.originalFramebuffer);
    }

    /**
     * Returns the program ids in pass order, and the switch in onRender depends on that order.
     */
    private native int[] createNativePrograms();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
