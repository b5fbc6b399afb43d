/*
 * A mutable 2D vector of doubles with value equality on both components.
 */
package story.presenter;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Vec2 {
   public static final Vec2Companion COMPANION = new Vec2Companion(null);
   /**
    * zero() returns this same mutable instance every time, so calling setX or setY on it changes
    * every later zero().
    */
   private static final Vec2 ZERO = new Vec2(0.0D, 0.0D);
   private double x;
   private double y;

   public static final Vec2 zero() {
      return ZERO;
   }

   public Vec2(double x, double y) {
      this.x = x;
      this.y = y;
   }

   public final double getX() {
      return this.x;
   }

   public final void setX(double x) {
      this.x = x;
   }

   public final double getY() {
      return this.y;
   }

   public final void setY(double y) {
      this.y = y;
   }

   @Override
   public boolean equals(Object other) {
      boolean equal;
      if (other instanceof Vec2 && ((Vec2)other).x == this.x && ((Vec2)other).y == this.y) {
         equal = true;
      } else {
         equal = false;
      }

      return equal;
   }

   @Override
   public int hashCode() {
      // equals compares with ==, where -0.0 equals 0.0, but Double.hashCode differs for the two;
      // mapping -0.0 to 0.0 here keeps equal vectors hashing alike.
      double hx = this.x == 0.0D ? 0.0D : this.x;
      double hy = this.y == 0.0D ? 0.0D : this.y;
      return 31 * Double.hashCode(hx) + Double.hashCode(hy);
   }

   public static final class Vec2Companion {
      private Vec2Companion() {
      }

      public final Vec2 getZero() {
         return Vec2.zero();
      }

      public Vec2Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
