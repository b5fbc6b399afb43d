/*
 * Shared OpenGL ES 2.0 plumbing for video transitions that draw two input frames into an output
 * texture with a shader. The renderer callbacks lead into three abstract hooks: onRender calls
 * setupProgram and draws through drawFrame only when it returns true, onPreloadResources calls
 * setupProgram ahead of time, and onCleanup calls release. A drawFrame implementation calls
 * bindCommonTexture to attach the output, set uniforms and bind the inputs, then drawQuad to fill
 * the frame. onInit must run before drawQuad, because the vertex buffer that drawQuad fills exists
 * only from onInit until onCleanup.
 */
package com.garrilia.story.transition;

import android.opengl.GLES20;

import com.meicam.sdk.NvsCustomVideoTransition;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import kotlin.jvm.internal.Intrinsics;
import story.presenter.WrapMode;

public abstract class GlTransitionBase extends TransitionRenderer {
    /**
     * Wrap modes applied on every bind, to the incoming texture on unit 0 and the outgoing texture
     * on unit 1; both start as mirrored repeat and subclasses change them through the setters.
     */
    private WrapMode incomingWrap;
    private WrapMode outgoingWrap;
    /**
     * Direct buffer that GL reads vertex data from; it is created in onInit and set to null in
     * onCleanup.
     */
    private FloatBuffer vertexBuffer;
    // 4 vertices, each: position (x, y), incoming tex coord (s, t), outgoing tex coord (s, t)
    private final float[] vertexCoords;

    public abstract void drawFrame(NvsCustomVideoTransition.RenderContext renderContext);

    public abstract void release();

    public abstract boolean setupProgram();

    public GlTransitionBase() {
        // drawQuad calls updateVertexCoords before it copies this array, so the initial zeros
        // never reach GL.
        float[] fArr = new float[24];
        this.vertexCoords = fArr;
        this.incomingWrap = WrapMode.MIRROR_REPEATE;
        this.outgoingWrap = WrapMode.MIRROR_REPEATE;
    }

    protected final void setIncomingWrap(WrapMode wrapMode) {
        Intrinsics.checkNotNullParameter(wrapMode, "<set-?>");
        this.incomingWrap = wrapMode;
    }

    protected final void setOutgoingWrap(WrapMode wrapMode) {
        Intrinsics.checkNotNullParameter(wrapMode, "<set-?>");
        this.outgoingWrap = wrapMode;
    }

    @Override
    public void onInit() {
        // 96 bytes hold the 24 floats of vertexCoords at 4 bytes each; native byte order is needed
        // because GL reads this memory directly.
        this.vertexBuffer = ByteBuffer.allocateDirect(96).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    @Override
    public final void onCleanup() {
        // release runs before the buffer is dropped; a drawQuad call after cleanup fails its
        // not-null check until onInit runs again.
        release();
        this.vertexBuffer = null;
    }

    @Override
    public final void onPreloadResources() {
        // The result is ignored here because onRender calls setupProgram again on every frame.
        setupProgram();
    }

    @Override
    public final void onRender(NvsCustomVideoTransition.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // When the program is not ready, nothing is bound or drawn for this frame.
        if (setupProgram()) {
            drawFrame(renderContext);
        }
    }

    public final void bindCommonTexture(int incomingTexture, int outgoingTexture, int outputTexture, NvsCustomVideoTransition.RenderContext renderContext, ShaderProgram shaderProgram, boolean enableBlend) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        Intrinsics.checkNotNullParameter(shaderProgram, "shaderProgram");
        // The output texture becomes colour attachment 0 of whichever framebuffer is currently
        // bound, so the caller must have one bound; it is then cleared to transparent black across
        // the full output size.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTexture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, outputTexture, 0);
        GLES20.glViewport(0, 0, renderContext.outputVideoFrame.width, renderContext.outputVideoFrame.height);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // When enableBlend is set, standard source-alpha blending is enabled and left on afterwards.
        if (enableBlend) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
        GLES20.glUseProgram(shaderProgram.getProgramId());
        // progress comes straight from the render context, and both size uniforms take the output
        // frame's width and height, not the input frames' sizes.
        GLES20.glUniform1f(shaderProgram.getProgress(), renderContext.progress);
        GLES20.glUniform1i(shaderProgram.getInputWidth(), renderContext.outputVideoFrame.width);
        GLES20.glUniform1i(shaderProgram.getInputHeight(), renderContext.outputVideoFrame.height);
        // The incoming frame goes to texture unit 0 and the outgoing frame to unit 1, both with
        // nearest filtering.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, incomingTexture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        // Any mode other than the two handled cases leaves this texture's wrap settings as they
        // were.
        switch (this.incomingWrap) {
            case MIRROR_REPEATE:
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_MIRRORED_REPEAT);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_MIRRORED_REPEAT);
                break;
            case REPEATE:
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
                break;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outgoingTexture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        switch (this.outgoingWrap) {
            case MIRROR_REPEATE:
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_MIRRORED_REPEAT);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_MIRRORED_REPEAT);
                return;
            case REPEATE:
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
                return;
            default:
                return;
        }
    }

    public final void bindCommonTexture(int incomingTexture, int outgoingTexture, int outputTexture, NvsCustomVideoTransition.RenderContext renderContext, ShaderProgram shaderProgram) {
        // Short form that never enables blending.
        bindCommonTexture(incomingTexture, outgoingTexture, outputTexture, renderContext, shaderProgram, false);
    }

    // Bit 32 of the mask leaves blending off, the default of enableBlend.
    public static void bindCommonTexture$default(GlTransitionBase base, int incomingTexture, int outgoingTexture, int outputTexture, NvsCustomVideoTransition.RenderContext renderContext, ShaderProgram shaderProgram, boolean enableBlend, int mask, Object marker) {
        // Example: mask 32 with enableBlend true draws without blending, while mask 0 passes
        // enableBlend through unchanged.
        base.bindCommonTexture(incomingTexture, outgoingTexture, outputTexture, renderContext, shaderProgram, (mask & 32) == 0 && enableBlend);
    }

    public static void bindCommonTexture(GlTransitionBase base, int incomingTexture, int outgoingTexture, int outputTexture, NvsCustomVideoTransition.RenderContext renderContext, ShaderProgram shaderProgram, boolean enableBlend, int mask, Object marker) {
        bindCommonTexture$default(base, incomingTexture, outgoingTexture, outputTexture, renderContext, shaderProgram, enableBlend, mask, marker);
    }

    public final void drawQuad(NvsCustomVideoTransition.RenderContext renderContext, ShaderProgram shaderProgram) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        Intrinsics.checkNotNullParameter(shaderProgram, "shaderProgram");
        // Vertex data is rebuilt on every call because the upside-down flags are read from this
        // frame's render context.
        updateVertexCoords(renderContext);
        FloatBuffer floatBuffer = this.vertexBuffer;
        Intrinsics.checkNotNull(floatBuffer);
        ((Buffer) floatBuffer).position(0);
        FloatBuffer floatBuffer2 = this.vertexBuffer;
        Intrinsics.checkNotNull(floatBuffer2);
        floatBuffer2.put(this.vertexCoords);
        FloatBuffer floatBuffer3 = this.vertexBuffer;
        Intrinsics.checkNotNull(floatBuffer3);
        ((Buffer) floatBuffer3).position(0);
        // Each vertex takes 24 bytes (6 floats), and the buffer position sets each attribute's
        // start: float 0 for position, float 2 for incoming and float 4 for outgoing coordinates.
        GLES20.glVertexAttribPointer(shaderProgram.getPositionAttr(), 2, GLES20.GL_FLOAT, false, 24, (Buffer) this.vertexBuffer);
        FloatBuffer floatBuffer4 = this.vertexBuffer;
        Intrinsics.checkNotNull(floatBuffer4);
        ((Buffer) floatBuffer4).position(2);
        GLES20.glVertexAttribPointer(shaderProgram.getInTexCoordAttr(), 2, GLES20.GL_FLOAT, false, 24, (Buffer) this.vertexBuffer);
        FloatBuffer floatBuffer5 = this.vertexBuffer;
        Intrinsics.checkNotNull(floatBuffer5);
        ((Buffer) floatBuffer5).position(4);
        // A negative outgoing-coordinate location is skipped here and when enabling and disabling,
        // so a program without that attribute still draws.
        if (shaderProgram.getOutTexCoordAttr() >= 0) {
            GLES20.glVertexAttribPointer(shaderProgram.getOutTexCoordAttr(), 2, GLES20.GL_FLOAT, false, 24, (Buffer) this.vertexBuffer);
        }
        GLES20.glEnableVertexAttribArray(shaderProgram.getPositionAttr());
        GLES20.glEnableVertexAttribArray(shaderProgram.getInTexCoordAttr());
        if (shaderProgram.getOutTexCoordAttr() >= 0) {
            GLES20.glEnableVertexAttribArray(shaderProgram.getOutTexCoordAttr());
        }
        // The four vertices, in the order top-left, bottom-left, top-right, bottom-right, form two
        // strip triangles that cover the whole viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(shaderProgram.getPositionAttr());
        GLES20.glDisableVertexAttribArray(shaderProgram.getInTexCoordAttr());
        if (shaderProgram.getOutTexCoordAttr() >= 0) {
            GLES20.glDisableVertexAttribArray(shaderProgram.getOutTexCoordAttr());
        }
        // Unit 0 is made active again and the output texture is detached from the framebuffer, so
        // later GL calls do not write into it.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
    }

    public final void updateVertexCoords(NvsCustomVideoTransition.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // An upside-down input swaps its t coordinates: the top vertices (y = 1) get t = 0 instead
        // of 1 and the bottom ones get t = 1 instead of 0, which flips that image vertically; s
        // always runs from 0 on the left to 1 on the right.
        boolean incomingUpsideDown = renderContext.comingInVideoFrame.isUpsideDownTexture;
        boolean outgoingUpsideDown = renderContext.outGoingVideoFrame.isUpsideDownTexture;
        float[] fArr = this.vertexCoords;
        fArr[0] = -1.0f;
        fArr[1] = 1.0f;
        fArr[2] = 0.0f;
        fArr[3] = incomingUpsideDown ? 0.0f : 1.0f;
        fArr[4] = 0.0f;
        fArr[5] = outgoingUpsideDown ? 0.0f : 1.0f;
        fArr[6] = -1.0f;
        fArr[7] = -1.0f;
        fArr[8] = 0.0f;
        fArr[9] = incomingUpsideDown ? 1.0f : 0.0f;
        fArr[10] = 0.0f;
        fArr[11] = outgoingUpsideDown ? 1.0f : 0.0f;
        fArr[12] = 1.0f;
        fArr[13] = 1.0f;
        fArr[14] = 1.0f;
        fArr[15] = incomingUpsideDown ? 0.0f : 1.0f;
        fArr[16] = 1.0f;
        fArr[17] = outgoingUpsideDown ? 0.0f : 1.0f;
        fArr[18] = 1.0f;
        fArr[19] = -1.0f;
        fArr[20] = 1.0f;
        fArr[21] = incomingUpsideDown ? 1.0f : 0.0f;
        fArr[22] = 1.0f;
        fArr[23] = outgoingUpsideDown ? 1.0f : 0.0f;
    }
}
