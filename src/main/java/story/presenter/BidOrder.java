/*
 * Breaks eCPM ties between two bidders by returning them as a [winner, loser] pair. Within one
 * bidding type it compares the configured per-source priorities from BiddingConfig; across types
 * it compares the configured waterfall and bidding-group weights.
 */
package story.presenter;

import static story.presenter.BiddingManager.BiddingType.WATERFALL;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

import story.presenter.Bidders.BiddingGroupBidder;
import story.presenter.BiddingManager.BiddingType;

final class BidOrder {

  /**
   * 竞价规则。
   */
  static BiddingGroupBidder[] orderBidders(BiddingGroupBidder higher, BiddingGroupBidder lower) {
    // Index 0 holds the winner and index 1 the loser. resolveBids passes the newcomer as higher
    // and the current winner as lower, and every branch sends an exact tie to lower, so an equally
    // ranked incumbent keeps winning.
    BiddingGroupBidder[] result = new BiddingGroupBidder[2];
    BiddingType type1 = higher.getBiddingType();
    BiddingType type2 = lower.getBiddingType();
    if (type1 == WATERFALL) {
      if (type2 == WATERFALL) {
        // waterfall --- waterfall
        Optional<BiddingConfig.AdSourcePriority> adSource1 = BiddingConfig.AdSourcePriority.fromCode(Strings.nullToEmpty(higher.getAdHolder().getSourceTag()));
        // A null tag becomes an empty string, and any tag other than kw, tx or bd gets -1, below
        // every built-in weight. Two unknown tags therefore tie, and lower wins.
        int priority1 = adSource1.isPresent() ? BiddingConfig.getAdSourcePriority(adSource1.get()) : -1;

        Optional<BiddingConfig.AdSourcePriority> adSource2 = BiddingConfig.AdSourcePriority.fromCode(Strings.nullToEmpty(lower.getAdHolder().getSourceTag()));
        int priority2 = adSource2.isPresent() ? BiddingConfig.getAdSourcePriority(adSource2.get()) : -1;

        // With default weights, higher tagged kw (4) against lower tagged tx (3) puts higher
        // first.
        if (priority1 > priority2) {
          result[0] = higher;
          result[1] = lower;
        } else {
          result[0] = lower;
          result[1] = higher;
        }
      } else {
        // waterfall --- bidding
        int priorityWf = BiddingConfig.getBiddingPriority(BiddingConfig.BiddingPriority.PRIORITY_WATERFALL);
        int priorityBg = BiddingConfig.getBiddingPriority(BiddingConfig.BiddingPriority.PRIORITY_BIDDING_GROUP);
        // With the default weights (waterfall 1, bidding group 2) this is false, so the
        // bidding-group bidder, lower, is placed first.
        if (priorityWf > priorityBg) {
          result[0] = higher;
          result[1] = lower;
        } else {
          result[0] = lower;
          result[1] = higher;
        }
      }
    } else {
      if (type2 == WATERFALL) {
        // bidding --- waterfall
        int priorityWf = BiddingConfig.getBiddingPriority(BiddingConfig.BiddingPriority.PRIORITY_WATERFALL);
        int priorityBg = BiddingConfig.getBiddingPriority(BiddingConfig.BiddingPriority.PRIORITY_BIDDING_GROUP);
        if (priorityBg > priorityWf) {
          result[0] = higher;
          result[1] = lower;
        } else {
          result[0] = lower;
          result[1] = higher;
        }
      } else {
        // bidding --- bidding
        Optional<BiddingConfig.AdSourcePriority> adSource1 = BiddingConfig.AdSourcePriority.fromCode(Strings.nullToEmpty(higher.getAdHolder().getSourceTag()));
        int priority1 = adSource1.isPresent() ? BiddingConfig.getAdSourcePriority(adSource1.get()) : -1;

        Optional<BiddingConfig.AdSourcePriority> adSource2 = BiddingConfig.AdSourcePriority.fromCode(Strings.nullToEmpty(lower.getAdHolder().getSourceTag()));
        int priority2 = adSource2.isPresent() ? BiddingConfig.getAdSourcePriority(adSource2.get()) : -1;

        if (priority1 > priority2) {
          result[0] = higher;
          result[1] = lower;
        } else {
          result[0] = lower;
          result[1] = higher;
        }
      }
    }
    return result;
  }
}
