package story.presenter;

import android.opengl.GLES20;
import kotlin.jvm.internal.Intrinsics;

public final class TextureParams {
   // Maps value linearly from [inMin, inMax] onto [outMin, outMax].
   public static final float mapRange(float value, float inMin, float inMax, float outMin, float outMax) {
      return outMin + (outMax - outMin) * ((value - inMin) / (inMax - inMin));
   }

   // Bit 2 of the mask defaults inMin to 0, bit 4 defaults inMax to 1.
   public static float mapRange$default(float value, float inMin, float inMax, float outMin, float outMax, int mask, Object marker) {
      return mapRange(value, (mask & 2) != 0 ? 0.0F : inMin, (mask & 4) != 0 ? 1.0F : inMax, outMin, outMax);
   }

   /**
    * textureSlot goes straight to glActiveTexture, so it is the unit constant, not a 0-based
    * index. The texture stays bound on return.
    */
   public static final void bindTexture(int textureSlot, int textureIndex, WrapMode warpType) {
      Intrinsics.checkNotNullParameter(warpType, "warpType");
      GLES20.glActiveTexture(textureSlot);
      GLES20.glBindTexture(3553, textureIndex);
      GLES20.glTexParameteri(3553, 10241, 9728);
      GLES20.glTexParameteri(3553, 10240, 9728);
      switch (warpType) {
         case MIRROR_REPEATE:
            GLES20.glTexParameteri(3553, 10242, 33648);
            GLES20.glTexParameteri(3553, 10243, 33648);
            break;
         case REPEATE:
            GLES20.glTexParameteri(3553, 10242, 10497);
            GLES20.glTexParameteri(3553, 10243, 10497);
            break;
         default:
            break;
      }
   }
}
