/*
 * Small numeric helpers; lerp(10, 20, 0.25) is 12.5, and fractions outside 0 to 1 extrapolate.
 */
package story.presenter;

public final class MathKt {
   public static final double toRadians(double degrees) {
      return degrees * Math.PI / 180.0;
   }

   public static final float lerp(float start, float end, float fraction) {
      return start + (end - start) * fraction;
   }
}
