/*
 * Holds the zoom-blur program and the values it uploads when the transition pass calls onComplete.
 * createProgram must run before getProgramId or onComplete, since both read the program.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.OnCompleteListener;

public final class ZoomBlurRenderer implements OnCompleteListener {

   /**
    * Kept as doubles and narrowed to float only when uploaded; each is 0 until set.
    */
   private double zoom;
   private double blurLen;
   private double numSamples;
   private ZoomBlurProgram program;


   public final ZoomBlurProgram getProgram() {
      return this.program;
   }

   public final void setZoom(double zoom) {
      this.zoom = zoom;
   }

   public final void setBlurLen(double blurLen) {
      this.blurLen = blurLen;
   }

   public final void setNumSamples(double numSamples) {
      this.numSamples = numSamples;
   }

   public final int createProgram() {
      ZoomBlurProgram program = new ZoomBlurProgram();
      this.program = program;
      return program.getProgramId();
   }

   public final int getProgramId() {
      return this.program.getProgramId();
   }

   @Override
   public void onComplete() {
      // With a program id of 0 there is no program to use, so nothing is bound or uploaded.
      if (this.program.getProgramId() != 0) {
         GLES20.glUseProgram(this.program.getProgramId());
         GLES20.glUniform1f(this.program.getZoomLocation(), (float)this.zoom);
         GLES20.glUniform1f(this.program.getBlurLenLocation(), (float)this.blurLen);
         GLES20.glUniform1f(this.program.getNumSamplesLocation(), (float)this.numSamples);
      }
   }
}
