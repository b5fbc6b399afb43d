package story.presenter;

import java.util.ArrayList;

/**
 * The rewards that H5 pages granted, stored as JSON under "h5_award_state".
 */
public final class H5AwardList {
   private final ArrayList<H5Award> awards;

   public H5AwardList(ArrayList<H5Award> awards) {
      this.awards = awards;
   }

   public final ArrayList<H5Award> getAwards() {
      return this.awards;
   }
}
