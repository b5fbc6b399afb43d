package com.garrilia.story.transition;

import android.opengl.GLES20;

import com.meicam.sdk.NvsCustomVideoTransition;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import kotlin.jvm.internal.Intrinsics;
import story.presenter.WrapMode;

/**
 * Draws two-input transitions as one full-screen quad into the output frame's texture. Subclasses
 * own the GL program, and onRender draws only after setupProgram reports success.
 */
public abstract class GlTransitionBase extends TransitionRenderer {
    private WrapMode incomingWrap;
    private WrapMode outgoingWrap;
    private FloatBuffer vertexBuffer;
    // 4 vertices, each: position (x, y), incoming tex coord (s, t), outgoing tex coord (s, t)
    private final float[] vertexCoords;

    public abstract void drawFrame(NvsCustomVideoTransition.RenderContext renderContext);

    public abstract void release();

    public abstract boolean setupProgram();

    /**
     * Both inputs default to mirrored repeat, so coordinates outside 0..1 reflect instead of
     * repeating.
     */
    public GlTransitionBase() {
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
        // 24 floats × 4 bytes = 96 bytes, matching vertexCoords. GL reads a direct buffer in
        // native byte order.
        this.vertexBuffer = ByteBuffer.allocateDirect(96).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    @Override
    public final void onCleanup() {
        release();
        // drawQuad needs onInit to run again after this.
        this.vertexBuffer = null;
    }

    @Override
    public final void onPreloadResources() {
        setupProgram();
    }

    @Override
    public final void onRender(NvsCustomVideoTransition.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        if (setupProgram()) {
            drawFrame(renderContext);
        }
    }

    public final void bindCommonTexture(int i, int i2, int i3, NvsCustomVideoTransition.RenderContext renderContext, ShaderProgram shaderProgram, boolean z) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        Intrinsics.checkNotNullParameter(shaderProgram, "shaderProgram");
        // Attaches the output texture as GL_COLOR_ATTACHMENT0 of the bound framebuffer with
        // nearest filtering, then clears it to transparent black.
        GLES20.glBindTexture(3553, i3);
        GLES20.glTexParameteri(3553, 10241, 9728);
        GLES20.glTexParameteri(3553, 10240, 9728);
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, i3, 0);
        GLES20.glViewport(0, 0, renderContext.outputVideoFrame.width, renderContext.outputVideoFrame.height);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(16384);
        // When z is set, standard source-alpha blending is enabled and left on afterwards.
        if (z) {
            GLES20.glEnable(3042);
            GLES20.glBlendFunc(770, 771);
        }
        GLES20.glUseProgram(shaderProgram.getProgramId());
        // GL ignores uniform location -1, so a shader may leave out progress or the size uniforms.
        GLES20.glUniform1f(shaderProgram.getProgress(), renderContext.progress);
        GLES20.glUniform1i(shaderProgram.getInputWidth(), renderContext.outputVideoFrame.width);
        GLES20.glUniform1i(shaderProgram.getInputHeight(), renderContext.outputVideoFrame.height);
        // Unit 0 holds the incoming frame and unit 1 the outgoing frame, so the shader's samplers
        // must point at these units.
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, i);
        GLES20.glTexParameteri(3553, 10241, 9728);
        GLES20.glTexParameteri(3553, 10240, 9728);
        // Any wrap value other than these two cases leaves the texture's current wrap mode
        // unchanged.
        switch (this.incomingWrap) {
            case MIRROR_REPEATE:
                GLES20.glTexParameteri(3553, 10242, 33648);
                GLES20.glTexParameteri(3553, 10243, 33648);
                break;
            case REPEATE:
                GLES20.glTexParameteri(3553, 10242, 10497);
                GLES20.glTexParameteri(3553, 10243, 10497);
                break;
        }
        GLES20.glActiveTexture(33985);
        GLES20.glBindTexture(3553, i2);
        GLES20.glTexParameteri(3553, 10241, 9728);
        GLES20.glTexParameteri(3553, 10240, 9728);
        switch (this.outgoingWrap) {
            case MIRROR_REPEATE:
                GLES20.glTexParameteri(3553, 10242, 33648);
                GLES20.glTexParameteri(3553, 10243, 33648);
                return;
            case REPEATE:
                GLES20.glTexParameteri(3553, 10242, 10497);
                GLES20.glTexParameteri(3553, 10243, 10497);
                return;
            default:
                return;
        }
    }

    public final void bindCommonTexture(int i, int i2, int i3, NvsCustomVideoTransition.RenderContext renderContext, ShaderProgram shaderProgram) {
        bindCommonTexture(i, i2, i3, renderContext, shaderProgram, false);
    }

    // Bit 32 of the mask leaves blending off, the default of z.
    public static void bindCommonTexture$default(GlTransitionBase base, int i, int i2, int i3, NvsCustomVideoTransition.RenderContext renderContext, ShaderProgram shaderProgram, boolean z, int mask, Object marker) {
        base.bindCommonTexture(i, i2, i3, renderContext, shaderProgram, (mask & 32) == 0 && z);
    }

    public static void bindCommonTexture(GlTransitionBase base, int i, int i2, int i3, NvsCustomVideoTransition.RenderContext renderContext, ShaderProgram shaderProgram, boolean z, int mask, Object marker) {
        bindCommonTexture$default(base, i, i2, i3, renderContext, shaderProgram, z, mask, marker);
    }

    public final void drawQuad(NvsCustomVideoTransition.RenderContext renderContext, ShaderProgram shaderProgram) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        Intrinsics.checkNotNullParameter(shaderProgram, "shaderProgram");
        updateVertexCoords(renderContext);
        FloatBuffer floatBuffer = this.vertexBuffer;
        // Stride 24 bytes = 6 floats per vertex. Positions 0, 2 and 4 select the position,
        // incoming and outgoing coordinates.
        Intrinsics.checkNotNull(floatBuffer);
        ((Buffer) floatBuffer).position(0);
        FloatBuffer floatBuffer2 = this.vertexBuffer;
        Intrinsics.checkNotNull(floatBuffer2);
        floatBuffer2.put(this.vertexCoords);
        FloatBuffer floatBuffer3 = this.vertexBuffer;
        Intrinsics.checkNotNull(floatBuffer3);
        ((Buffer) floatBuffer3).position(0);
        GLES20.glVertexAttribPointer(shaderProgram.getPositionAttr(), 2, 5126, false, 24, (Buffer) this.vertexBuffer);
        FloatBuffer floatBuffer4 = this.vertexBuffer;
        Intrinsics.checkNotNull(floatBuffer4);
        ((Buffer) floatBuffer4).position(2);
        GLES20.glVertexAttribPointer(shaderProgram.getInTexCoordAttr(), 2, 5126, false, 24, (Buffer) this.vertexBuffer);
        FloatBuffer floatBuffer5 = this.vertexBuffer;
        Intrinsics.checkNotNull(floatBuffer5);
        ((Buffer) floatBuffer5).position(4);
        // An outgoing location below 0 means the shader has no such attribute, so it is skipped.
        if (shaderProgram.getOutTexCoordAttr() >= 0) {
            GLES20.glVertexAttribPointer(shaderProgram.getOutTexCoordAttr(), 2, 5126, false, 24, (Buffer) this.vertexBuffer);
        }
        GLES20.glEnableVertexAttribArray(shaderProgram.getPositionAttr());
        GLES20.glEnableVertexAttribArray(shaderProgram.getInTexCoordAttr());
        if (shaderProgram.getOutTexCoordAttr() >= 0) {
            GLES20.glEnableVertexAttribArray(shaderProgram.getOutTexCoordAttr());
        }
        // A triangle strip over four vertices gives the two triangles that cover clip space.
        GLES20.glDrawArrays(5, 0, 4);
        GLES20.glDisableVertexAttribArray(shaderProgram.getPositionAttr());
        GLES20.glDisableVertexAttribArray(shaderProgram.getInTexCoordAttr());
        if (shaderProgram.getOutTexCoordAttr() >= 0) {
            GLES20.glDisableVertexAttribArray(shaderProgram.getOutTexCoordAttr());
        }
        // Restores unit 0 and detaches the output texture so the framebuffer stops writing into
        // it.
        GLES20.glActiveTexture(33984);
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, 0, 0);
    }

    public final void updateVertexCoords(NvsCustomVideoTransition.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // Vertex order is top-left, bottom-left, top-right, bottom-right. An upside-down texture
        // swaps t, e.g. the top-left vertex gets t=0 instead of 1.
        boolean z = renderContext.comingInVideoFrame.isUpsideDownTexture;
        boolean z2 = renderContext.outGoingVideoFrame.isUpsideDownTexture;
        float[] fArr = this.vertexCoords;
        fArr[0] = -1.0f;
        fArr[1] = 1.0f;
        fArr[2] = 0.0f;
        fArr[3] = z ? 0.0f : 1.0f;
        fArr[4] = 0.0f;
        fArr[5] = z2 ? 0.0f : 1.0f;
        fArr[6] = -1.0f;
        fArr[7] = -1.0f;
        fArr[8] = 0.0f;
        fArr[9] = z ? 1.0f : 0.0f;
        fArr[10] = 0.0f;
        fArr[11] = z2 ? 1.0f : 0.0f;
        fArr[12] = 1.0f;
        fArr[13] = 1.0f;
        fArr[14] = 1.0f;
        fArr[15] = z ? 0.0f : 1.0f;
        fArr[16] = 1.0f;
        fArr[17] = z2 ? 0.0f : 1.0f;
        fArr[18] = 1.0f;
        fArr[19] = -1.0f;
        fArr[20] = 1.0f;
        fArr[21] = z ? 1.0f : 0.0f;
        fArr[22] = 1.0f;
        fArr[23] = z2 ? 1.0f : 0.0f;
    }
}
