/*
 * A DoubleRange with an inclusive membership test and a length.
 */
package story.presenter;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DoubleInterval extends DoubleRange {
   public DoubleInterval(double inValue, double outValue) {
      super(inValue, outValue);
   }

   // Bit 1 of the mask defaults inValue to 0, bit 2 defaults outValue to 0.
   public DoubleInterval(double inValue, double outValue, int mask, DefaultConstructorMarker marker) {
      this((mask & 1) != 0 ? 0.0D : inValue, (mask & 2) != 0 ? 0.0D : outValue);
   }

   public final boolean contains(double value) {
      boolean result;
      // Both ends are inclusive: for start 1 and end 3, both 1 and 3 are contained and 3.5 is not;
      // NaN is never contained.
      if (value < this.getStart()) {
         result = false;
      } else {
         result = value <= this.getEnd();
      }

      return result;
   }

   public final double getLength() {
      return this.getEnd() - this.getStart();
   }

   /**
    * Mask 3 sets both bits, so both values default to 0.
    */
   public DoubleInterval() {
      this(0.0D, 0.0D, 3, null);
   }
}
