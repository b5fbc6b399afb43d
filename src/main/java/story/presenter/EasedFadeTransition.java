/*
 * Draws the eased fade as a single shader pass on top of GlTransitionBase. setupProgram creates
 * the binder's program. Each drawFrame then binds a scratch framebuffer and hands the outgoing,
 * incoming and output texture ids to bindCommonTexture. The binder then makes the program current,
 * drawQuad draws, and the scratch target is swapped. The framebuffer bound when drawing first
 * started is saved so that release can bind it again.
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

public final class EasedFadeTransition extends GlTransitionBase {
    private EasedFadeBinder binder = new EasedFadeBinder();

    /**
     * Scratch framebuffer/texture pairs filled by GlUtils.createFramebuffers on each draw.
     * swapFramebuffer alternates between index 0 and 1, and release deletes both and replaces the
     * arrays with zeroed ones.
     */
    private int[] framebuffers = new int[2];

    private int[] textures = new int[2];

    /**
     * Holds the framebuffer bound at the first draw, which release restores.
     */
    private int[] framebuffer = new int[1];
    private boolean framebufferSaved;

    /**
     * binder.getProgramId needs setupProgram to have run, or its non-null check throws. The saved
     * framebuffer is rebound only if a draw captured one. Clearing the flag lets the next
     * drawFrame capture the binding afresh.
     */
    @Override
    public void release() {
        GlUtils.deleteProgram(Integer.valueOf(binder.getProgramId()));
        GLES20.glDeleteFramebuffers(framebuffers.length, framebuffers, 0);
        GLES20.glDeleteTextures(textures.length, textures, 0);
        framebuffers = new int[2];
        textures = new int[2];
        if (framebufferSaved) {
            framebufferSaved = false;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        }
    }

    @Override
    public void drawFrame(NvsCustomVideoTransition.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // The binding is read only once between releases, so it stays the one in place before the
        // first draw and is not overwritten by the scratch framebuffers this class binds.
        if (!framebufferSaved) {
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(framebuffer));
            framebufferSaved = true;
        }
        GlUtils.createFramebuffers(renderContext, framebuffers, textures);

        new Vec2(renderContext.comingInVideoFrame.width, renderContext.comingInVideoFrame.height);
        float progress = renderContext.progress;
        int outGoingTexId = renderContext.outGoingVideoFrame.texId;
        int inComingTexId = renderContext.comingInVideoFrame.texId;
        // Mutable holders that swapFramebuffer advances after the pass. Starting from nextTexture
        // = textures[0], the pass ends with currentTexture = textures[0] and nextTexture =
        // textures[1].
        Ref.IntRef currentTexture = new Ref.IntRef();
        currentTexture.element = outGoingTexId;
        Ref.IntRef nextTexture = new Ref.IntRef();
        nextTexture.element = textures[0];
        int output = renderContext.outputVideoFrame.texId;

        long effectTime = renderContext.effectTime;
        // The pass is drawn with framebuffers[0] bound. The swap that follows leaves
        // framebuffers[1] bound.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);

        EasedFadeBinder bind = this.binder;
        EasedFadeProgram program = bind.getProgram();
        Intrinsics.checkNotNull(program);
        // The outgoing id goes in as inputTexture and the incoming id as inputTexture2. renderPass
        // hands them to bindCommonTexture in the opposite order, incoming first.
        renderPass(this, renderContext, currentTexture, nextTexture, bind, program, outGoingTexId, inComingTexId, output);

    }

    /**
     * Ping-pongs the scratch targets: the texture just written becomes the current input, and the
     * other pair becomes the next target with its framebuffer bound. Example: with nextTexture at
     * textures[0], currentTexture becomes textures[0], nextTexture becomes textures[1], and
     * framebuffers[1] is bound.
     */
    private static final void swapFramebuffer(Ref.IntRef currentTexture, Ref.IntRef nextTexture, EasedFadeTransition transition) {
        currentTexture.element = nextTexture.element;
        if (nextTexture.element != transition.textures[0]) {
            nextTexture.element = transition.textures[0];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, transition.framebuffers[0]);
            return;
        }
        nextTexture.element = transition.textures[1];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, transition.framebuffers[1]);
    }

    /**
     * Runs in a fixed order: bindCommonTexture receives the textures and program, then
     * bind.onComplete makes the program current, then drawQuad draws. swapFramebuffer retargets
     * only after the draw.
     */
    private static final void renderPass(EasedFadeTransition transition, NvsCustomVideoTransition.RenderContext renderContext, Ref.IntRef currentTexture, Ref.IntRef nextTexture, OnCompleteListener bind, ShaderProgram program, int inputTexture, int inputTexture2, int outputTexture) {
        transition.bindCommonTexture(inputTexture2, inputTexture, outputTexture, renderContext, program, true);
        bind.onComplete();
        transition.drawQuad(renderContext, program);
        swapFramebuffer(currentTexture, nextTexture, transition);
    }

    /**
     * Success requires a non-zero program id.
     */
    @Override
    public boolean setupProgram() {
        return this.binder.createProgram() != 0;
    }
}
