/*
 * Renders an edge glitch effect as a chain of native-built shader passes over each video frame,
 * routing results through an offscreen framebuffer and two scratch textures. onInit fills the
 * vertex and texture-coordinate buffers and must run before onRender. Programs are created by
 * prepareShaderPrograms, either ahead of time from onPreloadResources or on demand from onRender.
 * The first onRender captures the caller's framebuffer and creates the offscreen targets, then
 * runs every program in list order, with its list position choosing what it samples and writes.
 * onCleanup deletes the programs and offscreen objects so that the next render rebuilds them.
 */
package com.garrilia.story.filter.dynamic;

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
import story.presenter.GlHelper;
import story.presenter.QuadCoords;

/**
 * 边缘故障
 */
public final class EdgeGlitchFilter extends BaseRenderer {

    public static final Companion Companion = new Companion();
    /**
     * Direct buffers are filled once in onInit with the quad positions and the two
     * texture-coordinate orders. onRender rewinds them before every pass, so onInit has to run
     * first.
     */
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBufferNormal;
    private FloatBuffer textureBufferReverse;
    /**
     * Programs are kept in the order the native side returned them. Their list position, not the
     * program itself, decides each pass's role in onRender.
     */
    private ArrayList<EffectShaderProgram> programs;
    /**
     * Here -1 means not yet captured or created. onRender fills these lazily, and onCleanup resets
     * the last three while leaving the captured defaultFramebuffer as it is.
     */
    private int defaultFramebuffer;
    private int offscreenFramebuffer;
    private int offscreenTexture;
    private int mixTexture;

    public EdgeGlitchFilter() {
        this.programs = new ArrayList<>();
        this.defaultFramebuffer = -1;
        this.offscreenFramebuffer = -1;
        this.offscreenTexture = -1;
        this.mixTexture = -1;
    }

    /**
     * Creates the shader programs once; returns whether programs are available.
     */
    private final boolean prepareShaderPrograms() {
        boolean prepared = true;
        // Creation runs only while the list is empty. An empty native result leaves it empty so
        // the next call tries again, and a non-empty list returns true without further checks.
        if (this.programs.isEmpty()) {
            this.programs.clear();
            int[] programIds = this.createNativePrograms();
            int index = 0;

            for(int count = programIds.length; index < count; ++index) {
                int programId = programIds[index];
                Log.i("EdgeGlitchFilter", "prepareShaderProgram with programId = [" + programId + ']');
                this.programs.add(this.createShaderProgram(programId));
            }
            prepared = !this.programs.isEmpty();
        }

        return prepared;
    }

    /**
     * Looks up two attribute and six uniform locations by their shader names, and any name the
     * program lacks comes back as -1. The literal -1 arguments are passed where no location is
     * looked up here.
     */
    private final EffectShaderProgram createShaderProgram(int programId) {
        int aPositionHandler = GLES20.glGetAttribLocation(programId, "position");
        int aCoordinateHandler = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        int uTextureWidthHandler = GLES20.glGetUniformLocation(programId, "textureWidth");
        int uTextureHeightHandler = GLES20.glGetUniformLocation(programId, "textureHeight");
        int uTimerHandler = GLES20.glGetUniformLocation(programId, "timer");
        int uProgressHandler = GLES20.glGetUniformLocation(programId, "progress");
        int uInputImage1Handler = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        int uInputImage2Handler = GLES20.glGetUniformLocation(programId, "inputImageTexture2");
        return new EffectShaderProgram(programId, aPositionHandler, aCoordinateHandler, uInputImage1Handler, uInputImage2Handler, -1, uTextureWidthHandler, uTextureHeightHandler, -1, -1, uProgressHandler, uTimerHandler);
    }

    @Override
    public void onInit() {
        // Each buffer holds four bytes per float in native byte order so GL reads the values
        // correctly. It is rewound to 0 after put, because put advances the position and
        // glVertexAttribPointer reads from the current one.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(QuadCoords.getVertexCoords().length * 4);
        FloatBuffer floatBuffer = byteBuffer.order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.vertexBuffer = floatBuffer;
        floatBuffer.put(QuadCoords.getVertexCoords());
        ((Buffer) this.vertexBuffer).position(0);

        byteBuffer = ByteBuffer.allocateDirect(QuadCoords.getTextureCoordsReverse().length * 4);
        floatBuffer = byteBuffer.order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.textureBufferReverse = floatBuffer;
        floatBuffer.put(QuadCoords.getTextureCoordsReverse());
        ((Buffer) this.textureBufferReverse).position(0);

        byteBuffer = ByteBuffer.allocateDirect(QuadCoords.getTextureCoordsNormal().length * 4);
        floatBuffer = byteBuffer.order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.textureBufferNormal = floatBuffer;
        floatBuffer.put(QuadCoords.getTextureCoordsNormal());
        ((Buffer) this.textureBufferNormal).position(0);
    }

    @Override
    public void onPreloadResources() {
        // Building programs here moves the native creation cost out of the first onRender. A
        // failure is not reported at this point and is retried at render time.
        this.prepareShaderPrograms();
    }

    @Override
    public void onRender(NvsCustomVideoFx.RenderContext renderContext) {
        // Each failure case only logs and returns without drawing anything.
        if (!this.prepareShaderPrograms()) {
            Log.e("EdgeGlitchFilter", "Shader program prepare error! See TAG -> \"template_filter\" for more information.");
        } else if (renderContext == null) {
            Log.e("EdgeGlitchFilter", "render with NULL \"NvsCustomVideoFx.RenderContext\"");
        } else {
            // Remember the framebuffer bound by the caller (GL_FRAMEBUFFER_BINDING)
            if (this.defaultFramebuffer == -1) {
                int[] tmp = new int[1];
                GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(tmp));
                this.defaultFramebuffer = tmp[0];
            }

            // The offscreen framebuffer and both scratch textures are created on first use. The
            // textures take the first frame's input size and are only rebuilt after onCleanup sets
            // them back to -1.
            if (this.offscreenFramebuffer == -1) {
                this.offscreenFramebuffer = GlHelper.INSTANCE.createFramebuffer();
            }

            if (this.offscreenTexture == -1) {
                this.offscreenTexture = GlHelper.INSTANCE.createTexture(renderContext.inputVideoFrame.width, renderContext.inputVideoFrame.height);
                // mixTexture is created in the same branch, so its existence follows
                // offscreenTexture's.
                this.mixTexture = GlHelper.INSTANCE.createTexture(renderContext.inputVideoFrame.width, renderContext.inputVideoFrame.height);
            }

            // The texture goes to GlHelper.attachTexture only when both handles exist; a creation
            // that left -1 skips it.
            if (this.offscreenFramebuffer != -1 && this.offscreenTexture != -1) {
                GlHelper.INSTANCE.attachTexture(this.offscreenFramebuffer, this.offscreenTexture);
            }

            int index = 0;

            // Pass roles by list position. Pass 0 draws the input into the caller's framebuffer
            // and output texture. Pass 1 copies that output into the offscreen texture. Pass 2
            // mixes the input with the offscreen texture on unit 1 into the mix texture. Pass 3
            // mixes the input with the mix texture on unit 2 into the output. Any later program keeps the defaults: input
            // to output on whatever framebuffer is bound.
            for (EffectShaderProgram shaderProgram : this.programs) {
                // Programs with id 0 or -1 are skipped, yet index still advances at the bottom.
                // The passes after a skipped one therefore keep their list-position roles.
                if (shaderProgram.getProgramId() != 0 && shaderProgram.getProgramId() != -1) {
                    // These stay -1 unless the switch sets them, which leaves units 1 and 2
                    // unbound for passes 0 and 1.
                    int tempOutputTex1 = -1;
                    int tempOutputTex2 = -1;
                    int tempOutputTex = renderContext.inputVideoFrame.texId;
                    int finalOutputTex = renderContext.outputVideoFrame.texId;
                    // Each pass picks its target framebuffer, sampled textures and output texture
                    switch(index) {
                        case 0:
                            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.defaultFramebuffer);
                            tempOutputTex = renderContext.inputVideoFrame.texId;
                            finalOutputTex = renderContext.outputVideoFrame.texId;
                            break;
                        case 1:
                            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.offscreenFramebuffer);
                            tempOutputTex = renderContext.outputVideoFrame.texId;
                            finalOutputTex = this.offscreenTexture;
                            break;
                        case 2:
                            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.offscreenFramebuffer);
                            tempOutputTex1 = this.offscreenTexture;
                            tempOutputTex = renderContext.inputVideoFrame.texId;
                            finalOutputTex = this.mixTexture;
                            break;
                        case 3:
                            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.defaultFramebuffer);
                            tempOutputTex2 = this.mixTexture;
                            tempOutputTex = renderContext.inputVideoFrame.texId;
                            finalOutputTex = renderContext.outputVideoFrame.texId;
                    }

                    // Positions are read as two floats per vertex. The texture coordinates come
                    // from the reversed table when isUpsideDownTexture is set and from the normal
                    // table otherwise.
                    GLES20.glUseProgram(shaderProgram.getProgramId());
                    ((Buffer) this.vertexBuffer).position(0);
                    int positionHandler = shaderProgram.getAPositionHandler();
                    GLES20.glVertexAttribPointer(positionHandler, 2, GLES20.GL_FLOAT, false, 0, (Buffer) this.vertexBuffer);
                    if (renderContext.inputVideoFrame.isUpsideDownTexture) {
                        ((Buffer) this.textureBufferReverse).position(0);
                        int coordinateHandler = shaderProgram.getACoordinateHandler();
                        GLES20.glVertexAttribPointer(coordinateHandler, 2, GLES20.GL_FLOAT, false, 0, (Buffer) this.textureBufferReverse);
                    } else {
                        ((Buffer) this.textureBufferNormal).position(0);
                        int coordinateHandler = shaderProgram.getACoordinateHandler();
                        GLES20.glVertexAttribPointer(coordinateHandler, 2, GLES20.GL_FLOAT, false, 0, (Buffer) this.textureBufferNormal);
                    }

                    GLES20.glEnableVertexAttribArray(shaderProgram.getAPositionHandler());
                    GLES20.glEnableVertexAttribArray(shaderProgram.getACoordinateHandler());
                    // Each extra input goes on its own unit, and the unit index, not the texture
                    // id, is written to the inputImageTexture2 sampler.
                    if (tempOutputTex1 != -1) {
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tempOutputTex1);
                        GLES20.glUniform1i(shaderProgram.getUInputImage2Handler(), 1);
                    }

                    if (tempOutputTex2 != -1) {
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tempOutputTex2);
                        GLES20.glUniform1i(shaderProgram.getUInputImage2Handler(), 2);
                    }

                    // The output texture is bound on unit 0 only to set linear filtering and edge
                    // clamping on it. It is then unbound before the sampler is pointed at unit 0.
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, finalOutputTex);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                    GLES20.glUniform1i(shaderProgram.getUInputImageHandler(), 0);
                    GLES20.glUniform1f(shaderProgram.getUTextureWidthHandler(), (float)renderContext.inputVideoFrame.width);
                    GLES20.glUniform1f(shaderProgram.getUTextureHeightHandler(), (float)renderContext.inputVideoFrame.height);
                    // Timer is the elapsed effect time divided by one million; for example,
                    // 2,500,000 elapsed gives 2.5.
                    GLES20.glUniform1f(shaderProgram.getUTimerHandler(), (float)(renderContext.effectTime - renderContext.effectStartTime) / 1000.0F / 1000.0F);
                    // Progress is elapsed time over the total span; for example, start 0, end
                    // 4,000,000 and time 1,000,000 give 0.25. Equal start and end make a float
                    // division by zero, which yields NaN or Infinity instead of throwing.
                    float progress = (float)(renderContext.effectTime - renderContext.effectStartTime) * 1.0F / (float)(renderContext.effectEndTime - renderContext.effectStartTime);
                    GLES20.glUniform1f(shaderProgram.getUProgressHandler(), progress);
                    // The output texture becomes colour attachment 0 of the bound framebuffer, so
                    // the draw writes into it. The sampled texture is then bound on unit 0, which
                    // is still the active unit.
                    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, finalOutputTex, 0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tempOutputTex);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                    // The target is cleared to opaque black and the viewport is set to the output
                    // size before the four-vertex strip draws the full quad.
                    GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    GLES20.glViewport(0, 0, renderContext.outputVideoFrame.width, renderContext.outputVideoFrame.height);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                    GLES20.glDisableVertexAttribArray(shaderProgram.getAPositionHandler());
                    GLES20.glDisableVertexAttribArray(shaderProgram.getACoordinateHandler());
                    // Detaching after the draw means no written texture stays attached to the
                    // framebuffer once its pass ends.
                    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
                }
                ++index;
            }

            // The captured caller framebuffer is rebound after the loop, whichever pass ran last.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.defaultFramebuffer);
        }
    }

    @Override
    public void onCleanup() {
        // Programs are deleted and the list is cleared, so the next prepareShaderPrograms call
        // builds them again from native code.
        for (EffectShaderProgram program : this.programs) {
            GLES20.glDeleteProgram(program.getProgramId());
        }

        this.programs.clear();
        // The offscreen framebuffer and texture are deleted through GlHelper, and the mix texture
        // is deleted directly. Resetting all three to -1 makes the next onRender recreate them at
        // the size of the frame it then receives.
        GlHelper.INSTANCE.deleteFramebufferAndTexture(new int[]{this.offscreenFramebuffer}, new int[]{this.offscreenTexture});
        GLES20.glDeleteTextures(1, new int[]{this.mixTexture}, 0);
        this.offscreenFramebuffer = -1;
        this.offscreenTexture = -1;
        this.mixTexture = -1;
        GlHelper.INSTANCE.unbind();
        // defaultFramebuffer is not reset, so this rebinds the framebuffer captured on the first
        // render.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.defaultFramebuffer);
    }

    private final native int[] createNativePrograms();

    public static final class Companion {
        private Companion() {
        }
    }

    static {
        // Loading the library during class initialization lets createNativePrograms link on its
        // first call. If the load fails it throws UnsatisfiedLinkError and the class cannot be
        // initialized.
        System.loadLibrary("template-filter");
    }
}
