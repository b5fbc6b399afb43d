/*
 * Renders a paper-animation transition over both clips in one shader pass per frame. drawFrame
 * maps progress to one of fourteen frame indices and fits a fixed 720 by 405 paper size to the
 * incoming frame through a cached transform. It then pushes all settings into the PaperAnimProgram
 * and runs renderPass, which binds textures, lets the program set its uniforms, draws, and swaps
 * the ping-pong target. setupProgram must run before drawing or release, and release restores the
 * framebuffer that was bound at the first draw.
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
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Ref;

public final class PaperTransition extends GlTransitionBase {
    private int[] frameBuffers;
    private PaperAnimProgram paperProgram;
    private final float coverage;
    private final float edgeSoftness;
    /**
     * Number of animation frames; drawFrame scales progress by one less than this.
     */
    private final int frameCount;
    private final Color2 noise;
    private int[] textures;
    /**
     * Cache for computeTransform together with canvasSize and paperSize: the transform is rebuilt
     * only when either size differs from the stored one.
     */
    private AffineTransform transform = AffineTransform.COMPANION.getIdentity();
    private Vec2 canvasSize = Vec2.COMPANION.getZero();
    private Vec2 paperSize = Vec2.COMPANION.getZero();
    private int[] frameBuffer = new int[1];
    private boolean frameBufferSaved;

    public PaperTransition(String resParentPath) {
        this.frameCount = 14;
        this.noise = new Color2(65324L);
        this.edgeSoftness = 0.3f;
        this.coverage = 0.4f;
        this.paperProgram = new PaperAnimProgram(resParentPath);
        this.frameBuffers = new int[2];
        this.textures = new int[2];
        this.frameBuffer = new int[1];
    }

    // Builds the frame's resource name but always returns texture 1.
    private final int selectFrame(int index) {
        int frameNumber = index + 1;
        String padded = Intrinsics.stringPlus("00", Integer.valueOf(frameNumber));
        Intrinsics.stringPlus("paper_anim_", frameNumber > 10 ? Intrinsics.stringPlus("0", Integer.valueOf(frameNumber)) : padded);
        return 1;
    }

    /**
     * The texture just drawn becomes the source. The target flips between textures[0] and
     * textures[1], and the matching framebuffer is bound.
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

    private final void renderPass(NvsCustomVideoTransition.RenderContext context, Ref.IntRef sourceRef, Ref.IntRef targetRef,
            OnCompleteListener listener, ShaderProgram program, int firstTexture, int secondTexture, int outputTexture) {
        // Textures are bound first, then onComplete activates the program and sets its uniforms,
        // and then the quad is drawn.
        bindCommonTexture(secondTexture, firstTexture, outputTexture, context, program, true);
        listener.onComplete();
        drawQuad(context, program);
        swapBuffers(sourceRef, targetRef);
    }

    public final AffineTransform computeTransform(Vec2 canvasSize, Vec2 paperSize) {
        Intrinsics.checkNotNullParameter(canvasSize, "canvasSize");
        Intrinsics.checkNotNullParameter(paperSize, "paperSize");
        // areEqual compares with equals, so equal-valued Vec2 objects built new on every frame
        // still hit the cache.
        if (!Intrinsics.areEqual(canvasSize, this.canvasSize) || !Intrinsics.areEqual(paperSize, this.paperSize)) {
            this.transform = OrientationKt.fitBlendTexture(canvasSize, paperSize, Orientation2.up, FitConfig.Companion2.createDefault());
            this.canvasSize = canvasSize;
            this.paperSize = paperSize;
        }
        return this.transform;
    }

    @Override
    public void drawFrame(NvsCustomVideoTransition.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        if (!this.frameBufferSaved) {
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(this.frameBuffer));
            this.frameBufferSaved = true;
        }
        GlUtils.createFramebuffers(renderContext, this.frameBuffers, this.textures);
        // The canvas size used for fitting comes from the incoming frame, not the output frame.
        Vec2 frameSize = new Vec2(renderContext.comingInVideoFrame.width, renderContext.comingInVideoFrame.height);
        float progress = renderContext.progress;
        int outgoingTexture = renderContext.outGoingVideoFrame.texId;
        int incomingTexture = renderContext.comingInVideoFrame.texId;
        Ref.IntRef textureRef = new Ref.IntRef();
        textureRef.element = outgoingTexture;
        Ref.IntRef textureRef2 = new Ref.IntRef();
        textureRef2.element = this.textures[0];
        int outputTexture = renderContext.outputVideoFrame.texId;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBuffers[0]);
        int lastFrame = this.frameCount - 1;
        // Truncation gives a frameIndex from 0 to 13 for progress from 0 to 1. Progress 0.5 gives
        // (int) 6.5 = 6, and only progress 1.0 reaches 13.
        int frameIndex = (int) (lastFrame * progress);
        int frameTexture = selectFrame(frameIndex);
        AffineTransform computeTransform = computeTransform(frameSize, new Vec2(720.0d, 405.0d));
        // The id from selectFrame only holds when the program's image list is empty; otherwise
        // onComplete replaces it.
        this.paperProgram.setTextureId(frameTexture);
        this.paperProgram.setTransform(computeTransform);
        this.paperProgram.setNoise(this.noise);
        this.paperProgram.setEdgeSoftness(this.edgeSoftness);
        this.paperProgram.setCoverage(this.coverage);
        this.paperProgram.setAnimIndex(frameIndex);
        PaperAnimProgram paperAnimProgram = this.paperProgram;
        PaperAnimShader program = paperAnimProgram.getProgram();
        Intrinsics.checkNotNull(program);
        // The outgoing texture is passed as the first texture and the incoming one as the second.
        renderPass(renderContext, textureRef, textureRef2, paperAnimProgram, program, renderContext.outGoingVideoFrame.texId, renderContext.comingInVideoFrame.texId, outputTexture);
    }

    @Override
    public void release() {
        // Throws if setupProgram never ran, because the program's shader is still null.
        GlUtils.deleteProgram(Integer.valueOf(this.paperProgram.getProgramId()));
        GlUtils.deleteFramebuffers(this.frameBuffers, this.textures);
        if (this.frameBufferSaved) {
            this.frameBufferSaved = false;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBuffer[0]);
        }
    }

    @Override
    public boolean setupProgram() {
        // A zero program id signals a failed build.
        if (this.paperProgram.createProgram() != 0) {
            return true;
        }
        return false;
    }

    /**
     * When bit 0 of mask is set, a null path is passed; the no-arg constructor uses this.
     */
    public PaperTransition(String resParentPath, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : resParentPath);
    }

    public PaperTransition() {
        this(null, 1, null);
    }
}
