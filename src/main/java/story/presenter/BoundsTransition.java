/*
 * Renders a three-phase transition between two video frames on the GPU. Each drawFrame picks a
 * phase from progress, derives six colors and a layout from TransitionGeometry, and stores them in
 * a UniformBinder. renderPass then binds textures, lets the binder upload uniforms, draws a quad
 * and swaps the offscreen target. The geometry is cached per video size, and two
 * framebuffer/texture pairs alternate as render targets. The framebuffer bound before the first
 * frame is saved and rebound in release; setupProgram must succeed before drawFrame, which
 * requires the binder's program to be non-null.
 */
package story.presenter;

import android.opengl.GLES20;

import com.meicam.sdk.NvsCustomVideoTransition;
import com.garrilia.story.transition.GlTransitionBase;
import com.garrilia.story.transition.GlUtils;
import com.garrilia.story.transition.OnCompleteListener;
import com.garrilia.story.transition.ShaderProgram;

import java.nio.IntBuffer;
import java.util.Objects;
import kotlin.jvm.internal.Ref;


public final class BoundsTransition extends GlTransitionBase {
    /**
     * Several entries share a packed value, so pairs such as warmColor and lightColor start out
     * equal but fill different corner slots; the middle phase pairs warm with accent, light with
     * white, dim with fade and edge with shadow.
     */
    private final Color2 warmColor = new Color2(16767843L);
    private final Color2 accentColor = new Color2(16747214L);
    private final Color2 lightColor = new Color2(16767843L);
    private final Color2 whiteColor = new Color2(16777215L);
    private final Color2 dimColor = new Color2(7337903L);
    private final Color2 fadeColor = new Color2(7719925L);
    private final Color2 edgeColor = new Color2(7337903L);
    private final Color2 shadowColor = new Color2(7337903L);

    /**
     * Used as an alpha, not as a progress: the middle phase tints both frames with exactly this
     * alpha, and the out phase subtracts its eased value from it.
     */
    private final float maxProgress = 0.66f;
    private final Color2 outgoingColor = new Color2(10246655L);
    private final Color2 incomingColor = new Color2(16747214L);

    private final float startValue = 0.0f;
    private final LinearFunction easing = new LinearFunction(0.0f, 1.0f, startValue, maxProgress);
    /**
     * Phase lengths in overall progress: the in phase runs up to 0.3, the out phase starts at 1 -
     * 0.3, and the span between them is divided by overlapDuration to get its local progress.
     */
    private final float inDuration = 0.3f;
    private final float overlapDuration = 0.6f;
    private final float outDuration = 0.3f;
    private TransitionGeometry geometry;

    private int[] framebufferIds = new int[2];
    private int[] textureIds = new int[2];
    /**
     * Set once the framebuffer binding has been captured. The captured binding is restored in
     * release.
     */
    private int[] savedFramebuffer = new int[1];
    private boolean framebufferSaved = false;
    private UniformBinder uniforms = new UniformBinder();

    /**
     * Rebuilds on the first call or when the size differs by Objects.equals, so layouts are never
     * computed for a previous frame size.
     */
    private final TransitionGeometry geometryFor(Vec2 videoSize) {
        TransitionGeometry transitionGeometry = this.geometry;
        if (transitionGeometry == null || !Objects.equals(transitionGeometry.getVideoSize(), videoSize)) {
            this.geometry = new TransitionGeometry(videoSize);
        }
        TransitionGeometry transitionGeometry2 = this.geometry;
        return transitionGeometry2;
    }

    @Override
    public void release() {
        // Frees the program, both framebuffers and both textures, then swaps in zeroed id arrays
        // so a later drawFrame starts from fresh ids.
        GlUtils.deleteProgram(Integer.valueOf(this.uniforms.getProgramId()));
        GLES20.glDeleteFramebuffers(2, this.framebufferIds, 0);
        GLES20.glDeleteTextures(2, this.textureIds, 0);
        this.framebufferIds = new int[2];
        this.textureIds = new int[2];
        // Rebinds the binding captured on the first frame and clears the flag, so the next
        // drawFrame captures the binding again.
        if (this.framebufferSaved) {
            this.framebufferSaved = false;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.savedFramebuffer[0]);
        }
    }

    @Override
    public void drawFrame(NvsCustomVideoTransition.RenderContext renderContext) {
        // Runs before any offscreen framebuffer is bound, so the saved value is the caller's
        // binding.
        if (!this.framebufferSaved) {
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(this.savedFramebuffer));
            this.framebufferSaved = true;
        }
        GlUtils.createFramebuffers(renderContext, this.framebufferIds, this.textureIds);
        Vec2 videoSize = new Vec2(renderContext.comingInVideoFrame.width, renderContext.comingInVideoFrame.height);
        float progress = renderContext.progress;
        int inTexId = renderContext.outGoingVideoFrame.texId;
        int outTexId = renderContext.comingInVideoFrame.texId;
        Ref.IntRef textureRefA = new Ref.IntRef();
        textureRefA.element = inTexId;
        Ref.IntRef textureRefB = new Ref.IntRef();
        textureRefB.element = this.textureIds[0];
        int finalDstId = renderContext.outputVideoFrame.texId;
        // Matches textureRefB, which starts at textureIds[0].
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferIds[0]);
        TransitionGeometry geometry = geometryFor(videoSize);
        Color2.COMPANION.getTransparent();
        Color2.COMPANION.getTransparent();
        Color2.COMPANION.getTransparent();
        Color2.COMPANION.getTransparent();
        Color2.COMPANION.getTransparent();
        Color2.COMPANION.getTransparent();
        Color2 color1;
        Color2 color2;
        Color2 color3;
        Color2 color4;
        Color2 color5;
        Color2 color6;
        TransitionGeometry.Layout2 layout2;
        float inDuration = this.inDuration;
        // Examples: progress 0.15 gives inProgress 0.5 in the in phase; 0.5 falls in the middle
        // with slideProgress (0.5 - 0.3) / 0.6 ≈ 0.333; 0.85 gives outProgress (0.85 - 0.7) / 0.3
        // = 0.5 in the out phase.
        if (progress <= inDuration) {
            float inProgress = progress / inDuration;
            float easedIn = LinearFunctionKt.apply(inProgress, this.easing);
            color1 = this.outgoingColor.withAlpha(easedIn);
            color2 = this.incomingColor.withAlpha(easedIn);
            color3 = this.warmColor;
            color4 = this.lightColor;
            color5 = this.dimColor;
            color6 = this.edgeColor;
            layout2 = geometry.getInLayout(inProgress);
        } else if (progress >= 1.0d - this.outDuration) {
            float outDuration = this.outDuration;
            float outProgress = (progress - (1.0f - outDuration)) / outDuration;
            float easedOut = LinearFunctionKt.apply(outProgress, this.easing);
            float alpha = this.maxProgress - easedOut;
            color1 = this.outgoingColor.withAlpha(alpha);
            color2 = this.incomingColor.withAlpha(alpha);
            color3 = this.accentColor;
            color4 = this.whiteColor;
            color5 = this.fadeColor;
            color6 = this.shadowColor;
            layout2 = geometry.getOutLayout(outProgress);
        } else {
            float slideProgress = (progress - inDuration) / this.overlapDuration;
            Color2 color22 = this.outgoingColor;
            float maxAlpha = this.maxProgress;
            Color2 withAlpha = color22.withAlpha(maxAlpha);
            Color2 color23 = this.incomingColor;
            Color2 withAlpha2 = color23.withAlpha(maxAlpha);
            Color2 mix = new Color2(this.warmColor, this.accentColor, slideProgress);
            Color2 mix2 = new Color2(this.lightColor, this.whiteColor, slideProgress);
            Color2 mix3 = new Color2(this.dimColor, this.fadeColor, slideProgress);
            Color2 mix4 = new Color2(this.edgeColor, this.shadowColor, slideProgress);
            TransitionGeometry.Layout2 slideLayout = geometry.getSlideLayout(slideProgress);
            color5 = mix3;
            color6 = mix4;
            color1 = withAlpha;
            color2 = withAlpha2;
            color3 = mix;
            color4 = mix2;
            layout2 = slideLayout;
        }
        // UniformBinder sends color1 and color2 as the tints of the two framed images, and color3
        // to color6 as the top-left, top-right, bottom-left and bottom-right fill colors.
        this.uniforms.setLayout(layout2);
        this.uniforms.setColor1(color1);
        this.uniforms.setColor2(color2);
        this.uniforms.setColor3(color3);
        this.uniforms.setColor4(color4);
        this.uniforms.setColor5(color5);
        this.uniforms.setColor6(color6);
        UniformBinder uniformBinder = this.uniforms;
        int texId1 = renderContext.outGoingVideoFrame.texId;
        int texId2 = renderContext.comingInVideoFrame.texId;
        int texId3 = renderContext.outputVideoFrame.texId;
        ColorBoundsProgram program = uniformBinder.getProgram();
        // Throws NullPointerException if setupProgram has not yet created the program.
        Objects.requireNonNull(program);
        renderPass(this, renderContext, textureRefA, textureRefB, uniformBinder, program, texId1, texId2, texId3);
    }

    // Ping-pongs between the two offscreen framebuffers.
    private static final void swapTextures(Ref.IntRef textureRefA, Ref.IntRef textureRefB, BoundsTransition boundsTransition) {
        // A takes the texture just written and B moves to the other pair, whose framebuffer is
        // bound: B = textureIds[0] gives A = textureIds[0], then B = textureIds[1] with
        // framebufferIds[1] bound.
        textureRefA.element = textureRefB.element;
        if (textureRefB.element != boundsTransition.textureIds[0]) {
            textureRefB.element = boundsTransition.textureIds[0];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, boundsTransition.framebufferIds[0]);
            return;
        }
        textureRefB.element = boundsTransition.textureIds[1];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, boundsTransition.framebufferIds[1]);
    }

    private static final void renderPass(BoundsTransition boundsTransition, NvsCustomVideoTransition.RenderContext renderContext, Ref.IntRef textureRefA, Ref.IntRef textureRefB, OnCompleteListener onCompleteListener, ShaderProgram shaderProgram, int inTexId, int outTexId, int finalDstId) {
        // drawQuad must follow onComplete, because onComplete is the call that makes the program
        // current and sets its uniforms.
        bindCommonTexture$default(boundsTransition, outTexId, inTexId, finalDstId, renderContext, shaderProgram, false, 32, null);
        onCompleteListener.onComplete();
        boundsTransition.drawQuad(renderContext, shaderProgram);
        swapTextures(textureRefA, textureRefB, boundsTransition);
    }

    @Override
    public boolean setupProgram() {
        // A program id of 0 is reported as failure.
        return this.uniforms.createProgram() != 0;
    }
}
