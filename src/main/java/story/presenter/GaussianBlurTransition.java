/*
 * Renders a transition that blurs both frames with separate horizontal and vertical passes, then
 * blends the two blurred images through a final program. drawFrame runs five passes through
 * renderPass. Between passes, swapBuffers moves the texture just written into inComingTex and
 * retargets goingTex and the framebuffer binding, so the two Ref holders carry state from pass to
 * pass. setupProgram must build the three programs before any draw. release deletes the programs
 * together with the offscreen framebuffers and textures.
 */
package story.presenter;

import android.opengl.GLES20;

import com.meicam.sdk.NvsCustomVideoTransition;
import com.garrilia.story.transition.GlTransitionBase;
import com.garrilia.story.transition.GlUtils;
import com.garrilia.story.transition.OnCompleteListener;
import com.garrilia.story.transition.ShaderProgram;

import java.nio.IntBuffer;

import kotlin.jvm.internal.Ref;

public final class GaussianBlurTransition extends GlTransitionBase {

    private HorizontalBlurHolder horizontalHolder = new HorizontalBlurHolder();
    private VerticalBlurHolder verticalHolder = new VerticalBlurHolder();
    private CrossDissolveRenderer outputHolder = new CrossDissolveRenderer();

    /**
     * swapBuffers alternates between slots 0 and 1. Slot 2 keeps the blurred image of the outgoing
     * frame until the final pass reads it.
     */
    private int[] frameBuffers = new int[3];
    private int[] textures = new int[3];
    /**
     * Holds the framebuffer that was bound when drawing first began. It is bound again at the end
     * of each draw and on release.
     */
    private int[] mainFramebuffer = new int[1];
    private boolean mainFramebufferCaptured = false;

    @Override
    public void release() {
        GlUtils.deleteProgram(this.horizontalHolder.getProgram());
        GlUtils.deleteProgram(this.verticalHolder.getProgram());
        GlUtils.deleteProgram(this.outputHolder.getProgramId());
        if (mainFramebufferCaptured) {
            // Restores the captured framebuffer before the offscreen ones are deleted. Clearing
            // the flag makes the next draw capture it again.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mainFramebuffer[0]);
            mainFramebufferCaptured = false;
        }
        GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
        GLES20.glDeleteTextures(textures.length, textures, 0);
        // Fresh zero-filled arrays: GL ignores zero names on delete, so a second release deletes
        // nothing.
        frameBuffers = new int[3];
        textures = new int[3];
    }

    @Override
    public void drawFrame(NvsCustomVideoTransition.RenderContext renderContext) {

        // Captured only on the first draw. Each draw and release rebind it.
        if (!this.mainFramebufferCaptured) {
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(mainFramebuffer));
            this.mainFramebufferCaptured = true;
        }

        GlUtils.createFramebuffers(renderContext, frameBuffers, textures);

        Vec2 textureSize = new Vec2(renderContext.comingInVideoFrame.width, renderContext.comingInVideoFrame.height);
        float progress = renderContext.progress;

        // inComingTexture holds the outgoing frame's texture id and goingTexture holds the
        // incoming frame's. The passes below use them in that sense.
        int inComingTexture = renderContext.outGoingVideoFrame.texId;
        int goingTexture = renderContext.comingInVideoFrame.texId;

        // inComingTex tracks the output of the last pass and goingTex the target of the next pass.
        // swapBuffers updates both.
        Ref.IntRef inComingTex = new Ref.IntRef();
        inComingTex.element = inComingTexture;
        Ref.IntRef goingTex = new Ref.IntRef();
        goingTex.element = this.textures[0];

        int outputTexture = renderContext.outputVideoFrame.texId;
        long effectTime = renderContext.effectTime;

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBuffers[0]);

        // Pass 1 blurs the outgoing frame horizontally into textures[0] through framebuffer 0. The
        // swap that follows makes textures[0] the input and binds framebuffer 1.
        renderPass(this, renderContext, inComingTex, goingTex, (OnCompleteListener) this.horizontalHolder, this.horizontalHolder.getFilter(), inComingTexture, 0, goingTex.element);

        // Replaces the swap's binding so that the vertical pass writes through framebuffer 2. That
        // result must survive the two passes on the incoming frame.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBuffers[2]);

        // Pass 2 blurs textures[0] vertically, with textures[2] as the output. The swap leaves
        // textures[1] in inComingTex and rebinds framebuffer 0.
        renderPass(this, renderContext, inComingTex, goingTex, (OnCompleteListener) this.verticalHolder, this.verticalHolder.getFilter(), inComingTex.element, 0, this.textures[2]);

        // Pass 3 blurs the incoming frame horizontally into textures[0]. The swap makes
        // textures[0] the input and binds framebuffer 1.
        renderPass(this, renderContext, inComingTex, goingTex, (OnCompleteListener) this.horizontalHolder, this.horizontalHolder.getFilter(), goingTexture, 0, goingTex.element);

        // Pass 4 blurs textures[0] vertically into textures[1]. After the swap, inComingTex holds
        // textures[1].
        renderPass(this, renderContext, inComingTex, goingTex, (OnCompleteListener) this.verticalHolder, this.verticalHolder.getFilter(), inComingTex.element, 0, goingTex.element);

        // Pass 5: the output program takes textures[2], the blurred outgoing frame, and
        // textures[1], the blurred incoming frame. It writes to the render context's output
        // texture.
        renderPass(this, renderContext, inComingTex, goingTex, (OnCompleteListener) this.outputHolder, this.outputHolder.getProgram(), this.textures[2], inComingTex.element, outputTexture);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mainFramebuffer[0]);
    }

    // The last output becomes the next input; output alternates between the first two framebuffers
    private static final void swapBuffers(Ref.IntRef inComingTex, Ref.IntRef goingTex, GaussianBlurTransition this_) {
        // Example: if goingTex is textures[0], inComingTex becomes textures[0], goingTex becomes
        // textures[1], and framebuffer 1 is bound. Any goingTex other than textures[0], including
        // textures[2], sends the next write to slot 0.
        inComingTex.element = goingTex.element;

        if (goingTex.element != this_.textures[0]) {
            goingTex.element = this_.textures[0];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this_.frameBuffers[0]);
        } else {
            goingTex.element = this_.textures[1];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this_.frameBuffers[1]);
        }
    }


    /**
     * Runs in a fixed order: bindCommonTexture first receives the pass's textures and program,
     * then the holder's onComplete makes its program current, then the quad is drawn, and finally
     * the buffers swap for the next pass.
     */
    private static void renderPass(GaussianBlurTransition this_, NvsCustomVideoTransition.RenderContext renderContext, Ref.IntRef inComingTex, Ref.IntRef goingTex, OnCompleteListener holder, ShaderProgram program, int goingTexture, int comingIngTexture, int outputTexture) {
        this_.bindCommonTexture(comingIngTexture, goingTexture, outputTexture, renderContext, program, true);
        holder.onComplete();
        this_.drawQuad(renderContext, program);
        swapBuffers(inComingTex, goingTex, this_);
    }


    @Override
    public boolean setupProgram() {
        int blur1Program = this.horizontalHolder.createProgram();
        int blur2Program = this.verticalHolder.createProgram();
        int outPutProgram = this.outputHolder.createProgram();
        // Setup fails if any of the three holders returns a program id equal to GL_FALSE, which is
        // 0.
        if (blur1Program == GLES20.GL_FALSE || blur2Program == GLES20.GL_FALSE || outPutProgram == GLES20.GL_FALSE) {
            return false;
        }
        return true;
    }
}
