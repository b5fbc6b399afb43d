/*
 * Holds an RGBA color as four floats, nominally 0 to 1, built from components, from a packed
 * 0xRRGGBB value or as a blend of two colors. toFloatArray exports it in red, green, blue, alpha
 * order. Instances are mutable through withAlpha.
 */
package story.presenter;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Color2 {
   public static final ColorCompanion COMPANION = new ColorCompanion(null);
   private static final Color2 TRANSPARENT = new Color2(0.0F, 0.0F, 0.0F, 0.0F);
   private static final Color2 BLACK = new Color2(0.0F, 0.0F, 0.0F, 1.0F);
   private float red;
   private float green;
   private float blue;
   private float alpha;

   public static final Color2 transparent() {
      // Returns a new copy because withAlpha changes its receiver; handing out TRANSPARENT itself
      // would let one caller alter it for everyone.
      return new Color2(TRANSPARENT.red, TRANSPARENT.green, TRANSPARENT.blue, TRANSPARENT.alpha);
   }

   public Color2(float red, float green, float blue, float alpha) {
      this.red = red;
      this.green = green;
      this.blue = blue;
      this.alpha = alpha;
   }

   // Unpacks a 0xRRGGBB value; the result is fully opaque.
   public Color2(long rgb) {
      // 0x3366FF gives red 0x33/255 = 0.2, green 0.4 and blue 1.0; bits above the low 24 are
      // masked off.
      this.red = ((0xff0000L & rgb) >> 16) / 255.0F;
      this.green = ((0xff00L & rgb) >> 8) / 255.0F;
      this.blue = ((rgb & 0xffL) >> 0) / 255.0F;
      this.alpha = 1.0F;
   }

   public Color2(Color2 from, Color2 to, float fraction) {
      Intrinsics.checkNotNullParameter(from, "from");
      Intrinsics.checkNotNullParameter(to, "to");
      // Fraction 0 gives from and 1 gives to; the fraction is not clamped, so values outside 0 to
      // 1 extrapolate each channel.
      this.red = MathKt.lerp(from.red, to.red, fraction);
      this.green = MathKt.lerp(from.green, to.green, fraction);
      this.blue = MathKt.lerp(from.blue, to.blue, fraction);
      this.alpha = MathKt.lerp(from.alpha, to.alpha, fraction);
   }

   public final Color2 withAlpha(float alpha) {
      // Changes this color in place and returns it for chaining.
      this.alpha = alpha;
      return this;
   }

   public final float[] toFloatArray() {
      return new float[]{this.red, this.green, this.blue, this.alpha};
   }

   public static final class ColorCompanion {
      private ColorCompanion() {
      }

      public final Color2 getTransparent() {
         return Color2.transparent();
      }

      public ColorCompanion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
