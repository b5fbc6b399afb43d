package story.presenter.Bidders;

import story.presenter.AdHolder;
import story.presenter.BiddingManager;

/**
 * A loaded ad taking part in a round. Bidders order by their place in the position's list, so the
 * round's sets and maps of bidders keep that order; two bidders at one place both stay.
 */
public class BiddingGroupBidder extends BaseBidder implements Comparable<BiddingGroupBidder> {
    private final AdHolder adHolder;

    public BiddingGroupBidder(AdHolder adHolder, BiddingManager.BiddingType biddingType, int position) {
        super(biddingType, position);
        this.adHolder = adHolder;
    }

    public AdHolder getAdHolder() {
        return adHolder;
    }

    @Override
    public int compareTo(BiddingGroupBidder other) {
        int byPosition = Integer.compare(position, other.position);
        return byPosition != 0 ? byPosition
                : Integer.compare(System.identityHashCode(this), System.identityHashCode(other));
    }
}
