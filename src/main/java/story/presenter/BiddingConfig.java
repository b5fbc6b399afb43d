/*
 * Supplies bidding weights and the result timeout. Each is read as a string property from
 * hulk_bidding_config.prop with a built-in value as default, and a value that fails to parse falls
 * back to that same built-in number.
 */
package story.presenter;

import com.google.common.base.Objects;
import com.google.common.base.Optional;

final class BiddingConfig {

  /**
   * 获取指定bidding对象的优先级权重（或RTB优先级、竞价类型优先级）。
   */
  static int getBiddingPriority(BiddingPriority bid) {
    // The enum's own priority, as text, is the default for the lookup, so a missing key and an
    // unparseable value both yield it.
    String priority = AppContext.getProperty("hulk_bidding_config.prop",
        bid.propertyName, String.valueOf(bid.priority));
    return CpmRankParser.parseInteger(priority).or(bid.priority);
  }

  /**
   * 获取指定bidding source优先级权重（h1代码渠道优先级）。
   */
  static int getAdSourcePriority(AdSourcePriority bidAdSource) {
    String priority = AppContext.getProperty("hulk_bidding_config.prop",
        bidAdSource.propertyName, String.valueOf(bidAdSource.priority));
    return CpmRankParser.parseInteger(priority).or(bidAdSource.priority);
  }

  /**
   * Bidding等待超时时长，从所有Bidder接收到BiddingRequest给到BiddingResult的超时时间，单位ms.
   */
  static long getTimeoutMillis() {
    // Defaults to 2000 ms under key w.b.r.timeout.millis. awaitResult waits this long before
    // reporting no bid.
    String timeout = AppContext.getProperty("hulk_bidding_config.prop",
        "w.b.r.timeout.millis", "2000");
    return CpmRankParser.parseLong(timeout).or(2000L);
  }

  /**
   * H1渠道优先级。
   */
  enum AdSourcePriority {
    /**
     * kw
     */
    PRIORITY_AD_SOURCE_KWAD("kw", 4, "PRIORITY_AD_SOURCE_KWAD"),
    /**
     * tx
     */
    PRIORITY_AD_SOURCE_GDT("tx", 3, "PRIORITY_AD_SOURCE_GDT"),
    /**
     * bd
     */
    PRIORITY_AD_SOURCE_BAIDU("bd", 2, "PRIORITY_AD_SOURCE_BAIDU");

    /**
     * code is compared with an ad holder's source tag, and the larger priority wins ties in
     * BidOrder.
     */
    final String code;
    final int priority;
    final String propertyName;

    AdSourcePriority(String code, int priority, String propertyName) {
      this.code = code;
      this.priority = priority;
      this.propertyName = propertyName;
    }

    /**
     * The match on code is exact, so a null tag, an empty tag or a different letter case returns
     * absent.
     */
    static Optional<AdSourcePriority> fromCode(String adSourceTag) {
      for (AdSourcePriority bidSource : values()) {
        if (Objects.equal(bidSource.code, adSourceTag)) {
          return Optional.of(bidSource);
        }
      }
      return Optional.absent();
    }
  }

  /**
   * 竞价类型权重。
   */
  enum BiddingPriority {
    /**
     * rtb
     */
    PRIORITY_BIDDING_GROUP(2, "PRIORITY_BIDDING_GROUP"),
    /**
     * waterfall
     */
    PRIORITY_WATERFALL(1, "PRIORITY_WATERFALL");

    final int priority;
    final String propertyName;

    BiddingPriority(int priority, String propertyName) {
      this.priority = priority;
      this.propertyName = propertyName;
    }
  }
}
