/*
 * Holds a 2D affine matrix as six doubles: scaleX, shearY, shearX and scaleY form the linear part,
 * and translateX and translateY are the offset. A point maps to x' = scaleX*x + shearX*y +
 * translateX and y' = shearY*x + scaleY*y + translateY. The constructors build translations,
 * scales, rotations and scale-rotate-translate combinations about a pivot. invert and multiply
 * return new instances, and toFloatArray hands the matrix to GL code. No method changes a field
 * after construction, so the shared IDENTITY is returned without copying.
 */
package story.presenter;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AffineTransform {
   public static final AffineTransform.TransformCompanion COMPANION = new AffineTransform.TransformCompanion(null);
   /**
    * Returned directly by identity() and by the companion: scale 1, no shear, no offset.
    */
   private static final AffineTransform IDENTITY = new AffineTransform(1.0D, 0.0D, 0.0D, 1.0D, 0.0D, 0.0D);
   private double scaleX;
   private double shearY;
   private double shearX;
   private double scaleY;
   private double translateX;
   private double translateY;

   public static final AffineTransform identity() {
      return IDENTITY;
   }

   /**
    * Pure translation: both scale fields are set to 1 and both shears stay at their default of 0.
    */
   public AffineTransform(double translateX, double translateY) {
      this.scaleX = 1.0D;
      this.scaleY = 1.0D;
      this.translateX = translateX;
      this.translateY = translateY;
   }

   /**
    * Takes the six entries in the same order that toFloatArray writes them, so invert and multiply
    * can pass their results straight back in.
    */
   public AffineTransform(double scaleX, double shearY, double shearX, double scaleY, double translateX, double translateY) {
      this.scaleX = 1.0D;
      this.scaleY = 1.0D;
      this.scaleX = scaleX;
      this.shearY = shearY;
      this.shearX = shearX;
      this.scaleY = scaleY;
      this.translateX = translateX;
      this.translateY = translateY;
   }

   // Scales and rotates (radians) around the pivot, then translates.
   public AffineTransform(double scaleX, double scaleY, double rotate, double translateX, double translateY, double pivotX, double pivotY) {
      this.scaleX = 1.0D;
      this.scaleY = 1.0D;
      double rotationX = Math.cos(rotate);
      double rotationY = Math.sin(rotate);
      // The linear part is rotation times scale: each axis is scaled first and then rotated, so
      // shearY is scaleX*sin and shearX is -scaleY*sin.
      double finalScaleX = scaleX * rotationX;
      double finalShearX = rotationY * scaleY;
      double finalScaleY = rotationX * scaleY;
      this.scaleX = finalScaleX;
      this.shearY = scaleX * rotationY;
      this.shearX = -finalShearX;
      this.scaleY = finalScaleY;
      // The offset is the pivot, minus the linear part applied to the pivot, plus the translation,
      // so the pivot maps to pivot + (translateX, translateY). For example, scale 2, angle 0 and
      // pivot (10, 10) give translateX = -20 + 10 = -10, and 2*10 - 10 = 10.
      this.translateX = finalShearX * pivotY - finalScaleX * pivotX + translateX + pivotX;
      // Reads this.shearY, so it must stay after the line that assigns shearY.
      this.translateY = translateY + pivotY - pivotX * this.shearY - finalScaleY * pivotY;
   }

   /**
    * Scales about center: the offset center - center*scale keeps the center fixed. Center (50, 50)
    * with scale 2 gives translateX -50, and 2*50 - 50 = 50.
    */
   public AffineTransform(double scaleX, double scaleY, Point2 center) {
      Intrinsics.checkNotNullParameter(center, "center");
      this.scaleX = 1.0D;
      this.scaleY = 1.0D;
      this.scaleX = scaleX;
      this.shearY = 0.0D;
      this.shearX = 0.0D;
      this.scaleY = scaleY;
      this.translateX = center.getX() - center.getX() * scaleX;
      this.translateY = center.getY() - center.getY() * scaleY;
   }

   /**
    * Axis scale about the origin, with no shear and no offset.
    */
   public AffineTransform(double scaleX, double scaleY, boolean byFactor) {
      this.scaleX = 1.0D;
      this.scaleY = 1.0D;
      this.scaleX = scaleX;
      this.scaleY = scaleY;
   }

   // Rotates by the angle (radians) around the given center.
   public AffineTransform(double angel, Point2 aroundCenter) {
      Intrinsics.checkNotNullParameter(aroundCenter, "aroundCenter");
      this.scaleX = 1.0D;
      this.scaleY = 1.0D;
      double cos = Math.cos(angel);
      double sin = Math.sin(angel);
      this.scaleX = cos;
      this.shearY = sin;
      // A pure rotation has shearX = -sin; this line reads shearY, so it must follow the shearY
      // assignment.
      this.shearX = -this.shearY;
      this.scaleY = cos;
      // The offset makes the center a fixed point: cos*cx - sin*cy + translateX equals cx.
      this.translateX = aroundCenter.getY() * this.shearY - aroundCenter.getX() * cos + aroundCenter.getX();
      this.translateY = -aroundCenter.getY() * cos - aroundCenter.getX() * this.shearY + aroundCenter.getY();
   }

   public final double getScaleX() {
      return this.scaleX;
   }

   public final double getShearY() {
      return this.shearY;
   }

   public final double getShearX() {
      return this.shearX;
   }

   public final double getScaleY() {
      return this.scaleY;
   }

   public final double getTranslateX() {
      return this.translateX;
   }

   public final double getTranslateY() {
      return this.translateY;
   }

   /**
    * Inverts the 2x2 linear part by its determinant, then sets the offset to minus the inverted
    * linear part applied to the old offset, so the product with the original is the identity. A
    * determinant of 0, as with scale 0, divides by zero in double math and gives infinite or NaN
    * entries instead of throwing.
    */
   public final AffineTransform invert() {
      double m00 = this.scaleX;
      double m10 = this.shearY;
      double m01 = this.shearX;
      double m11 = this.scaleY;
      double m02 = this.translateX;
      double det = m00 * m11 - m10 * m01;
      double m12 = this.translateY;
      return new AffineTransform(m11 / det, -m10 / det, -m01 / det, m00 / det, (m01 * m12 - m11 * m02) / det, -(m00 * m12 - m10 * m02) / det);
   }

   // Column-major 3x3 matrix.
   public final float[] toFloatArray() {
      // Casting to float keeps only about seven significant digits; the third row is fixed at 0,
      // 0, 1.
      return new float[]{(float)this.scaleX, (float)this.shearY, 0.0F, (float)this.shearX, (float)this.scaleY, 0.0F, (float)this.translateX, (float)this.translateY, 1.0F};
   }

   /**
    * Returns the transform that applies this one first and m2 second, the matrix product m2 *
    * this. For example, a translation by (5, 0) multiplied by a scale of 2 gives scaleX 2 and
    * translateX 10.
    */
   public final AffineTransform multiply(AffineTransform m2) {
      Intrinsics.checkNotNullParameter(m2, "m2");
      return new AffineTransform(this.scaleX * m2.scaleX + this.shearY * m2.shearX, this.scaleX * m2.shearY + this.shearY * m2.scaleY, this.shearX * m2.scaleX + this.scaleY * m2.shearX, this.shearX * m2.shearY + this.scaleY * m2.scaleY, this.translateX * m2.scaleX + this.translateY * m2.shearX + m2.translateX, this.translateX * m2.shearY + this.translateY * m2.scaleY + m2.translateY);
   }

   /**
    * Holds static-style access; getIdentity returns the same shared IDENTITY instance.
    */
   public static final class TransformCompanion {
      private TransformCompanion() {
      }

      public final AffineTransform getIdentity() {
         return AffineTransform.identity();
      }

      /**
       * Delegates to the private constructor; the marker only distinguishes the signature.
       */
      public TransformCompanion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
