/*
 * Runs the clock-wipe effect as a custom GL video transition. setupProgram builds the shader
 * through the drawer, drawFrame makes one render pass per frame, and release frees the program,
 * framebuffers and textures. Two offscreen framebuffer and texture pairs are held as state. The
 * framebuffer bound when the first frame is drawn is saved so that release can bind it again.
 * Inside each pass the drawer's onComplete callback sets the size uniforms between binding the
 * textures and drawing the quad.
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

public final class ClockWipeTransition extends GlTransitionBase {

    private ClockWipeDrawer drawer = new ClockWipeDrawer();

    private int[] framebuffers = new int[2];
    private int[] textures = new int[2];
    private int[] originalFramebuffer = new int[1];
    private boolean originalFramebufferSaved;

    @Override
    public void release() {
        // This reads the program id through the drawer, so setupProgram must have run first. The
        // saved binding is restored before the framebuffers are deleted.
        GlUtils.deleteProgram(drawer.getProgramId());
        if (originalFramebufferSaved) {
            originalFramebufferSaved = false;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, originalFramebuffer[0]);
        }
        GLES20.glDeleteFramebuffers(framebuffers.length, framebuffers, 0);
        GLES20.glDeleteTextures(textures.length, textures, 0);
        // Zeroed arrays replace the deleted names so none are held after release.
        framebuffers = new int[2];
        textures = new int[2];

    }

    @Override
    public boolean setupProgram() {
        int programId = drawer.createProgram();
        // Id 0 is not a valid GL program, so it reports failure.
        return programId != 0;
    }

    @Override
    public void drawFrame(NvsCustomVideoTransition.RenderContext renderContext) {
        // The binding is saved once, on the first frame, and restored in release.
        if (!originalFramebufferSaved) {
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(originalFramebuffer));
            originalFramebufferSaved = true;
        }
        GlUtils.createFramebuffers(renderContext, framebuffers, textures);
        // The incoming frame's size feeds both the width and the height uniform.
        Vec2 videoSize = new Vec2(renderContext.comingInVideoFrame.width, renderContext.comingInVideoFrame.height);
        float progress = renderContext.progress;
        final int outGoingTextureId = renderContext.outGoingVideoFrame.texId;
        final int comingInTextureId = renderContext.comingInVideoFrame.texId;
        // The refs are mutable holders so swapBuffers can advance them.
        Ref.IntRef incomingTextureRef = new Ref.IntRef();
        incomingTextureRef.element = outGoingTextureId;
        Ref.IntRef outgoingTextureRef = new Ref.IntRef();
        outgoingTextureRef.element = textures[0];
        final int outputTextureId = renderContext.outputVideoFrame.texId;
        final long effectTime = renderContext.effectTime;

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        drawer.setWidth(videoSize.getX());
        drawer.setHeight(videoSize.getY());
        OnCompleteListener listener = drawer;
        ClockWipeProgram program = drawer.getProgram();
        Intrinsics.checkNotNull(program);
        // Through renderPass's parameter names, bindCommonTexture receives the coming-in id, then
        // the outgoing id, then the output id.
        renderPass(this, renderContext, incomingTextureRef, outgoingTextureRef, listener, program, outGoingTextureId, comingInTextureId, outputTextureId);
    }


    // Alternates rendering between the two offscreen framebuffers.
    private static final void swapBuffers(Ref.IntRef incomingTextureRef, Ref.IntRef textureRef, ClockWipeTransition transition) {
        // The texture just drawn becomes the next input, and the target toggles. Example: with
        // textureRef at textures[0], it moves to textures[1] and framebuffers[1] is bound. Any
        // other value moves to index 0.
        incomingTextureRef.element = textureRef.element;
        if (textureRef.element != transition.textures[0]) {
            textureRef.element = transition.textures[0];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, transition.framebuffers[0]);
        } else {
            textureRef.element = transition.textures[1];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, transition.framebuffers[1]);
        }

    }

    /**
     * Order matters: onComplete binds the program and sets its uniforms, and this must happen
     * before drawQuad reads them.
     */
    private static final void renderPass(ClockWipeTransition transition, NvsCustomVideoTransition.RenderContext renderContext, Ref.IntRef incomingTextureRef, Ref.IntRef textureRef, OnCompleteListener drawer, ShaderProgram program, int incomingTextureId, int outGoingTextureId, int targetTextureId) {
        transition.bindCommonTexture(outGoingTextureId, incomingTextureId, targetTextureId, renderContext, program, true);
        drawer.onComplete();
        transition.drawQuad(renderContext, program);
        swapBuffers(incomingTextureRef, textureRef, transition);
    }

}
