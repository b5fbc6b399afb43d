/*
 * Holds the slide program and the two values it uploads when the transition pass calls onComplete.
 * createProgram must run first; until then getProgram returns null, and getProgramId and
 * onComplete fail.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.OnCompleteListener;

public final class LiquidRenderer implements OnCompleteListener {

   private int textureUnit;
   private float progress;
   private LiquidMoveProgram program;


   public final LiquidMoveProgram getProgram() {
      return this.program;
   }

   public final void setTextureUnit(int textureUnit) {
      this.textureUnit = textureUnit;
   }

   public final void setProgress(float progress) {
      this.progress = progress;
   }

   public final int createProgram() {
      LiquidMoveProgram program = new LiquidMoveProgram();
      this.program = program;
      return program.getProgramId();
   }

   public final int getProgramId() {
      return this.program.getProgramId();
   }

   @Override
   public void onComplete() {
      if (this.program.getProgramId() != 0) {
         GLES20.glUseProgram(this.program.getProgramId());
         // The value stored by setTextureUnit goes into the direction uniform.
         // LiquidSlideTransition fills it with the direction's ordinal: 0 for horizontal, 1 for
         // vertical.
         GLES20.glUniform1i(this.program.getDirectionLocation(), this.textureUnit);
         GLES20.glUniform1f(this.program.getFactorLocation(), this.progress);
      }
   }

}
