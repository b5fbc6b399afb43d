/*
 * Holds a range-mapping helper and a texture binder that selects a unit, binds a 2D texture and
 * sets nearest filtering plus a wrap mode.
 */
package story.presenter;

import android.opengl.GLES20;
import kotlin.jvm.internal.Intrinsics;

public final class TextureParams {
   // Maps value linearly from [inMin, inMax] onto [outMin, outMax].
   public static final float mapRange(float value, float inMin, float inMax, float outMin, float outMax) {
      // Value 5 on [0, 10] mapped to [100, 200] gives 150; inMin equal to inMax divides by zero.
      return outMin + (outMax - outMin) * ((value - inMin) / (inMax - inMin));
   }

   // Bit 2 of the mask defaults inMin to 0, bit 4 defaults inMax to 1.
   public static float mapRange$default(float value, float inMin, float inMax, float outMin, float outMax, int mask, Object marker) {
      return mapRange(value, (mask & 2) != 0 ? 0.0F : inMin, (mask & 4) != 0 ? 1.0F : inMax, outMin, outMax);
   }

   /**
    * textureSlot is a texture unit constant such as GL_TEXTURE0, not a zero-based index; the
    * texture stays bound on that unit on return.
    */
   public static final void bindTexture(int textureSlot, int textureIndex, WrapMode warpType) {
      Intrinsics.checkNotNullParameter(warpType, "warpType");
      GLES20.glActiveTexture(textureSlot);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIndex);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
      switch (warpType) {
         case MIRROR_REPEATE:
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_MIRRORED_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_MIRRORED_REPEAT);
            break;
         case REPEATE:
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            break;
         // CLAMP_TO_EDGE sets no wrap parameters, so the texture keeps whatever wrap mode it
         // already had.
         default:
            break;
      }
   }
}
