/*
 * Renders a video transition that shows the outgoing clip unchanged up to the midpoint, then draws
 * the incoming clip through a motion-blur pass for up to three fixed-length slots, each with its
 * own angle and movement, and draws it plainly after that. drawFrame picks a shader holder from
 * the progress. renderPass then activates that holder through onComplete, draws a quad and swaps
 * the ping-pong target. setupProgram must run before drawFrame or release, because both read
 * programs that only createProgram sets. The framebuffer bound at the first draw is saved and
 * bound again by release.
 */
package story.presenter;

import android.opengl.GLES20;

import com.meicam.sdk.NvsCustomVideoTransition;
import com.garrilia.story.transition.GlTransitionBase;
import com.garrilia.story.transition.GlUtils;
import com.garrilia.story.transition.OnCompleteListener;
import com.garrilia.story.transition.ShaderProgram;

import java.nio.IntBuffer;
import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.collections.CollectionsKt;

public final class FrameSequenceTransition extends GlTransitionBase {
    /**
     * Ping-pong targets: swapBuffers binds frameBuffers[i] whenever textures[i] becomes the target
     * texture.
     */
    private int[] frameBuffers;
    private ArrayList<Frame> frames;
    private ProgramHolder firstProgram = new ProgramHolder();
    private MotionBlurPass secondProgram = new MotionBlurPass(0.0f, 0.0f, 0.0f, 0, 15, null);
    private int[] textures = new int[2];
    /**
     * Holds the framebuffer binding read on the first draw, so release can put it back.
     */
    private int[] frameBuffer = new int[1];
    private boolean frameBufferSaved;

    public static final class Frame {
        private float offset;
        private float speed;

        /**
         * When this frame's slot is active, drawFrame passes offset to the blur pass's setAngle
         * and speed to its setMovement.
         */
        public Frame(float offset, float speed) {
            this.offset = offset;
            this.speed = speed;
        }

        public final float getOffset() {
            return this.offset;
        }

        public final float getSpeed() {
            return this.speed;
        }
    }

    public FrameSequenceTransition() {
        // The angles are kept in radians: 145, -10 and 130 degrees for slots 0, 1 and 2.
        float radians = (float) Math.toRadians(145.0d);
        float radians2 = -(float) Math.toRadians(10.0d);
        this.frames = CollectionsKt.arrayListOf(new Frame[]{new Frame(radians, 10.0f), new Frame(radians2, 8.0f), new Frame((float) Math.toRadians(130.0d), 10.0f)});
        this.secondProgram.setBlurRadius(20.0f);
        this.secondProgram.setNumSamples(10);
        this.frameBuffers = new int[2];
        this.textures = new int[2];
        this.frameBuffer = new int[1];
    }

    /**
     * Makes the texture just drawn the new source, then flips the target to the other texture of
     * the pair and binds its framebuffer. A target equal to textures[0] becomes textures[1], and
     * any other value becomes textures[0].
     */
    private final void swapBuffers(Ref.IntRef sourceRef, Ref.IntRef targetRef) {
        sourceRef.element = targetRef.element;
        int currentTexture = targetRef.element;
        int[] textures = this.textures;
        int firstTexture = textures[0];
        if (currentTexture != firstTexture) {
            targetRef.element = firstTexture;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBuffers[0]);
            return;
        }
        targetRef.element = textures[1];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBuffers[1]);
    }

    /**
     * The order matters. Textures are bound first, then onComplete activates the program and sets
     * its uniforms, and only then is the quad drawn, after which the targets are swapped.
     */
    private final void renderPass(NvsCustomVideoTransition.RenderContext context, Ref.IntRef sourceRef, Ref.IntRef targetRef,
            OnCompleteListener listener, ShaderProgram program, int firstTexture, int secondTexture, int outputTexture) {
        bindCommonTexture(secondTexture, firstTexture, outputTexture, context, program, true);
        listener.onComplete();
        drawQuad(context, program);
        swapBuffers(sourceRef, targetRef);
    }

    @Override
    public void drawFrame(NvsCustomVideoTransition.RenderContext renderContext) {
        int frameIndex;
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // Read only once, before any of this class's own binds, so the saved value is the caller's
        // framebuffer and not one of frameBuffers.
        if (!this.frameBufferSaved) {
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(this.frameBuffer));
            this.frameBufferSaved = true;
        }
        GlUtils.createFramebuffers(renderContext, this.frameBuffers, this.textures);
        float progress = renderContext.progress;
        int outgoingTexture = renderContext.outGoingVideoFrame.texId;
        int incomingTexture = renderContext.comingInVideoFrame.texId;
        Ref.IntRef sourceRef = new Ref.IntRef();
        sourceRef.element = outgoingTexture;
        Ref.IntRef targetRef = new Ref.IntRef();
        targetRef.element = this.textures[0];
        int outputTexture = renderContext.outputVideoFrame.texId;
        long duration = renderContext.effectEndTime - renderContext.effectStartTime;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBuffers[0]);
        // Up to and including half progress, the outgoing texture goes through the pass-through
        // program. checkNotNull throws if setupProgram has not created it.
        if (progress <= 0.5d) {
            ProgramHolder programHolder = this.firstProgram;
            PassThroughProgram program2 = programHolder.getProgram();
            Intrinsics.checkNotNull(program2);
            renderPass(renderContext, sourceRef, targetRef, programHolder, program2, outgoingTexture, 0, outputTexture);
            return;
        }
        // After the midpoint, each blur frame covers one fixed-length slot; -1 means no blur frame.
        double halfDuration = 0.5d * duration;
        double elapsed = progress * duration;
        boolean inFirstSlot = false;
        // Example with a duration of 1,200,000: halfDuration is 600,000. Progress 0.55 gives
        // elapsed 660,000, which is at most 666,666.67, so slot 0. Progress 0.6 gives 720,000,
        // slot 1. Progress 0.62 gives 744,000, slot 2. Beyond 800,000 the index is -1.
        if (elapsed > halfDuration && elapsed <= halfDuration + 66666.66666666667d) {
            inFirstSlot = true;
        }
        if (inFirstSlot) {
            frameIndex = 0;
        } else {
            if (elapsed <= halfDuration + 66666.66666666667d || elapsed > (2.0d * 66666.66666666667d) + halfDuration) {
                if (elapsed <= halfDuration + (2.0d * 66666.66666666667d) || elapsed > halfDuration + (3.0d * 66666.66666666667d)) {
                    frameIndex = -1;
                } else {
                    frameIndex = 2;
                }
            } else {
                frameIndex = 1;
            }
        }
        // Past the third slot, the incoming texture is drawn with the pass-through program and no
        // blur.
        if (frameIndex == -1) {
            ProgramHolder programHolder2 = this.firstProgram;
            PassThroughProgram program3 = programHolder2.getProgram();
            Intrinsics.checkNotNull(program3);
            renderPass(renderContext, sourceRef, targetRef, programHolder2, program3, incomingTexture, 0, outputTexture);
            return;
        }
        Frame frame = this.frames.get(frameIndex);
        Intrinsics.checkNotNullExpressionValue(frame, "frames[frameIndex]");
        // The shared blur pass is set up again on every draw, so its angle and movement always
        // follow the current slot.
        this.secondProgram.setAngle(frame.getOffset());
        this.secondProgram.setMovement(frame.getSpeed());
        MotionBlurPass motionBlurPass = this.secondProgram;
        MotionBlurProgram2 program4 = motionBlurPass.getProgram();
        Intrinsics.checkNotNull(program4);
        renderPass(renderContext, sourceRef, targetRef, motionBlurPass, program4, incomingTexture, 0, outputTexture);
    }

    @Override
    public void release() {
        // getProgramId throws if setupProgram never ran, because the holders' programs are still
        // null.
        GlUtils.deleteProgram(Integer.valueOf(this.firstProgram.getProgramId()));
        GlUtils.deleteProgram(Integer.valueOf(this.secondProgram.getProgramId()));
        GlUtils.deleteFramebuffers(this.frameBuffers, this.textures);
        if (this.frameBufferSaved) {
            this.frameBufferSaved = false;
            // Binding the saved framebuffer again and clearing the flag lets a later draw save the
            // binding again.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBuffer[0]);
        }
    }

    @Override
    public boolean setupProgram() {
        // Both programs are created before the check, so a zero id from either one makes setup
        // report failure.
        int firstProgramId = this.firstProgram.createProgram();
        int secondProgramId = this.secondProgram.createProgram();
        if (firstProgramId == 0 || secondProgramId == 0) {
            return false;
        }
        return true;
    }
}
