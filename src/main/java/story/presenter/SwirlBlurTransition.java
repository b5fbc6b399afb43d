/*
 * Renders a transition in three passes that ping-pong between two scratch framebuffers: a warp
 * pass run by TransformUniform, a blur pass by ZoomBlurRenderer, and a last pass by
 * ThreeFloatUniform. The last pass receives the frame's output texture. Progress up to 0.5
 * processes the outgoing frame with startKeyframe, and later progress processes the incoming frame
 * with endKeyframe. Each keyframe's ranges are interpolated at a time rescaled to 0..1 within its
 * half. setupProgram must create all three programs first. release rebinds the framebuffer that
 * was bound at the first draw.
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

public final class SwirlBlurTransition extends GlTransitionBase {
    private TransformUniform warpBinder = new TransformUniform();

    private ZoomBlurRenderer blurBinder = new ZoomBlurRenderer();

    private ThreeFloatUniform swirlBinder = new ThreeFloatUniform();

    /**
     * Every range here starts at 0: angle goes toward -1.13, blur length toward 60 and strength
     * toward 1.4, with scale held at 1.0.
     */
    private final Keyframe startKeyframe = new Keyframe(new LerpRange(0.0, -1.13), new LerpRange(0.0, 60.0), 1.0, new LerpRange(0.0, 1.4));

    /**
     * Mirrors startKeyframe in reverse: every range ends at 0, angle starts at +1.13 instead of
     * -1.13, and scale is 0.92 rather than 1.0.
     */
    private final Keyframe endKeyframe = new Keyframe(new LerpRange(1.13, 0.0), new LerpRange(60.0, 0.0), 0.92, new LerpRange(1.4, 0.0));

    /**
     * Scratch pairs that the passes alternate between. GlUtils.createFramebuffers fills them on
     * each draw, and release deletes them and resets both arrays to zeros.
     */
    private int[] passFramebuffers = new int[2];

    private int[] passTextures = new int[2];


    /**
     * Holds the framebuffer bound at the first draw, which release rebinds. boundFramebufferSaved
     * is set once it has been captured.
     */
    private int[] boundFramebuffer = new int[1];
    private boolean boundFramebufferSaved;

    /**
     * Parameters for one half of the transition. angle sets the warp amount, and blurLength sets
     * the blur length before it is scaled by the frame diagonal. scale becomes the last pass's
     * second value and strength its third. scale is the only constant; the other three are ranges
     * interpolated per frame.
     */
    public static final class Keyframe {
        private LerpRange angle;

        private LerpRange blurLength;

        private double scale;

        private LerpRange strength;

        public final LerpRange getAngle() {
            return angle;
        }

        public final LerpRange getBlurLength() {
            return blurLength;
        }

        public final double getScale() {
            return scale;
        }

        public final LerpRange getStrength() {
            return strength;
        }

        public Keyframe(LerpRange angle, LerpRange blurLength, double scale, LerpRange strength) {
            Intrinsics.checkNotNullParameter(angle, "angle");
            Intrinsics.checkNotNullParameter(blurLength, "blurLength");
            Intrinsics.checkNotNullParameter(strength, "strength");
            this.angle = angle;
            this.blurLength = blurLength;
            this.scale = scale;
            this.strength = strength;
        }
    }

    /**
     * Each getter used here returns the id of a program that setupProgram created, and both
     * scratch pairs are deleted. The saved framebuffer is rebound only if a draw captured one.
     * Clearing the flag lets the next draw capture the binding again.
     */
    @Override
    public void release() {
        GlUtils.deleteProgram(Integer.valueOf(warpBinder.getProgramHandle()));
        GlUtils.deleteProgram(Integer.valueOf(blurBinder.getProgramId()));
        GlUtils.deleteProgram(Integer.valueOf(swirlBinder.getProgramHandle()));
        GLES20.glDeleteFramebuffers(passFramebuffers.length, passFramebuffers, 0);
        GLES20.glDeleteTextures(passTextures.length, passTextures, 0);
        passFramebuffers = new int[2];
        passTextures = new int[2];

        if (boundFramebufferSaved) {
            boundFramebufferSaved = false;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, boundFramebuffer[0]);
        }
    }

    @Override
    public void drawFrame(NvsCustomVideoTransition.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // record current framebuffer
        if (!boundFramebufferSaved) {
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(boundFramebuffer));
            boundFramebufferSaved = true;
        }
        // create framebuffers for pass 1 and 2
        GlUtils.createFramebuffers(renderContext, passFramebuffers, passTextures);
        // render pass1: warp transform
        Vec2 size = new Vec2(renderContext.comingInVideoFrame.width, renderContext.comingInVideoFrame.height);
        float progress = renderContext.progress;
        int outGoingTexId = renderContext.outGoingVideoFrame.texId;
        int inComingTexId = renderContext.comingInVideoFrame.texId;
        // currentTexture holds the texture the next pass reads and nextTexture the scratch texture
        // it writes. swapFramebuffer advances both after every pass.
        Ref.IntRef currentTexture = new Ref.IntRef();
        currentTexture.element = outGoingTexId;
        Ref.IntRef nextTexture = new Ref.IntRef();
        nextTexture.element = passTextures[0];
        int texOutput = renderContext.outputVideoFrame.texId;

        // The first pass renders into passTextures[0].
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, passFramebuffers[0]);
        Keyframe keyframe;
        double normalizedTime;
        double t = progress;
        // Progress of exactly 0.5 falls in the first half. Example: progress 0.3 selects the
        // outgoing frame and startKeyframe with normalizedTime 0.6; progress 0.75 selects the
        // incoming frame and endKeyframe with normalizedTime 0.5.
        if (t <= 0.5) {
            // This replaces the start value assigned above, so the first pass reads whichever
            // frame this half selects.
            currentTexture.element = outGoingTexId;
            keyframe = startKeyframe;
            normalizedTime = t / 0.5;
        } else {
            currentTexture.element = inComingTexId;
            keyframe = endKeyframe;
            normalizedTime = (t - 0.5) / (1 - 0.5);
        }

        // The warp amount comes from the keyframe's angle range. The size given to the warp is the
        // incoming frame's width and height.
        warpBinder.setAmount(keyframe.getAngle().interpolate(normalizedTime));
        warpBinder.setSize(size);

        SwirlBlurTransition swirlBlurTransition2 = this;
        TransformUniform transformUniform = warpBinder;
        SwirlBlurTransition thisObj = swirlBlurTransition2;
        Ref.IntRef textureRef = currentTexture;
        Ref.IntRef textureRef2 = nextTexture;
        OnCompleteListener bind = transformUniform;
        ShaderProgram program = transformUniform.getProgram();
        Intrinsics.checkNotNull(program);
        // Pass 1 reads the selected video frame, gets 0 as its second input, and has
        // passTextures[0] as its target. Afterwards currentTexture is passTextures[0] and
        // passFramebuffers[1] is bound.
        renderPass(thisObj, renderContext, textureRef, textureRef2, bind, program, currentTexture.element, 0, nextTexture.element);

        // render pass2: blur
        blurBinder.setZoom(1.0);
        blurBinder.setNumSamples(10.0);
        // The blur length is divided by the frame diagonal and doubled, which makes it relative to
        // frame size. Example: a 1920×1080 frame has a diagonal of about 2202.9, so a length of 60
        // becomes about 0.0545. A 0×0 frame makes the divisor zero.
        blurBinder.setBlurLen(keyframe.getBlurLength().interpolate(normalizedTime) / Math.sqrt(size.getX() * size.getX() + size.getY() * size.getY()) * 2);


        SwirlBlurTransition swirlBlurTransition3 = this;
        ZoomBlurRenderer zoomBlurRenderer = blurBinder;
        SwirlBlurTransition thisObj2 = swirlBlurTransition3;
        Ref.IntRef textureRef3 = currentTexture;
        Ref.IntRef textureRef4 = nextTexture;
        Ref.IntRef inputTexture = currentTexture;
        OnCompleteListener bind2 = zoomBlurRenderer;
        ShaderProgram program2 = zoomBlurRenderer.getProgram();
        Intrinsics.checkNotNull(program2);
        // Pass 2 reads passTextures[0] and has passTextures[1] as its target. The swap then makes
        // passTextures[1] current and rebinds passFramebuffers[0].
        renderPass(thisObj2, renderContext, textureRef3, textureRef4, bind2, program2, inputTexture.element, 0, nextTexture.element);

        // render pass3: swirl
        swirlBinder.setFirstValue(1.0);
        swirlBinder.setSecondValue(keyframe.getScale());
        swirlBinder.setThirdValue(keyframe.getStrength().interpolate(normalizedTime));

        SwirlBlurTransition swirlPassOwner = this;
        ThreeFloatUniform threeFloatUniform = swirlBinder;
        int inputTexture2 = currentTexture.element;

        SwirlBlurTransition swirlBlurTransition4 = swirlPassOwner;
        Ref.IntRef currentTexture2 = currentTexture;
        Ref.IntRef nextTexture2 = nextTexture;
        OnCompleteListener bind3 = threeFloatUniform;
        ShaderProgram program3 = threeFloatUniform.getProgram();
        Intrinsics.checkNotNull(program3);
        OnCompleteListener onCompleteListener = bind3;
        // Pass 3 reads passTextures[1] and is given renderContext's output texture id instead of a
        // scratch texture, with passFramebuffers[0] still bound. Its trailing swap leaves
        // passFramebuffers[1] bound.
        renderPass(swirlBlurTransition4, renderContext, currentTexture2, nextTexture2, onCompleteListener, program3, inputTexture2, 0, texOutput);
    }

    /**
     * Chooses as the next target whichever scratch texture is not passTextures[0] when nextTexture
     * equals it, and passTextures[0] otherwise, binding the matching framebuffer. Over one frame,
     * the targets go passTextures[0], then [1], then [0].
     */
    private static final void swapFramebuffer(Ref.IntRef currentTexture, Ref.IntRef nextTexture, SwirlBlurTransition transition) {
        currentTexture.element = nextTexture.element;
        if (nextTexture.element != transition.passTextures[0]) {
            nextTexture.element = transition.passTextures[0];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, transition.passFramebuffers[0]);
        } else {
            nextTexture.element = transition.passTextures[1];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, transition.passFramebuffers[1]);
        }
    }

    /**
     * bindCommonTexture receives the two input ids with inputTexture2 first, then the output id.
     * onComplete then sets the pass's program state, drawQuad draws, and only after that are the
     * holders swapped.
     */
    private static final void renderPass(SwirlBlurTransition transition, NvsCustomVideoTransition.RenderContext renderContext, Ref.IntRef currentTexture, Ref.IntRef nextTexture, OnCompleteListener bind, ShaderProgram program, int inputTexture, int inputTexture2, int outputTexture) {
        transition.bindCommonTexture(inputTexture2, inputTexture, outputTexture, renderContext, program, true);
        bind.onComplete();
        transition.drawQuad(renderContext, program);
        swapFramebuffer(currentTexture, nextTexture, transition);
    }

    /**
     * All three programs are created even if an earlier one returns 0. Success needs every id to
     * be non-zero.
     */
    @Override
    public boolean setupProgram() {
        boolean ok1 = (warpBinder.createProgram() != 0);
        boolean ok2 = (blurBinder.createProgram() != 0);
        boolean ok3 = (swirlBinder.createProgram() != 0);

        return ok1 && ok2 && ok3;
    }
}
