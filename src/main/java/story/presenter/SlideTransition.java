/*
 * Runs a two-pass GPU transition. A slice pass shifts strips of one source frame into an offscreen
 * texture, and a motion-blur pass then reads that texture and writes the output frame. Progress
 * splits at 0.4. Before that point the outgoing side is sliced with offsets growing under an
 * expo-in curve. After it the incoming side is sliced with offsets moving from their base toward
 * 4.0 under expo-out while the blur falls. setupProgram must run before drawFrame, and two
 * framebuffer/texture pairs are swapped between passes through shared IntRef holders.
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

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Ref;

public final class SlideTransition extends GlTransitionBase {
    private DirectionConfig config = new DirectionConfig(DirectionConfig.Edge.top);
    /**
     * threshold + holdRatio = 1.0, so the second phase's input (progress - 0.4) / 0.6 spans 0..1
     * as progress goes from 0.4 to 1.0.
     */
    private final float threshold = 0.4F;
    private final float holdRatio = 0.6F;
    /**
     * This value serves twice: as the divisor that turns the percent slice sizes into fractions,
     * and as the upper end of the blur-radius range.
     */
    private final float maxValue = 100.0F;
    /**
     * These are the bounds of the blur sample count, and the mapped value is truncated to int.
     */
    private final int minOffset = 2;
    private final int maxOffset = 30;
    private final TransitionEasing easeIn;
    private final TransitionEasing easeOut;
    private SliceTransitionUniform sliceEffect;
    private MotionBlurPass edgeEffect;
    private int[] frameBuffers;
    private int[] textures;
    private int[] savedFramebuffer;
    private boolean framebufferSaved;
    private SliceSegment[] slices;
    /**
     * Nothing in this class assigns it, so it stays 0.0F and the blur radius runs from 0 up to
     * maxValue.
     */
    private float startValue;
    private int blurProgramId;

    public SlideTransition(SlideTransition.DirectionConfig.Edge direction) {
        super();

        this.easeIn = TransitionEasing.ExpoIn;
        this.easeOut = TransitionEasing.ExpoOut;
        this.slices = new SliceSegment[0];

        // config must be set before createSlices, which switches on its direction. A null
        // direction makes that switch throw NullPointerException.
        this.config = new SlideTransition.DirectionConfig(direction);
        this.slices = this.createSlices();
        this.edgeEffect = new MotionBlurPass(0.0F, 10.0F, 10.0F, 0, 8, null);
        this.sliceEffect = new SliceTransitionUniform();
        this.frameBuffers = new int[2];
        this.textures = new int[2];
        this.savedFramebuffer = new int[1];
    }

    public SlideTransition(SlideTransition.DirectionConfig.Edge direction, int mask, DefaultConstructorMarker marker) {
        // Bit 1 of mask replaces the given direction with left. The no-argument constructor passes
        // null with mask 1, so its direction defaults to left.
        this((mask & 1) != 0 ? SlideTransition.DirectionConfig.Edge.left : direction);
    }

    public final SliceSegment[] createSlices() {
        float[] sizes;
        float[] ratios;
        switch(this.config.getDirection()) {
            case top:
            case bottom:
                // Sizes are percentages of the frame, and each list adds up to 100. The top and
                // bottom lists end with two zero-sized strips.
                sizes = new float[]{10.0F, 23.0F, 14.0F, 20.0F, 13.0F, 20.0F, 0.0F, 0.0F};
                ratios = new float[]{2.2F, 1.8F, 1.15F, 2.1F, 1.6F, 2.3F, 0.0F, 0.0F};
                break;
            case left:
            case right:
                sizes = new float[]{10.0F, 23.0F, 6.0F, 20.0F, 9.0F, 4.0F, 20.0F, 8.0F};
                ratios = new float[]{2.2F, 1.8F, 1.15F, 2.1F, 1.6F, 0.9F, 1.2F, 2.3F};
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        SliceSegment[] slices = new SliceSegment[8];
        float pre = 0.0F;
        float[] sizeList = sizes;
        int i = 0;
        // Each strip records (running start, size fraction, base offset). Example for left: sizes
        // 10 and 23 give (0.0, 0.10, 2.2) and (0.10, 0.23, 1.8), and the third strip starts at
        // 0.33.
        for(int len = sizeList.length; i < len; ++i) {
            float it = sizeList[i] / this.maxValue;
            slices[i] = new SliceSegment(pre, it, ratios[i]);
            pre += it;
        }

        return slices;
    }

    @Override
    public void release() {
        GlUtils.deleteProgram(sliceEffect.getProgramHandle());
        if (this.blurProgramId != 0) {
            GLES20.glDeleteProgram(this.blurProgramId);
            this.blurProgramId = 0;
        }
        GlUtils.deleteFramebuffers(this.frameBuffers, this.textures);
        int[] saved = this.savedFramebuffer;
        if (this.framebufferSaved) {
            this.framebufferSaved = false;
            // This restores the binding captured in drawFrame.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, saved[0]);
        }

    }

    @Override
    public void drawFrame(NvsCustomVideoTransition.RenderContext renderContext) {
        int[] saved = this.savedFramebuffer;
        // Captured once, on the first frame; framebufferSaved records that it was.
        if (!this.framebufferSaved) {
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(saved));
            this.framebufferSaved = true;
        }

        GlUtils.createFramebuffers(renderContext, this.frameBuffers, this.textures);
        Vec2 size = new Vec2(renderContext.comingInVideoFrame.width, renderContext.comingInVideoFrame.height);
        float progress = renderContext.progress;
        int outGoingTexId = renderContext.outGoingVideoFrame.texId;
        int comingInTexId = renderContext.comingInVideoFrame.texId;
        // These holders carry the next input texture and the current target across drawPass and
        // swapBuffers. The target starts as textures[0], matching frameBuffers[0], which is bound
        // below.
        Ref.IntRef outGoingTexRef = new Ref.IntRef();
        outGoingTexRef.element = outGoingTexId;
        Ref.IntRef comingInTexRef = new Ref.IntRef();
        comingInTexRef.element = this.textures[0];
        int outputTexId = renderContext.outputVideoFrame.texId;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBuffers[0]);
        float blurRadius;
        int numSamples;
        int useFgTexture;
        SliceSegment[] slices;
        // In phase one, easeIn receives progress / 0.4, so progress 0.2 feeds it 0.5. The mask-6
        // calls keep the method's own defaults in place of the two 0.0F placeholder arguments.
        if (progress <= this.threshold) {
            useFgTexture = 1;
            float eased = this.easeIn.interpolate(progress / this.threshold);
            blurRadius = TextureParams.mapRange$default(eased, 0.0F, 0.0F, this.startValue, this.maxValue, 6, null);

            numSamples = (int)TextureParams.mapRange$default(eased, 0.0F, 0.0F, (float)this.minOffset, (float)this.maxOffset, 6, null);

            SliceSegment[] sliceSegments2 = this.slices;
            slices = new SliceSegment[8];

            int index = 0;
            for (int len = sliceSegments2.length; index < len; ++index) {
                SliceSegment slice = sliceSegments2[index];
                if (slice != null) {
                    // Only the offset is scaled by the eased value, and the strip bounds stay
                    // fixed.
                    slices[index] = new SliceSegment(slice.getX(), slice.getY(), slice.getZ() * eased);
                }
            }
        } else {
            useFgTexture = 0;
            SliceSegment[] sliceSegments;
            // In phase two, progress 0.7 feeds easeOut (0.7 - 0.4) / 0.6 = 0.5. Blur radius and
            // sample count use 1 - eased, so they fall as the curve rises.
            float eased = this.easeOut.interpolate((progress - this.threshold) / this.holdRatio);
            float startValue = this.startValue;
            float maxValue = this.maxValue;
            float reverse = 1 - eased;
            blurRadius = TextureParams.mapRange$default(reverse, 0.0F, 0.0F, startValue, maxValue, 6, null);
            numSamples = (int)TextureParams.mapRange$default(reverse, 0.0F, 0.0F, (float)this.minOffset, (float)this.maxOffset, 6, null);
            sliceSegments = this.slices;
            slices = new SliceSegment[8];
            int index = 0;
            for(int len = sliceSegments.length; index < len; ++index) {
                SliceSegment slice = sliceSegments[index];
                if (slice != null) {
                    // Each strip passes 0..1 as the input range, with its own z and 4.0 as the
                    // output ends.
                    float ratio = TextureParams.mapRange(eased, 0.0F, 1.0F, slice.getZ(), 4.0F);
                    slices[index] = new SliceSegment(slice.getX(), slice.getY(), ratio);
                }
            }
        }

        // The shader tests the Edge ordinal. Right (0) and left (1) shift along x, and top (2) and
        // bottom (3) shift along y.
        this.sliceEffect.setDirection(this.config.getDirection().ordinal());
        if (useFgTexture != 0) {
            this.sliceEffect.setUseFgTexture(1);
        } else {
            this.sliceEffect.setUseFgTexture(0);
        }

        this.sliceEffect.setSlices(slices);
        // In the first pass the slice shader gets both original frames and draws with textures[0]
        // as the last argument. After its swap, outGoingTexRef holds textures[0] and
        // frameBuffers[1] is bound.
        drawPass(this, renderContext, outGoingTexRef, comingInTexRef, this.sliceEffect, this.sliceEffect.getProgram(), outGoingTexId, comingInTexId, comingInTexRef.element);
        this.edgeEffect.setAngle(this.config.getAngle());
        this.edgeEffect.setBlurRadius(blurRadius);
        this.edgeEffect.setNumSamples(numSamples);
        // In the second pass the blur reads the sliced result with 0 as the second input and the
        // output frame's texture as the last argument. Its trailing swap leaves frameBuffers[0]
        // bound.
        drawPass(this, renderContext, outGoingTexRef, comingInTexRef, this.edgeEffect, this.edgeEffect.getProgram(), outGoingTexRef.element, 0, outputTexId);
    }

    // Uses the last target as the next input and switches to the other framebuffer.
    private static void swapBuffers(Ref.IntRef outGoingTexRef, Ref.IntRef comingInTexRef, SlideTransition slideTransition) {
        outGoingTexRef.element = comingInTexRef.element;
        // If the last target was not textures[0], the pair switches back to 0, and otherwise it
        // moves to pair 1. This way the next pass never draws into the texture it is reading.
        if (comingInTexRef.element != slideTransition.textures[0]) {
            comingInTexRef.element = slideTransition.textures[0];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, slideTransition.frameBuffers[0]);
        } else {
            comingInTexRef.element = slideTransition.textures[1];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, slideTransition.frameBuffers[1]);
        }

    }

    private static void drawPass(SlideTransition slideTransition, NvsCustomVideoTransition.RenderContext renderContext, Ref.IntRef outGoingTexRef, Ref.IntRef comingInTexRef,
                                 OnCompleteListener uniform,
                                 ShaderProgram shaderProgram, int outGoingTexId, int comingInTexId, int frameBufferId) {
        // Textures are bound before onComplete uploads the uniforms, and both steps come before
        // drawQuad. The swap runs last so the next pass reads this pass's output.
        slideTransition.bindCommonTexture(comingInTexId, outGoingTexId, frameBufferId, renderContext, shaderProgram, true);
        uniform.onComplete();
        slideTransition.drawQuad(renderContext, shaderProgram);
        swapBuffers(outGoingTexRef, comingInTexRef, slideTransition);
    }

    @Override
    public boolean setupProgram() {
        int sliceProgram = this.sliceEffect.createProgram();
        int blurProgram = this.edgeEffect.createProgram();
        this.blurProgramId = blurProgram;
        // The result is true only when neither program id is 0.
        return sliceProgram != 0 && blurProgram != 0;
    }

    public SlideTransition() {
        this(null, 1, null);
    }

    /**
     * @Description: 滑动方向
     */
    public final static class DirectionConfig {
        /**
         * The constructor ignores the int given to each constant. Code uses ordinal(), which
         * yields the same numbers because of the declaration order.
         */
        public enum Edge {
            right(0),
            left(1),
            top(2),
            bottom(3);

            Edge(int value) {
            }
        }

        private Edge direction;

        public final Edge getDirection() {
            return this.direction;
        }

        /**
         * Blur angle in radians: 0 for horizontal slides and pi/2 for vertical ones.
         */
        public final float getAngle() {
            switch(this.direction) {
                case right:
                case left:
                    return 0.0F;
                case top:
                case bottom:
                    return 1.5707963267948966F;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        public DirectionConfig(SlideTransition.DirectionConfig.Edge direction) {
            this.direction = direction;
        }
    }
}
