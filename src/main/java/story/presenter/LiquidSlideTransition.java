/*
 * Renders a split slide between two video frames with LiquidMoveProgram. setupProgram compiles the
 * program. Each drawFrame records the bound framebuffer on first use, prepares two offscreen
 * framebuffer/texture pairs, eases the frame progress into the shader factor and runs one pass.
 * release deletes the GL objects and rebinds the recorded framebuffer. The direction is fixed at
 * construction and reaches the shader as its enum ordinal.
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
import java.util.Arrays;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LiquidSlideTransition extends GlTransitionBase {

   /**
    * Created in the constructor, but it holds no program until setupProgram runs.
    */
   private LiquidRenderer renderer;
   private LiquidSlideTransition.DirectionConfig config =
         new LiquidSlideTransition.DirectionConfig(LiquidSlideTransition.DirectionConfig.Direction.horizontal);
   private TransitionEasing transition;
   /**
    * Two framebuffers, paired index by index with the two textures; release leaves zeros in both
    * arrays.
    */
   private int[] frameBuffers;
   private int[] textures;
   private int[] boundFrameBuffer;
   private boolean boundFrameBufferSaved;

   @Override
   public void release() {
      GlUtils.deleteProgram(Integer.valueOf(this.renderer.getProgramId()));
      GLES20.glDeleteFramebuffers(this.frameBuffers.length, this.frameBuffers, 0);
      GLES20.glDeleteTextures(this.textures.length, this.textures, 0);
      Arrays.fill(this.frameBuffers, 0);
      Arrays.fill(this.textures, 0);
      // 36160 is GL_FRAMEBUFFER. This rebinds the framebuffer recorded by the first drawFrame; if
      // drawFrame never ran, the binding is left as is.
      if (this.boundFrameBufferSaved) {
         this.boundFrameBufferSaved = false;
         GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.boundFrameBuffer[0]);
      }

   }

   @Override
   public void drawFrame(NvsCustomVideoTransition.RenderContext renderContext) {
      // Only the first frame after construction or release records the binding, so release
      // restores what was bound before this transition started drawing.
      if (!this.boundFrameBufferSaved) {
         // 36006 = GL_FRAMEBUFFER_BINDING
         IntBuffer frameBufferBuffer = IntBuffer.wrap(this.boundFrameBuffer);
         GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, frameBufferBuffer);
         this.boundFrameBufferSaved = true;
      }

      GlUtils.createFramebuffers(renderContext, this.frameBuffers, this.textures);
      new Vec2(
            renderContext.comingInVideoFrame.width,
            renderContext.comingInVideoFrame.height);
      float progress = renderContext.progress;
      int outTexId = renderContext.outGoingVideoFrame.texId;
      int inTexId = renderContext.comingInVideoFrame.texId;
      Ref.IntRef outRef = new Ref.IntRef();
      outRef.element = outTexId;
      Ref.IntRef inRef = new Ref.IntRef();
      // The pass treats textures[0] as its target. Afterwards swapTextures moves the current
      // texture to textures[1] and binds frameBuffers[1].
      inRef.element = this.textures[0];
      int outputTexId = renderContext.outputVideoFrame.texId;
      GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBuffers[0]);
      // The ordinal, 0 or 1, lines up with the shader's direction == 0 test.
      this.renderer.setTextureUnit(this.config.getDirection().ordinal());
      // The configured easing turns the raw progress into the factor that sets how far the
      // incoming frame has slid in.
      this.renderer.setProgress(this.transition.interpolate(progress));
      LiquidRenderer renderer = this.renderer;
      LiquidMoveProgram program = renderer.getProgram();
      runPass(
         this, renderContext, outRef, inRef, renderer, program, outTexId, inTexId, outputTexId);
   }

   // Ping-pong between the two offscreen textures/framebuffers.
   private static final void swapTextures(Ref.IntRef previousRef, Ref.IntRef currentRef, LiquidSlideTransition owner) {
      previousRef.element = currentRef.element;
      if (currentRef.element != owner.textures[0]) {
         currentRef.element = owner.textures[0];
         GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, owner.frameBuffers[0]);
      } else {
         currentRef.element = owner.textures[1];
         GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, owner.frameBuffers[1]);
      }

   }

   /**
    * Order matters: the common textures are bound first, then onComplete makes the program current
    * and sets its uniforms, and only then is the quad drawn. This way the draw sees this frame's
    * direction and factor.
    */
   private static final void runPass(LiquidSlideTransition owner, NvsCustomVideoTransition.RenderContext renderContext, Ref.IntRef outRef, Ref.IntRef inRef, OnCompleteListener listener, ShaderProgram program, int outTexId, int inTexId, int outputTexId) {
      owner.bindCommonTexture(inTexId, outTexId, outputTexId, renderContext, program, true);
      listener.onComplete();
      owner.drawQuad(renderContext, program);
      swapTextures(outRef, inRef, owner);
   }

   @Override
   public boolean setupProgram() {
      int id = this.renderer.createProgram();
      return id != 0;
   }

   public LiquidSlideTransition() {
      // Defaults to a horizontal split with CubicOut easing.
      this(LiquidSlideTransition.DirectionConfig.Direction.horizontal, TransitionEasing.CubicOut);
   }

   // Bit 2 of the mask takes the default easing, CubicOut.
   public LiquidSlideTransition(LiquidSlideTransition.DirectionConfig.Direction direction, TransitionEasing transition, int mask, DefaultConstructorMarker marker) {
      this(direction, (mask & 2) != 0 ? TransitionEasing.CubicOut : transition);
   }

   public LiquidSlideTransition(LiquidSlideTransition.DirectionConfig.Direction direction, TransitionEasing transition) {
      super();
      this.config = new LiquidSlideTransition.DirectionConfig(direction);
      this.transition = transition;
      this.renderer = new LiquidRenderer();
      this.frameBuffers = new int[2];
      this.textures = new int[2];
      this.boundFrameBuffer = new int[1];
   }

   /**
    * Wraps the chosen direction; drawFrame reads it on every frame.
    */
   public static final class DirectionConfig {

      private LiquidSlideTransition.DirectionConfig.Direction direction;

      public final LiquidSlideTransition.DirectionConfig.Direction getDirection() {
         return this.direction;
      }

      public DirectionConfig(LiquidSlideTransition.DirectionConfig.Direction direction) {
         super();
         this.direction = direction;
      }

      public static enum Direction {
         horizontal(0),
         vertial(1);

         Direction(int value) {
         }
      }
   }

}
