/*
 * Renders a directional blur-and-wipe transition as a chain of GL passes. In show mode the
 * incoming clip is motion-blurred (or axis-smeared), masked by a moving wipe edge and then sent
 * with the outgoing clip to an alpha blend pass that writes the output frame. Hide mode runs the
 * same chain on the outgoing clip and hands the incoming one to the blend. setupProgram builds the
 * four programs, drawFrame sets each pass's uniforms and draws it while ping-ponging between two
 * private framebuffers, and release deletes them and rebinds the framebuffer seen before the first
 * frame.
 */
package story.presenter;

import android.opengl.GLES20;

import com.meicam.sdk.NvsCustomVideoTransition;
import com.garrilia.story.transition.GlTransitionBase;
import com.garrilia.story.transition.GlUtils;
import com.garrilia.story.transition.TimelineSegment;
import com.garrilia.story.transition.TransitionEasing;

import java.nio.IntBuffer;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DirectionalBlurTransition extends GlTransitionBase {
    /**
     * show draws the incoming clip arriving and hide draws the outgoing clip leaving.
     */
    private TransitionMode mode;
    private SlideDirection direction;
    /**
     * When true, the axis smear pass takes the place of the motion blur pass as the first step of
     * the chain.
     */
    private boolean useAxisPass;

    /**
     * Paired by index with textures: drawFrame always binds framebuffers[i] when targetTex is
     * textures[i], so no pass reads the texture it is writing.
     */
    private int[] framebuffers;
    private int[] textures;
    /**
     * One slot for the framebuffer that was bound before the first frame. The flag below tells
     * whether it has been captured yet.
     */
    private int[] previousFramebuffer;
    private boolean previousFramebufferCaptured;

    private final double maxDistance = 10.0;
    private final TimelineSegment interpolator = new TimelineSegment(0.0, maxDistance, 2.0, 30.0F);

    private LayerParams showParams;
    private LayerParams hideParams;
    private MotionBlurPass motionBlurPass;
    private BlendFilter alphaPass;
    private DirectionalWipePass directionalPass;
    private AxisPass axisPass;

    /**
     * Per-mode animation settings: the blur angle, the blur radius and offset ranges sampled with
     * eased progress, the value drawFrame passes as the wipe thickness, and the easing curve.
     */
    public static final class LayerParams {
        private float angle;
        private FloatLerp blurRadius;
        private FloatLerp offset;
        private float duration;
        private TransitionEasing transition;

        public LayerParams(float angle, FloatLerp blurRadius, FloatLerp offset, float duration, TransitionEasing transition) {
            this.angle = angle;
            this.blurRadius = blurRadius;
            this.offset = offset;
            this.duration = duration;
            this.transition = transition;
        }

        public final float getAngle() {
            return this.angle;
        }

        public final FloatLerp getBlurRadius() {
            return this.blurRadius;
        }

        public final FloatLerp getOffset() {
            return this.offset;
        }

        public final float getDuration() {
            return this.duration;
        }

        public final TransitionEasing getTransition() {
            return this.transition;
        }
    }

    public DirectionalBlurTransition(TransitionMode mode, SlideDirection direction) {
        this(mode, direction, false);
    }

    // Bit 4 of the mask takes the default of useAxisPass, false.
    public DirectionalBlurTransition(TransitionMode mode, SlideDirection direction, boolean useAxisPass, int mask, DefaultConstructorMarker marker) {
        this(mode, direction, (mask & 4) == 0 && useAxisPass);
    }

    /**
     * The vertical mirroring happens before any angle or axis is derived, so every pass and both
     * LayerParams use the mirrored direction.
     */
    public DirectionalBlurTransition(TransitionMode mode, SlideDirection direction, boolean useAxisPass) {
        super();
        this.mode = mode;
        this.direction = direction;
        this.useAxisPass = useAxisPass;
        this.framebuffers = new int[2];
        this.textures = new int[2];
        this.previousFramebuffer = new int[1];

        // Vertical slides run mirrored
        if (this.direction == SlideDirection.topToBottom || this.direction == SlideDirection.bottomToTop) {
            this.direction = DirectionalWipePass.directionHelper.getOpposite(this.direction);
        }

        // In drawFrame the show ranges are sampled with the eased progress: blur radius between
        // 100 and 0, and offset between -1 and 0, which is then scaled by the frame extent.
        this.showParams = new LayerParams(
                DirectionalWipePass.directionHelper.getAngle(this.direction),
                new FloatLerp(100.0F, 0.0F),
                new FloatLerp(-1.0F, 0.0F),
                0.4F,
                TransitionEasing.ExpoOut
        );

        // Hide uses the reversed blur range, 0 to 100, and a positive offset range, 0 to 1, in
        // place of show's negative one.
        this.hideParams = new LayerParams(
                DirectionalWipePass.directionHelper.getAngle(this.direction),
                new FloatLerp(0.0F, 100.0F),
                new FloatLerp(0.0F, 1.0F),
                0.4F,
                TransitionEasing.ExpoOut
        );

        // Starts with zero radius and movement and 20 samples; drawFrame overwrites the angle,
        // radius and movement before each use.
        this.motionBlurPass = new MotionBlurPass(DirectionalWipePass.directionHelper.getAngle(this.direction), 0.0F, 0.0F, 20);
        // drawFrame resets the direction, ratio and thickness every frame, so these first values
        // matter only if onComplete runs before that.
        this.directionalPass = new DirectionalWipePass(this.direction, 0.1F, 0.0F);
        this.alphaPass = new BlendFilter(BlendMode.alpha, 1.0F);
        // The axis pass keeps a fixed orientation: horizontal for left and right slides, vertical
        // for top and bottom.
        this.axisPass = new AxisPass(DirectionalWipePass.directionHelper.getAxis(this.direction));
    }

    /**
     * Programs are deleted by id, so setupProgram must have run; otherwise the pass getters meet a
     * null program.
     */
    @Override
    public void release() {
        GlUtils.deleteProgram(this.motionBlurPass.getProgramId());
        GlUtils.deleteProgram(this.directionalPass.getProgramId());
        GlUtils.deleteProgram(this.alphaPass.getProgramId());
        GlUtils.deleteProgram(this.axisPass.getProgramId());
        GlUtils.deleteFramebuffers(this.framebuffers, this.textures);
        // Rebinds the framebuffer that was active before the first drawFrame, so the host's
        // binding is restored after the transition.
        if (this.previousFramebufferCaptured) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.previousFramebuffer[0]);
        }
    }

    @Override
    public void drawFrame(NvsCustomVideoTransition.RenderContext renderContext) {
        // Captured only once. This keeps the binding from before the first
        // frame, not one of this class's own framebuffers.
        if (!this.previousFramebufferCaptured) {
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(this.previousFramebuffer));
            this.previousFramebufferCaptured = true;
        }

        // Fills the framebuffer and texture arrays from the render context before any of the binds
        // below.
        GlUtils.createFramebuffers(renderContext, this.framebuffers, this.textures);
        // Frame size comes from the incoming frame and feeds getExtent; for example, a width of
        // 1080 gives an extent of 1080 for a horizontal slide.
        Vec2 frameSize = new Vec2(renderContext.comingInVideoFrame.width, renderContext.comingInVideoFrame.height);
        float progress = renderContext.progress;
        int prevTex = renderContext.outGoingVideoFrame.texId;
        int nextTex = renderContext.comingInVideoFrame.texId;

        // Passes ping-pong between the two framebuffers: each one reads inputTex and renders into targetTex
        int inputTex = prevTex;
        int targetTex = this.textures[0];
        // The final alpha pass writes here rather than into a ping-pong texture.
        int nextInfoTex = renderContext.outputVideoFrame.texId;

        // Bound before the first pass because targetTex starts as textures[0].
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffers[0]);

        if (this.mode == TransitionMode.show) {
            inputTex = nextTex;
            // Both branches below use this eased value; the axis path needs it only for the wipe
            // ratio.
            float easeProgress = this.showParams.getTransition().interpolate(progress);
            if (this.useAxisPass) {
                GlTransitionBase.bindCommonTexture(this, 0, inputTex, targetTex, renderContext, this.axisPass.getProgram(), false, 32, (Object) null);
                this.axisPass.onComplete();
                this.drawQuad(renderContext, this.axisPass.getProgram());
                inputTex = targetTex;
                // Ping-pong step: the texture just written becomes the input and the other index
                // becomes the target. On the first pass targetTex was textures[0], so the next
                // pass renders into framebuffers[1].
                if (inputTex != this.textures[0]) {
                    targetTex = this.textures[0];
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffers[0]);
                } else {
                    targetTex = this.textures[1];
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffers[1]);
                }
            } else {
                this.motionBlurPass.setAngle(this.showParams.getAngle());
                this.motionBlurPass.setBlurRadius(this.showParams.getBlurRadius().interpolate(easeProgress));
                // Movement is the frame extent times the offset value; for example, 1080 times an
                // offset of -0.5 gives -540 pixels along the blur angle.
                this.motionBlurPass.setMovement(DirectionalWipePass.directionHelper.getExtent(this.direction, frameSize) * this.showParams.getOffset().interpolate(easeProgress));
                // Every pass follows the same order: bind textures, then onComplete to select the
                // program and upload uniforms, then drawQuad. Uniforms go to the program selected
                // by glUseProgram, which is why onComplete must run before the draw.
                GlTransitionBase.bindCommonTexture(this, 0, inputTex, targetTex, renderContext, this.motionBlurPass.getProgram(), false, 32, (Object) null);
                this.motionBlurPass.onComplete();
                this.drawQuad(renderContext, this.motionBlurPass.getProgram());
                inputTex = targetTex;
                if (inputTex != this.textures[0]) {
                    targetTex = this.textures[0];
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffers[0]);
                } else {
                    targetTex = this.textures[1];
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffers[1]);
                }
            }

            // The opposite direction plus a ratio of 1 - easeProgress puts the wipe edge where
            // hide would put it for the same eased value, but with the alpha inverted. For a
            // stored leftToRight, the shader gets direction 1 and computes center = w * (1 - (1 -
            // e)) - halfT = w * e - halfT, the same as hide's.
            this.directionalPass.setDirection(DirectionalWipePass.directionHelper.getOpposite(this.direction));
            this.directionalPass.setRatio(1 - easeProgress);
            // The 0.4 held as duration becomes the wipe edge thickness in texture coordinates, so
            // the soft edge spans 40% of the frame.
            this.directionalPass.setThickness(this.showParams.getDuration());
            GlTransitionBase.bindCommonTexture(this, 0, inputTex, targetTex, renderContext, this.directionalPass.getProgram(), false, 32, (Object) null);
            this.directionalPass.onComplete();
            this.drawQuad(renderContext, this.directionalPass.getProgram());
            inputTex = targetTex;
            if (inputTex != this.textures[0]) {
                targetTex = this.textures[0];
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffers[0]);
            } else {
                targetTex = this.textures[1];
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffers[1]);
            }

            // The alpha pass passes prevTex where the other passes pass 0, and it targets the
            // output frame texture rather than a ping-pong texture.
            GlTransitionBase.bindCommonTexture(this, prevTex, inputTex, nextInfoTex, renderContext, this.alphaPass.getProgram(), false, 32, (Object) null);
            this.alphaPass.onComplete();
            this.drawQuad(renderContext, this.alphaPass.getProgram());
            inputTex = targetTex;
            if (inputTex != this.textures[0]) {
                targetTex = this.textures[0];
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffers[0]);
            } else {
                targetTex = this.textures[1];
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffers[1]);
            }
        } else {
            // Hide starts from the outgoing clip and mirrors the show chain. Only the params, the
            // wipe direction and ratio, and the clip given to the alpha pass differ.
            inputTex = prevTex;
            float easeProgress = this.hideParams.getTransition().interpolate(progress);
            if (this.useAxisPass) {
                GlTransitionBase.bindCommonTexture(this, 0, inputTex, targetTex, renderContext, this.axisPass.getProgram(), false, 32, (Object) null);
                this.axisPass.onComplete();
                this.drawQuad(renderContext, this.axisPass.getProgram());
                inputTex = targetTex;
                if (inputTex != this.textures[0]) {
                    targetTex = this.textures[0];
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffers[0]);
                } else {
                    targetTex = this.textures[1];
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffers[1]);
                }
            } else {
                this.motionBlurPass.setAngle(this.hideParams.getAngle());
                this.motionBlurPass.setBlurRadius(this.hideParams.getBlurRadius().interpolate(easeProgress));
                this.motionBlurPass.setMovement(DirectionalWipePass.directionHelper.getExtent(this.direction, frameSize) * this.hideParams.getOffset().interpolate(easeProgress));
                GlTransitionBase.bindCommonTexture(this, 0, inputTex, targetTex, renderContext, this.motionBlurPass.getProgram(), false, 32, (Object) null);
                this.motionBlurPass.onComplete();
                this.drawQuad(renderContext, this.motionBlurPass.getProgram());
                inputTex = targetTex;
                if (inputTex != this.textures[0]) {
                    targetTex = this.textures[0];
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffers[0]);
                } else {
                    targetTex = this.textures[1];
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffers[1]);
                }
            }

            // Hide keeps the stored direction and uses the eased progress directly as the wipe
            // ratio.
            this.directionalPass.setDirection(this.direction);
            this.directionalPass.setRatio(easeProgress);
            this.directionalPass.setThickness(this.hideParams.getDuration());
            GlTransitionBase.bindCommonTexture(this, 0, inputTex, targetTex, renderContext, this.directionalPass.getProgram(), false, 32, (Object) null);
            this.directionalPass.onComplete();
            this.drawQuad(renderContext, this.directionalPass.getProgram());
            inputTex = targetTex;
            if (inputTex != this.textures[0]) {
                targetTex = this.textures[0];
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffers[0]);
            } else {
                targetTex = this.textures[1];
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffers[1]);
            }

            // Here the incoming clip is the one handed to the alpha pass.
            GlTransitionBase.bindCommonTexture(this, nextTex, inputTex, nextInfoTex, renderContext, this.alphaPass.getProgram(), false, 32, (Object) null);
            this.alphaPass.onComplete();
            this.drawQuad(renderContext, this.alphaPass.getProgram());
            inputTex = targetTex;
            if (inputTex != this.textures[0]) {
                targetTex = this.textures[0];
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffers[0]);
            } else {
                targetTex = this.textures[1];
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffers[1]);
            }
        }
    }

    /**
     * Builds all four programs, including the axis program even when useAxisPass is false, and
     * reports success only if every id is nonzero. It must run before drawFrame and release.
     */
    @Override
    public boolean setupProgram() {
        int motionBlurId = this.motionBlurPass.createProgram();
        int directionalId = this.directionalPass.createProgram();
        int alphaId = this.alphaPass.createProgram();
        int axisId = this.axisPass.createProgram();
        return motionBlurId != 0 && directionalId != 0 && alphaId != 0 && axisId != 0;
    }

    public enum TransitionMode {
        show,
        hide
    }
}
