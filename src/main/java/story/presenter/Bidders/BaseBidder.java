package story.presenter.Bidders;

import story.presenter.BiddingManager;

/**
 * One participant in a bidding round: how it bids and its place in the ad position's list.
 */
public abstract class BaseBidder {
    private final BiddingManager.BiddingType biddingType;
    protected final int position;

    protected BaseBidder(BiddingManager.BiddingType biddingType, int position) {
        this.biddingType = biddingType;
        this.position = position;
    }

    public BiddingManager.BiddingType getBiddingType() {
        return biddingType;
    }
}
