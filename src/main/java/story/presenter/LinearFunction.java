/*
 * Builds the line through two points, with both x values passed before both y values.
 */
package story.presenter;

public final class LinearFunction {
   private float slope;
   private float intercept;

   public final float getSlope() {
      return this.slope;
   }

   public final float getIntercept() {
      return this.intercept;
   }

   public LinearFunction(float point1X, float point2X, float point1Y, float point2Y) {
      // Points (0, 1) and (2, 5) give slope 2 and intercept 1; equal x values divide by zero.
      this.slope = (point2Y - point1Y) / (point2X - point1X);
      this.intercept = point1Y - this.slope * point1X;
   }
}
