/*
 * Renders a transition in two halves chosen by a ProgressSplitter set at 0.5. The hide half runs
 * the outgoing frame through a scale pass, a zoom blur and a final transform pass; the show half
 * runs the incoming frame through the zoom blur, swirlPass and the same transform pass. Per-frame
 * values come from HideParams or ShowParams ranges read at the progress within the half. Each
 * chain writes textures[0], then textures[1], then the output texture, with swapBuffers
 * alternating the two offscreen pairs. setupProgram must run before drawFrame and release.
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

public final class PhasedBlurTransition extends GlTransitionBase {

    private ProgressSplitter progressCurve = new ProgressSplitter(0.5f);
    private ProgressPass firstPass = new ProgressPass();
    private ZoomBlurRenderer blurPass = new ZoomBlurRenderer();
    private TransformUniform zoomPass = new TransformUniform();
    private ThreeFloatUniform swirlPass = new ThreeFloatUniform();
    private HideParams hideParams;
    private ShowParams showParams;
    private int[] frameBuffers;
    private int[] textures;
    private int[] savedFramebuffer;
    private boolean framebufferSaved;

    /**
     * swirlPass's first two values are set only here; drawFrame changes only its third, which
     * starts at 0.77, the first value of the show swirl range.
     */
    public PhasedBlurTransition() {
        this.firstPass.setProgress(0.0f);
        this.blurPass.setZoom(1.0);
        this.blurPass.setBlurLen(0.0);
        this.blurPass.setNumSamples(20.0d);
        this.zoomPass.setAmount(0.0);
        this.swirlPass.setFirstValue(0.67d);
        this.swirlPass.setSecondValue(0.0);
        this.swirlPass.setThirdValue(0.77d);
        // Hide ranges in order: distortion scale 0 to 0.65, zoom 1 to 1.75, blur length 0 to 80,
        // angle 0 to 0.41. Show's blur range starts at 80, the last value of hide's.
        this.hideParams = new HideParams(new LerpRange(0.0, 0.65d), new LerpRange(1.0, 1.75d), new LerpRange(0.0, 80.0), new LerpRange(0.0, 0.41d));
        this.showParams = new ShowParams(new LerpRange(-0.47d, 0.0), new LerpRange(1.0, 1.0), new LerpRange(80.0, 0.0), new LerpRange(0.77d, 0.0));
        this.frameBuffers = new int[2];
        this.textures = new int[2];
        this.savedFramebuffer = new int[1];
    }

    /**
     * Holds the four ranges read by the hide branch of drawFrame; it only stores and returns them.
     */
    public final static class HideParams {
        private LerpRange distortionScale;
        private LerpRange zoom;
        private LerpRange blurLength;
        private LerpRange angle;

        public HideParams(LerpRange distortionScale, LerpRange zoom, LerpRange blurLength, LerpRange angle) {
            Intrinsics.checkNotNullParameter(distortionScale, "distortionScale");
            Intrinsics.checkNotNullParameter(zoom, "zoom");
            Intrinsics.checkNotNullParameter(blurLength, "blurLength");
            Intrinsics.checkNotNullParameter(angle, "angle");
            this.distortionScale = distortionScale;
            this.zoom = zoom;
            this.blurLength = blurLength;
            this.angle = angle;
        }

        public final LerpRange getDistortionScale() {
            return this.distortionScale;
        }

        public final LerpRange getZoom() {
            return this.zoom;
        }

        public final LerpRange getBlurLength() {
            return this.blurLength;
        }

        public final LerpRange getAngle() {
            return this.angle;
        }

    }

    public final static class ShowParams {
        private LerpRange angle;
        private LerpRange zoom;
        private LerpRange blurLength;
        private LerpRange swirlStrength;

        public ShowParams(LerpRange angle, LerpRange zoom, LerpRange blurLength, LerpRange swirlStrength) {
            Intrinsics.checkNotNullParameter(angle, "angle");
            Intrinsics.checkNotNullParameter(zoom, "zoom");
            Intrinsics.checkNotNullParameter(blurLength, "blurLength");
            Intrinsics.checkNotNullParameter(swirlStrength, "swirlStrength");
            this.angle = angle;
            this.zoom = zoom;
            this.blurLength = blurLength;
            this.swirlStrength = swirlStrength;
        }

        public final LerpRange getAngle() {
            return this.angle;
        }

        public final LerpRange getZoom() {
            return this.zoom;
        }

        public final LerpRange getBlurLength() {
            return this.blurLength;
        }

        public final LerpRange getSwirlStrength() {
            return this.swirlStrength;
        }

    }

    @Override
    public void release() {
        GlUtils.deleteProgram(this.firstPass.getProgramId());
        GlUtils.deleteProgram(this.blurPass.getProgramId());
        GlUtils.deleteProgram(this.zoomPass.getProgramHandle());
        GlUtils.deleteProgram(this.swirlPass.getProgramHandle());
        GlUtils.deleteFramebuffers(this.frameBuffers, this.textures);
        // A flag rather than a nonzero test marks the saved binding, so a saved 0 is still
        // restored; clearing it lets the next drawFrame query again.
        if (this.framebufferSaved) {
            this.framebufferSaved = false;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.savedFramebuffer[0]);
        }

    }

    @Override
    public void drawFrame(NvsCustomVideoTransition.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // drawFrame never rebinds this value, so after a frame the framebuffer picked by the last
        // swap stays bound until release.
        if (!this.framebufferSaved) {
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(this.savedFramebuffer));
            this.framebufferSaved = true;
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
        ProgressSplitter.SplitResult split = this.progressCurve.split(progress);
        double phaseProgress = split.getProgress();

        switch (split.getType()) {
            case hide:
                // firstPass runs only in hide, so its value stays wherever hide last set it.
                this.firstPass.setProgress((float) this.hideParams.getDistortionScale().interpolate(phaseProgress));
                this.blurPass.setZoom(this.hideParams.getZoom().interpolate(phaseProgress));
                // Blur length is divided by the frame diagonal and doubled: 80 on a 1920×1080
                // frame gives 80 / 2202.9 × 2 ≈ 0.073. A 0×0 frame makes the divisor 0.
                this.blurPass.setBlurLen(this.hideParams.getBlurLength().interpolate(phaseProgress) / Math.sqrt(newLet.getX() * newLet.getX() + newLet.getY() * newLet.getY()) * 2);
                this.zoomPass.setAmount(this.hideParams.getAngle().interpolate(phaseProgress));
                this.zoomPass.setSize(newLet);
                Intrinsics.checkNotNull(this.firstPass.getProgram());
                // The chain is outgoing to textures[0] to textures[1] to output. Later passes read
                // inputRef.element, which swapBuffers advances.
                renderPass(this, renderContext, inputRef, bufferRef, (OnCompleteListener) this.firstPass, (ShaderProgram) this.firstPass.getProgram(), outgoingTexId, 0, bufferRef.element);
                Intrinsics.checkNotNull(this.blurPass.getProgram());
                renderPass(this, renderContext, inputRef, bufferRef, (OnCompleteListener) this.blurPass, (ShaderProgram) this.blurPass.getProgram(), inputRef.element, 0, bufferRef.element);
                Intrinsics.checkNotNull(this.zoomPass.getProgram());
                renderPass(this, renderContext, inputRef, bufferRef, (OnCompleteListener) this.zoomPass, (ShaderProgram) this.zoomPass.getProgram(), inputRef.element, 0, outputTexId);
                break;
            // Show skips firstPass; the incoming frame goes straight into the blur pass, which
            // writes textures[0].
            case show:
                this.blurPass.setZoom(this.showParams.getZoom().interpolate(phaseProgress));
                this.blurPass.setBlurLen(this.showParams.getBlurLength().interpolate(phaseProgress) / Math.sqrt(newLet.getX() * newLet.getX() + newLet.getY() * newLet.getY()) * 2);
                // Only the third swirl value follows progress.
                this.swirlPass.setThirdValue(this.showParams.getSwirlStrength().interpolate(phaseProgress));
                this.zoomPass.setAmount(this.showParams.getAngle().interpolate(phaseProgress));
                this.zoomPass.setSize(newLet);
                Intrinsics.checkNotNull(this.blurPass.getProgram());
                renderPass(this, renderContext, inputRef, bufferRef, (OnCompleteListener) this.blurPass, (ShaderProgram) this.blurPass.getProgram(), incomingTexId, 0, bufferRef.element);
                Intrinsics.checkNotNull(this.swirlPass.getProgram());
                renderPass(this, renderContext, inputRef, bufferRef, (OnCompleteListener) this.swirlPass, (ShaderProgram) this.swirlPass.getProgram(), inputRef.element, 0, bufferRef.element);
                Intrinsics.checkNotNull(this.zoomPass.getProgram());
                renderPass(this, renderContext, inputRef, bufferRef, (OnCompleteListener) this.zoomPass, (ShaderProgram) this.zoomPass.getProgram(), inputRef.element, 0, outputTexId);
        }
    }

    @Override
    public boolean setupProgram() {
        int firstPassId = this.firstPass.createProgram();
        int blurPassId = this.blurPass.createProgram();
        int zoomPassId = this.zoomPass.createProgram();
        int swirlPassId = this.swirlPass.createProgram();
        // All four are created before the test; true only if every id is nonzero.
        return firstPassId != 0 && blurPassId != 0 && zoomPassId != 0 && swirlPassId != 0;
    }

    /**
     * Makes the texture just written the next input and targets the other pair; after three passes
     * starting at textures[0], input is textures[0] again and frameBuffers[1] is bound.
     */
    private static final void swapBuffers(Ref.IntRef inputRef, Ref.IntRef bufferRef, PhasedBlurTransition transition) {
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
     * Puts the input in bindCommonTexture's second texture slot with 0 in the first, uploads
     * uniforms through onComplete between binding and drawing, then advances the ping-pong.
     */
    private static final void renderPass(PhasedBlurTransition transition, NvsCustomVideoTransition.RenderContext renderContext, Ref.IntRef inputRef, Ref.IntRef bufferRef, OnCompleteListener uniforms, ShaderProgram pass, int textureId2, int textureId1, int targetTextureId) {
        transition.bindCommonTexture(textureId1, textureId2, targetTextureId, renderContext, pass, true);
        uniforms.onComplete();
        transition.drawQuad(renderContext, pass);
        swapBuffers(inputRef, bufferRef, transition);
    }

}
