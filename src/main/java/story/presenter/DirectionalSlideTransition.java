/*
 * Renders a two-step GPU transition between an outgoing and an incoming video frame: a
 * ProgressPass shader draws one of the two frames into an offscreen texture, then a SlidePass
 * motion-blur shader draws that result into the output texture. Phase.companion splits the
 * transition progress into enter (0 to 0.3), move (0.3 to 0.7) and exit (0.7 to 1), and drawFrame
 * sets both passes' values for that phase before rendering. Two framebuffer/texture pairs persist
 * across frames and swapBuffers alternates between them. setupProgram must run before drawFrame or
 * release, since both reach the passes' programs through null checks.
 */
package story.presenter;

import android.opengl.GLES20;

import com.meicam.sdk.NvsCustomVideoTransition;

import com.garrilia.story.transition.GlTransitionBase;
import com.garrilia.story.transition.GlUtils;
import com.garrilia.story.transition.OnCompleteListener;
import com.garrilia.story.transition.ShaderProgram;

import java.nio.IntBuffer;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * 方向滑动转场
 */
public final class DirectionalSlideTransition extends GlTransitionBase {
    private ProgressPass basePass;
    private SlidePass slidePass;
    private Direction direction = new Direction(Direction.Side.right);
    /**
     * Blur radius reached at the end of enter, held through move and brought back to 0 over exit;
     * the shader applies it in pixels.
     */
    private double distance;
    /**
     * Ping-pong pair: frameBuffers[i] goes with textures[i], and swapBuffers always switches both
     * together.
     */
    private int[] frameBuffers;
    private int[] textures;
    private int[] savedFramebuffer;

    public static final class Direction {

        private Side direction;

        public enum Side {
            right,
            left
        }

        public Direction(Side direction) {
            Intrinsics.checkNotNullParameter(direction, "direction");
            this.direction = direction;
        }

        /**
         * The shader moves samples by (cos, −sin) of this angle. For right, cos is about −1, so
         * each pixel reads from further left and the picture shifts right; for left, 0 gives (1,
         * 0) and the picture shifts left.
         */
        public final float angle() {
            switch (this.direction) {
                case right:
                    return 3.1415925F;
                case left:
                    return 0.0f;
            }
            // Each constant returns inside the switch, so this throw only gives Java the final
            // statement a value-returning method needs.
            throw new NoWhenBranchMatchedException();
        }

        /**
         * The full frame width is the distance covered over the move phase.
         */
        public final float distanceFor(Vec2 size) {
            Intrinsics.checkNotNullParameter(size, "size");
            return (float) size.getX();
        }

    }

    public final static class Phase {

        private Stage phase;
        private DoubleInterval timeRange = new DoubleInterval(0.0d, 0.0d, 3, null);
        public static final DirectionalSlideTransition.Phase.PhaseFactory companion = new DirectionalSlideTransition.Phase.PhaseFactory((DefaultConstructorMarker) null);

        public enum Stage {
            enter,
            move,
            exit
        }

        public Phase(DirectionalSlideTransition.Phase.Stage phase) {
            Intrinsics.checkNotNullParameter(phase, "phase");
            this.phase = phase;
        }

        public final DirectionalSlideTransition.Phase.Stage getPhase() {
            return this.phase;
        }

        public final DoubleInterval getTimeRange() {
            switch (this.phase) {
                case enter:
                    return new DoubleInterval(0.0d, 0.3);
                case move:
                    return new DoubleInterval(0.3, 0.7);
                case exit:
                    return new DoubleInterval(0.7, 1.0d);
            }
            throw new NoWhenBranchMatchedException();
        }

        public static final class PhaseFactory {

            private PhaseFactory() {

            }

            /**
             * Checks enter, then move; anything neither range contains falls to exit. A boundary
             * such as 0.3 goes to enter if both ranges contain it.
             */
            public final Phase phaseAt(double time) {
                if (new DirectionalSlideTransition.Phase(DirectionalSlideTransition.Phase.Stage.enter).getTimeRange().contains(time)) {
                    return new DirectionalSlideTransition.Phase(DirectionalSlideTransition.Phase.Stage.enter);
                } else if (new DirectionalSlideTransition.Phase(DirectionalSlideTransition.Phase.Stage.move).getTimeRange().contains(time)) {
                    return new DirectionalSlideTransition.Phase(DirectionalSlideTransition.Phase.Stage.move);
                } else {
                    return new DirectionalSlideTransition.Phase(DirectionalSlideTransition.Phase.Stage.exit);
                }
            }

            public final Pair<DirectionalSlideTransition.Phase, Double> phaseProgress(double time) {
                Phase phase = this.phaseAt(time);
                // Position within the phase's range: for time 0.5, phaseAt picks move and, taking
                // its length as 0.4, this gives (0.5 − 0.3) / 0.4 = 0.5.
                double progress = (time - phase.getTimeRange().getStart()) / phase.getTimeRange().getLength();
                return new Pair<>(phase, progress);
            }

            public PhaseFactory(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    /**
     * Mask 16 defaults only remirror, so the slide pass starts with angle, blur and movement at 0
     * and 20 samples; drawFrame overwrites everything but the sample count.
     */
    public DirectionalSlideTransition(Direction.Side direction, double distance) {
        super();
        Intrinsics.checkNotNullParameter(direction, "direction");
        this.direction = new DirectionalSlideTransition.Direction(direction);
        this.distance = distance;
        // During move and remirror the shader samples outside the 0 to 1 texture range, so these
        // wrap modes decide what those samples show.
        this.setIncomingWrap(WrapMode.MIRROR_REPEATE);
        this.setOutgoingWrap(WrapMode.MIRROR_REPEATE);
        this.basePass = new ProgressPass();
        this.slidePass = new SlidePass(0.0F, 0.0F, 0.0F, 20, 0, 16, (DefaultConstructorMarker) null);
        this.frameBuffers = new int[2];
        this.textures = new int[2];
        this.savedFramebuffer = new int[1];
    }

    // 按位掩码选择默认参数
    public DirectionalSlideTransition(Direction.Side direction, double distance, int mask, DefaultConstructorMarker marker) {
        // The no-argument constructor passes mask 3, so its null direction becomes right and its
        // distance 40 before the main constructor's null check runs.
        this((mask & 1) != 0 ? Direction.Side.right : direction, (mask & 2) != 0 ? 40.0 : distance);
    }

    @Override
    public void release() {
        GlUtils.deleteProgram(this.basePass.getProgramId());
        GlUtils.deleteProgram(this.slidePass.getProgramId());
        GLES20.glDeleteFramebuffers(this.frameBuffers.length, this.frameBuffers, 0);
        GLES20.glDeleteTextures(this.textures.length, this.textures, 0);
        this.frameBuffers = new int[2];
        this.textures = new int[2];
        if (this.savedFramebuffer[0] != 0) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.savedFramebuffer[0]);
        }

    }

    @Override
    public void drawFrame(NvsCustomVideoTransition.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // Queried only while the stored value is 0, so the binding seen on the first frame is kept
        // for later frames; a saved 0 means the query repeats.
        if (this.savedFramebuffer[0] == 0) {
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(this.savedFramebuffer));
        }

        GlUtils.createFramebuffers(renderContext, this.frameBuffers, this.textures);
        Vec2 newLet = new Vec2(renderContext.comingInVideoFrame.width, renderContext.comingInVideoFrame.height);
        float progress = renderContext.progress;
        int outgoingTexId = renderContext.outGoingVideoFrame.texId;
        int incomingTexId = renderContext.comingInVideoFrame.texId;
        int outputTexId = renderContext.outputVideoFrame.texId;
        Ref.IntRef inputRef = new Ref.IntRef();
        inputRef.element = outgoingTexId;
        Ref.IntRef bufferRef = new Ref.IntRef();
        bufferRef.element = this.textures[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBuffers[0]);
        // Enter blurs the outgoing frame while basePass's value rises from 0 to 1; move slides the
        // incoming frame with full blur and remirror on; exit lowers basePass's value from 1 to 0
        // and the blur to 0. With distance 40 at enter progress 0.5 the radius is 20.
        Pair<Phase, Double> next = Phase.companion.phaseProgress(progress);
        Phase phase = next.getFirst();
        double phaseProgress = next.getSecond();
        switch (phase.getPhase()) {
            case enter:
                this.basePass.setProgress((float) phaseProgress);
                this.slidePass.setAngle(this.direction.angle());
                this.slidePass.setMovement(0.0F);
                this.slidePass.setBlurRadius((float) (this.distance * phaseProgress));
                this.slidePass.setRemirror(0);
                inputRef.element = outgoingTexId;
                break;
            case move:
                this.basePass.setProgress(1.0F);
                this.slidePass.setAngle(this.direction.angle());
                // For a 1080-wide frame at phase progress 0.5 this is 540 pixels.
                this.slidePass.setMovement((float) (this.direction.distanceFor(newLet) * phaseProgress));
                this.slidePass.setBlurRadius((float) this.distance);
                this.slidePass.setRemirror(1);
                inputRef.element = incomingTexId;
                break;
            case exit:
                this.basePass.setProgress((float) 1 - (float) phaseProgress);
                this.slidePass.setAngle(this.direction.angle());
                this.slidePass.setMovement(0.0F);
                this.slidePass.setBlurRadius((float) (this.distance * (1 - phaseProgress)));
                this.slidePass.setRemirror(0);
                inputRef.element = incomingTexId;
        }

        Intrinsics.checkNotNull(this.basePass.getProgram());
        // Writes into textures[0]. After the swap, inputRef.element names that texture, so the second
        // call reads the first pass's result.
        renderPass(this, renderContext, inputRef, bufferRef, (OnCompleteListener) this.basePass, (ShaderProgram) this.basePass.getProgram(), inputRef.element, 0, bufferRef.element);
        Intrinsics.checkNotNull(this.slidePass.getProgram());
        renderPass(this, renderContext, inputRef, bufferRef, (OnCompleteListener) this.slidePass, (ShaderProgram) this.slidePass.getProgram(), inputRef.element, 0, outputTexId);
        // The second swap leaves frameBuffers[0] bound; this restores the binding saved earlier.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.savedFramebuffer[0]);
    }

    @Override
    public boolean setupProgram() {
        int basePassId = this.basePass.createProgram();
        int move = this.slidePass.createProgram();
        // Both programs are created before the test, so a failed first one does not skip the
        // second.
        return basePassId != 0 && move != 0;
    }

    /**
     * Makes the texture just written the next input and targets the other pair. With bufferRef at
     * textures[0], input becomes textures[0], bufferRef becomes textures[1] and frameBuffers[1] is
     * bound.
     */
    private static final void swapBuffers(Ref.IntRef inputRef, Ref.IntRef bufferRef, DirectionalSlideTransition transition) {
        inputRef.element = bufferRef.element;
        if (bufferRef.element != transition.textures[0]) {
            bufferRef.element = transition.textures[0];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, transition.frameBuffers[0]);
        } else {
            bufferRef.element = transition.textures[1];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, transition.frameBuffers[1]);
        }

    }

    /**
     * The input goes in bindCommonTexture's second texture slot with 0 in the first; onComplete
     * runs after binding and before drawing, so its uniforms apply to this draw.
     */
    private static final void renderPass(DirectionalSlideTransition transition, NvsCustomVideoTransition.RenderContext renderContext, Ref.IntRef inputRef, Ref.IntRef bufferRef, OnCompleteListener uniforms, ShaderProgram pass, int textureId2, int textureId1, int targetTextureId) {
        transition.bindCommonTexture(textureId1, textureId2, targetTextureId, renderContext, pass, true);
        uniforms.onComplete();
        transition.drawQuad(renderContext, pass);
        swapBuffers(inputRef, bufferRef, transition);
    }

    public DirectionalSlideTransition() {
        this((DirectionalSlideTransition.Direction.Side) null, 0.0D, 3, (DefaultConstructorMarker) null);
    }
}
