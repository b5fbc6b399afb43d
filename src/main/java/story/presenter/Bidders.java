package story.presenter;

/**
 * The participants of a bidding round (see BiddingManager).
 */
public final class Bidders {
    private Bidders() {
    }

    /**
     * One participant in a bidding round: how it bids and its place in the ad position's list.
     */
    public abstract static class BaseBidder {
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

    /**
     * A loaded ad taking part in a round. Bidders order by their place in the position's list, so the
     * round's sets and maps of bidders keep that order; two bidders at one place both stay.
     */
    public static class BiddingGroupBidder extends BaseBidder implements Comparable<BiddingGroupBidder> {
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

    /**
     * A source that failed to load an ad for the round; the round keeps it among its results.
     */
    public static class BidderResult extends BaseBidder {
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
}
