/*
 * Evaluates a LinearFunction at value; slope 2, intercept 1 and value 3 give 7.
 */
package story.presenter;

import kotlin.jvm.internal.Intrinsics;

public final class LinearFunctionKt {
   public static final float apply(float value, LinearFunction m) {
      Intrinsics.checkNotNullParameter(m, "m");
      return value * m.getSlope() + m.getIntercept();
   }
}
