/*
 * Draws a blend-mode transition between the outgoing and incoming video frames in a single GL pass
 * whose strength follows an eased copy of the transition progress. drawFrame records the caller's
 * framebuffer binding once, has GlUtils fill two framebuffer/texture pairs, binds the first pair,
 * sets the filter intensity and hands off to renderPass. renderPass binds the frame textures and
 * the output, lets the filter prepare its program through onComplete, draws a quad and then flips
 * the ping-pong pair via swapBuffers. setupProgram creates the filter program that drawFrame draws
 * with. release deletes the GL objects and puts back the recorded binding.
 */
package story.presenter;

import android.opengl.GLES20;

import com.meicam.sdk.NvsCustomVideoTransition;

import com.garrilia.story.transition.GlTransitionBase;
import com.garrilia.story.transition.GlUtils;
import com.garrilia.story.transition.OnCompleteListener;
import com.garrilia.story.transition.ShaderProgram;
import com.garrilia.story.transition.TransitionEasing;

import java.nio.IntBuffer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class BlendTransition extends GlTransitionBase {
    /**
     * Supplies both the shader program and the per-frame intensity. It starts at intensity 1.0,
     * and drawFrame overwrites the intensity on every frame.
     */
    private BlendFilter blendPass;
    /**
     * Maps raw progress to the blend intensity in drawFrame.
     */
    private TransitionEasing transitionType;
    /**
     * Two framebuffers kept in step with textures by index: swapBuffers binds framebuffers[i]
     * whenever textures[i] becomes the write target.
     */
    private final int[] framebuffers;
    private final int[] textures;
    /**
     * One-slot buffer for the GL_FRAMEBUFFER_BINDING read in drawFrame. framebufferSaved says
     * whether it holds a value that release still has to restore.
     */
    private final int[] savedFramebuffer;
    private boolean framebufferSaved;


    public BlendTransition(final BlendMode blendMode, final TransitionEasing transitionType) {
        Intrinsics.checkNotNullParameter(blendMode, "blendMode");
        Intrinsics.checkNotNullParameter(transitionType, "transitionType");
        blendPass = new BlendFilter(blendMode, 1.0f);
        setBlendMode(blendMode);
        this.transitionType = transitionType;
        framebuffers = new int[2];
        textures = new int[2];
        savedFramebuffer = new int[1];
    }

    /**
     * Bit 2 of mask marks transitionType as omitted. With mask 2 the easing is Linear whatever was
     * passed, while mask 0 keeps the given easing.
     */
    public BlendTransition(final BlendMode blendMode, final TransitionEasing transitionType, final int mask, final DefaultConstructorMarker constructorMarker) {
        this(blendMode, (mask & 2) != 0 ? TransitionEasing.Linear : transitionType);
    }

    /**
     * Only forwards to the filter, so the mode can be changed between frames without rebuilding
     * the program.
     */
    public final void setBlendMode(BlendMode value) {
        Intrinsics.checkNotNullParameter(value, "value");
        blendPass.setBlendMode(value);
    }

    @Override
    public void release() {
        GlUtils.deleteProgram(blendPass.getProgramId());
        GLES20.glDeleteFramebuffers(framebuffers.length, framebuffers, 0);
        GLES20.glDeleteTextures(textures.length, textures, 0);
        // Zeroed ids mark the objects as gone. GL ignores a zero name in glDelete*, so a second
        // release deletes nothing more.
        framebuffers[0] = framebuffers[1] = 0;
        textures[0] = textures[1] = 0;
        // Puts back the framebuffer binding that was captured on the first drawn frame, if any.
        if (framebufferSaved) {
            framebufferSaved = false;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, savedFramebuffer[0]);
        }
    }

    @Override
    public void drawFrame(NvsCustomVideoTransition.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // Captures the caller's framebuffer binding on the first frame only, so later frames keep
        // the first value.
        if (!framebufferSaved) {
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(savedFramebuffer));
            framebufferSaved = true;
        }
        // Runs on every frame, before framebuffers[0] is bound below.
        GlUtils.createFramebuffers(renderContext, framebuffers, textures);
        new Vec2(renderContext.comingInVideoFrame.width, renderContext.comingInVideoFrame.height);
        float progress = renderContext.progress;
        int outGoingFrameTexture = renderContext.outGoingVideoFrame.texId;
        int incomingFrameTexture = renderContext.comingInVideoFrame.texId;
        // Ref holders let swapBuffers update these two values in place. The read side starts at
        // the outgoing frame texture and the write side at textures[0], matching the
        // framebuffers[0] binding that follows.
        Ref.IntRef initialOutgoingTexture = new Ref.IntRef();
        initialOutgoingTexture.element = outGoingFrameTexture;
        Ref.IntRef outFrameBuffer = new Ref.IntRef();
        outFrameBuffer.element = textures[0];
        // Holds the output frame's texture id, which is passed as the target to bindCommonTexture.
        int targetFbo = renderContext.outputVideoFrame.texId;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        // The intensity is recomputed each frame, so the blend strength follows the easing curve
        // rather than raw progress.
        blendPass.setIntensity(transitionType.interpolate(progress));
        OnCompleteListener onComplete = (OnCompleteListener) blendPass;
        ShaderProgram program = (ShaderProgram) blendPass.getProgram();
        // renderPass takes the second texture before the first, so bindCommonTexture receives the
        // outgoing texture first and the incoming one second.
        renderPass(this, renderContext, initialOutgoingTexture, outFrameBuffer, onComplete, program,
                incomingFrameTexture, outGoingFrameTexture, targetFbo);
    }

    // The last output becomes the next input; the other framebuffer becomes the target.
    private static void swapBuffers(Ref.IntRef initialOutgoingTexture, Ref.IntRef outFrameBuffer, BlendTransition blendTransition) {
        initialOutgoingTexture.element = outFrameBuffer.element;
        // Example: after a pass that wrote textures[0], the next target is textures[1] with
        // framebuffers[1]. Any other current value selects index 0.
        if (outFrameBuffer.element != blendTransition.textures[0]) {
            outFrameBuffer.element = blendTransition.textures[0];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, blendTransition.framebuffers[0]);
        } else {
            outFrameBuffer.element = blendTransition.textures[1];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, blendTransition.framebuffers[1]);
        }
    }

    /**
     * The steps run in a fixed order: textures and target are bound, the listener runs, the quad
     * is drawn, then the buffers swap. The listener sits between binding and drawing, so whatever
     * it sets applies to this draw.
     */
    private static void renderPass(BlendTransition blendTransition,
                                   NvsCustomVideoTransition.RenderContext renderContext,
                                   Ref.IntRef initialOutgoingTexture,
                                   Ref.IntRef outFrameBuffer,
                                   OnCompleteListener onComplete,
                                   ShaderProgram program,
                                   int inputTexture2,
                                   int inputTexture,
                                   int targetFbo) {
        // Kotlin default-argument bridge: mask 32 leaves the last flag at its default value.
        GlTransitionBase.bindCommonTexture$default(blendTransition, inputTexture, inputTexture2, targetFbo, renderContext, program, false, 32, null);
        onComplete.onComplete();
        blendTransition.drawQuad(renderContext, program);
        swapBuffers(initialOutgoingTexture, outFrameBuffer, blendTransition);
    }

    @Override
    public boolean setupProgram() {
        /* Setup the blend filter program. */
        if (blendPass.createProgram() != 0) {
            return true;
        }
        return false;
    }

}
