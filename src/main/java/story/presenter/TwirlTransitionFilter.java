/*
 * Draws the twirl transition with programHolder's TwirlProgram, using two offscreen
 * framebuffer/texture pairs. drawFrame records the framebuffer bound on entry once, prepares the
 * pairs, binds the first framebuffer and runs one renderPass. A pass binds the common textures,
 * lets the holder make the program current, draws a quad and swaps the roles of the pairs.
 * setupProgram must succeed before drawing, and release deletes the GL objects and rebinds the
 * recorded framebuffer.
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

public final class TwirlTransitionFilter extends GlTransitionBase {
    /**
     * Framebuffer name read on the first draw, kept in a one-slot array so it can be wrapped in an
     * IntBuffer.
     */
    private int[] framebufferIds = new int[1];
    /**
     * True from the first drawFrame until release, so the entry binding is captured once per
     * session.
     */
    private boolean framebufferSaved;
    private int[] framebuffers = new int[2];
    private TwirlProgramHolder programHolder = new TwirlProgramHolder();
    private int[] textures = new int[2];

    @Override
    public void release() {
        GlUtils.deleteProgram(Integer.valueOf(this.programHolder.getProgramId()));
        // Free the offscreen framebuffers and textures used for drawing
        GLES20.glDeleteFramebuffers(2, this.framebuffers, 0);
        GLES20.glDeleteTextures(2, this.textures, 0);
        // Fresh zeroed arrays replace the ones holding the deleted names.
        this.framebuffers = new int[2];
        this.textures = new int[2];
        // Restore the framebuffer that was bound before the first draw
        if (this.framebufferSaved) {
            // Clearing the flag makes the next drawFrame capture the binding again.
            this.framebufferSaved = false;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferIds[0]);
        }
    }

    @Override
    public void drawFrame(NvsCustomVideoTransition.RenderContext renderContext) {
        // The binding on entry (GL_FRAMEBUFFER_BINDING) is saved once, on the first frame, and
        // release rebinds it.
        if (!this.framebufferSaved) {
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(this.framebufferIds));
            this.framebufferSaved = true;
        }
        GlUtils.createFramebuffers(renderContext, this.framebuffers, this.textures);
        Vec2 vec2 = new Vec2(renderContext.comingInVideoFrame.width, renderContext.comingInVideoFrame.height);
        float progress = renderContext.progress;
        int outgoingTexId = renderContext.outGoingVideoFrame.texId;
        int incomingTexId = renderContext.comingInVideoFrame.texId;
        Ref.IntRef inputTextureRef = new Ref.IntRef();
        // The pass starts with the outgoing frame as input and textures[0] as target, matching
        // framebuffers[0] bound below.
        inputTextureRef.element = outgoingTexId;
        Ref.IntRef targetTextureRef = new Ref.IntRef();
        targetTextureRef.element = this.textures[0];
        int outputTexId = renderContext.outputVideoFrame.texId;
        long effectTime = renderContext.effectTime;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffers[0]);
        TwirlProgramHolder twirlProgramHolder = this.programHolder;
        renderPass(this, renderContext, inputTextureRef, targetTextureRef, twirlProgramHolder, twirlProgramHolder.getProgram(), outgoingTexId, incomingTexId, outputTexId);
    }

    // Ping-pong between the two offscreen textures and their framebuffers
    private static final void swapTextures(Ref.IntRef inputTextureRef, Ref.IntRef targetTextureRef, TwirlTransitionFilter twirlTransitionFilter) {
        // The texture just drawn becomes the next input, and the target flips to the other pair: a
        // target of textures[0] becomes textures[1] with framebuffers[1] bound, and the reverse.
        inputTextureRef.element = targetTextureRef.element;
        if (targetTextureRef.element != twirlTransitionFilter.textures[0]) {
            targetTextureRef.element = twirlTransitionFilter.textures[0];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, twirlTransitionFilter.framebuffers[0]);
            return;
        }
        targetTextureRef.element = twirlTransitionFilter.textures[1];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, twirlTransitionFilter.framebuffers[1]);
    }

    private static final void renderPass(TwirlTransitionFilter twirlTransitionFilter, NvsCustomVideoTransition.RenderContext renderContext, Ref.IntRef inputTextureRef, Ref.IntRef targetTextureRef, OnCompleteListener onCompleteListener, ShaderProgram shaderProgram, int outgoingTexId, int incomingTexId, int outputTexId) {
        twirlTransitionFilter.bindCommonTexture(incomingTexId, outgoingTexId, outputTexId, renderContext, shaderProgram, true);
        // The program becomes current here, after the textures are bound and before drawQuad
        // issues the draw.
        onCompleteListener.onComplete();
        twirlTransitionFilter.drawQuad(renderContext, shaderProgram);
        swapTextures(inputTextureRef, targetTextureRef, twirlTransitionFilter);
    }

    @Override
    public boolean setupProgram() {
        // Reports success only when the holder produced a non-zero program id.
        if (this.programHolder.createProgram() != 0) {
            return true;
        }
        return false;
    }
}
