/*
 * Renders a three-phase motion transition in two GL passes per frame. drawFrame records the
 * caller's framebuffer binding once, has GlUtils fill two framebuffer/texture pairs, picks the
 * phase from progress, and asks a MotionLayout, cached per output size, for the frame rects and
 * transforms. The tint pass draws into an offscreen texture, and that texture becomes the overlay
 * texture of the film overlay pass, which draws both video frames into the output. Both programs
 * come from setupProgram. release deletes them with the GL objects and restores the recorded
 * binding.
 */
package story.presenter;

import android.opengl.GLES20;

import com.meicam.sdk.NvsCustomVideoTransition;

import com.garrilia.story.transition.GlTransitionBase;
import com.garrilia.story.transition.GlUtils;
import com.garrilia.story.transition.OnCompleteListener;
import com.garrilia.story.transition.ShaderProgram;

import java.nio.IntBuffer;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Three-phase motion transition: zoom-in / slide / zoom-out.
 * The first phase scales and positions both frames with affine transforms
 * while the film overlay fades in.
 * The second phase slides the frames horizontally.
 * The final phase zooms back out while the film overlay fades away.
 */
public final class FilmMotionTransition extends GlTransitionBase {

    /**
     * The phase lengths add up to 1.0, placing the phase boundaries at progress 0.3 and 0.7.
     */
    private final float phaseInLength;
    private final float phaseMidLength;
    private final float phaseOutLength;

    /**
     * Cached layout; obtainLayout rebuilds it only when the output size changes.
     */
    private MotionLayout layout;
    private GradientBinder tintPass;
    private FilmOverlayRenderer filmOverlay;
    private final int[] fboIds;
    private final int[] texIds;
    private final int[] savedFramebuffer;
    private boolean framebufferSaved;

    /**
     * Reuses the cached layout when its video size equals the requested one, compared with equals,
     * and otherwise builds and caches a new one. A 1280x720 layout survives repeated 1280x720
     * frames, but a 1920x1080 frame replaces it.
     */
    private MotionLayout obtainLayout(Vec2 videoSize) {
        MotionLayout current = this.layout;
        if (current != null && Intrinsics.areEqual(current != null ? current.getVideoSize() : null, videoSize)) {
            return this.layout;
        }
        this.layout = new MotionLayout(videoSize);
        return this.layout;
    }

    public FilmMotionTransition() {
        super();
        this.phaseInLength = 0.3f;
        this.phaseMidLength = 0.4f;
        this.phaseOutLength = 0.3f;
        this.filmOverlay = new FilmOverlayRenderer();
        this.fboIds = new int[2];
        this.texIds = new int[2];
        this.savedFramebuffer = new int[1];
        // The tint pass is built here, while its GL program is only created in setupProgram.
        this.tintPass = new GradientBinder(0.5f, Color2.COMPANION.getTransparent(), new Color2(0.0f, 1.0f, 0.0f, 0.75f));
    }

    @Override
    public void release() {
        GlUtils.deleteProgram(filmOverlay.getProgramId());
        GlUtils.deleteProgram(tintPass.getProgramId());
        GLES20.glDeleteFramebuffers(fboIds.length, fboIds, 0);
        GLES20.glDeleteTextures(texIds.length, texIds, 0);
        fboIds[0] = 0;
        fboIds[1] = 0;
        texIds[0] = 0;
        texIds[1] = 0;
        // Restores the binding captured by the first drawFrame, then clears the flag so the next
        // drawFrame captures the binding again.
        if (framebufferSaved) {
            framebufferSaved = false;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, savedFramebuffer[0]);
        }
    }

    @Override
    public void drawFrame(NvsCustomVideoTransition.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        if (!framebufferSaved) {
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(savedFramebuffer));
            framebufferSaved = true;
        }

        GlUtils.createFramebuffers(renderContext, fboIds, texIds);

        new Vec2(renderContext.comingInVideoFrame.width, renderContext.comingInVideoFrame.height);
        float elapsed = renderContext.progress;
        int initialOutTex = renderContext.outGoingVideoFrame.texId;
        int incomingFrame = renderContext.comingInVideoFrame.texId;
        // offscreenA is the read side, starting at the outgoing frame texture. offscreenB is the
        // write side, starting at texIds[0] to match the fboIds[0] binding below.
        Ref.IntRef offscreenA = new Ref.IntRef();
        offscreenA.element = initialOutTex;
        Ref.IntRef offscreenB = new Ref.IntRef();
        offscreenB.element = texIds[0];
        int renderTarget = renderContext.outputVideoFrame.texId;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboIds[0]);
        MotionLayout.FrameState composite;
        // The layout is keyed by the output frame size, not by the incoming frame size.
        MotionLayout layout = this.obtainLayout(new Vec2(renderContext.outputVideoFrame.width, renderContext.outputVideoFrame.height));
        // Example: progress 0.15 gives t 0.5 and overlay alpha 0.5 in zoom-in. Progress 0.5 gives
        // slide phase (0.5 - 0.3) / 0.4 = 0.5. Progress 0.85 gives t (0.85 - 0.7) / 0.3 = 0.5 and
        // alpha 0.5 in zoom-out. The overlay alpha rises from 0 to 1 during zoom-in and falls from
        // 1 to 0 during zoom-out.
        if (elapsed <= phaseInLength) {
            float t = elapsed / phaseInLength;
            filmOverlay.setOverlayAlpha(elapsed / phaseInLength);
            composite = layout.zoomInState(t);
        } else if (elapsed >= 1.0 - phaseOutLength) {
            float t = (elapsed - (1.0f - phaseOutLength)) / phaseOutLength;
            filmOverlay.setOverlayAlpha(1.0f - t);
            composite = layout.zoomOutState(t);
        } else {
            // The slide branch leaves overlayAlpha untouched, so the overlay keeps the value from
            // the last frame that set it, or 1.0 if none did.
            composite = layout.slideState((elapsed - phaseInLength) / phaseMidLength);
        }
        filmOverlay.setParams(composite);
        // First pass: the tint program runs with both input textures 0 and writes texIds[0]
        // through fboIds[0]. After the swap, offscreenA holds texIds[0] and fboIds[1] is bound.
        renderPass(this, renderContext, offscreenA, offscreenB, (OnCompleteListener) tintPass, (ShaderProgram) tintPass.getProgram(), 0, 0, offscreenB.element);
        // Must follow the first pass, because only then does offscreenA hold the tint output.
        filmOverlay.setOverlayTextureId(offscreenA.element);
        // The second pass draws both frames into the output texture with the rects and transforms
        // set above. Here the incoming texture is the first texture given to bindCommonTexture and
        // the outgoing one the second.
        renderPass(this, renderContext, offscreenA, offscreenB, filmOverlay, filmOverlay.getProgram(), renderContext.outGoingVideoFrame.texId, renderContext.comingInVideoFrame.texId, renderContext.outputVideoFrame.texId);
    }

    private static void renderPass(FilmMotionTransition transition,
                                   NvsCustomVideoTransition.RenderContext renderContext,
                                   Ref.IntRef initialOutgoingTexture,
                                   Ref.IntRef outFrameBuffer,
                                   OnCompleteListener onComplete,
                                   ShaderProgram program,
                                   int inputTexture2,
                                   int inputTexture,
                                   int targetFbo) {
        // Passes true for the final flag of bindCommonTexture.
        transition.bindCommonTexture(inputTexture, inputTexture2, targetFbo, renderContext, program, true);
        onComplete.onComplete();
        transition.drawQuad(renderContext, program);
        swapBuffers(initialOutgoingTexture, outFrameBuffer, transition);
    }

    // The last output becomes the next input; the other framebuffer becomes the target.
    private static void swapBuffers(Ref.IntRef initialOutgoingTexture, Ref.IntRef outFrameBuffer, FilmMotionTransition transition) {
        initialOutgoingTexture.element = outFrameBuffer.element;
        if (outFrameBuffer.element != transition.texIds[0]) {

            outFrameBuffer.element = transition.texIds[0];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, transition.fboIds[0]);
        } else {

            outFrameBuffer.element = transition.texIds[1];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, transition.fboIds[1]);
        }
    }

    @Override
    public boolean setupProgram() {
        // Both programs are created before the check, so a failure in the first does not skip the
        // second. Either id being 0 makes setup fail.
        int filmOverlay = this.filmOverlay.createProgram();
        int tintPass = this.tintPass.createProgram();
        if (filmOverlay == 0 || tintPass == 0) {
            return false;
        }
        return true;
    }
}
