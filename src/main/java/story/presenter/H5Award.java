/*
 * Holds an award type with a mutable state and compares instances by value on both fields.
 */
package story.presenter;

public final class H5Award {
   private final int awardType;
   private int state;

   public H5Award(int awardType, int state) {
      this.awardType = awardType;
      this.state = state;
   }

   public final int getAwardType() {
      return this.awardType;
   }

   public final int getState() {
      return this.state;
   }

   /**
    * Changing state changes equals and hashCode, so an instance held in a hash set or used as a
    * map key should not be updated in place.
    */
   public final void setState(int state) {
      this.state = state;
   }

   @Override
   public boolean equals(Object other) {
      boolean result;
      if (this == other) {
         result = true;
      } else {
         compare: {
            if (other instanceof H5Award) {
               H5Award award = (H5Award)other;
               if (this.awardType == award.awardType && this.state == award.state) {
                  result = true;
                  break compare;
               }
            }

            result = false;
         }
      }

      return result;
   }

   @Override
   public int hashCode() {
      // Combines both fields; awardType 2 and state 3 give 2 * 31 + 3 = 65.
      return this.awardType * 31 + this.state;
   }

   @Override
   public String toString() {
      return "H5Award(awardType=" + this.awardType + ", state=" + this.state + ")";
   }
}
