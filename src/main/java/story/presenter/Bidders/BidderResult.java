package story.presenter.Bidders;

import story.presenter.AdErrorInfo;
import story.presenter.BiddingManager;

/**
 * A source that failed to load an ad for the round; the round keeps it among its results.
 */
public class BidderResult extends BaseBidder {
    private final AdErrorInfo error;

    public BidderResult(AdErrorInfo error, BiddingManager.BiddingType biddingType, int position) {
        super(biddingType, position);
        this.error = error;
    }

    @Override
    public String toString() {
        return "BidderResult{position=" + position + ", error=" + error + "}";
    }
}
