package story.presenter;

import com.google.common.base.Optional;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import story.presenter.Bidders.BidderResult;
import story.presenter.Bidders.BiddingGroupBidder;

/**
 * Told the outcome of a bidding round it took part in (see BiddingManager.dispatchResult).
 */
public interface BiddingResults {

    void onReceive(ResultSet result);

    /**
     * One bidding round: the winner, the losers with their reasons, the holders that could not bid
     * and the bidders that failed to load. A category nobody fell into stays absent.
     */
    final class ResultSet {
        private BiddingGroupBidder winner;
        private TreeMap<BiddingGroupBidder, BiddingManager.RejectReason> losers;
        private TreeSet<BiddingGroupBidder> noBids;
        private List<BidderResult> bidderResults;

        public Optional<BiddingGroupBidder> getWinner() {
            return Optional.fromNullable(winner);
        }

        public void setWinner(BiddingGroupBidder winner) {
            this.winner = winner;
        }

        public Optional<TreeMap<BiddingGroupBidder, BiddingManager.RejectReason>> getLosers() {
            return Optional.fromNullable(losers);
        }

        public void setLosers(TreeMap<BiddingGroupBidder, BiddingManager.RejectReason> losers) {
            this.losers = losers;
        }

        /** the first loser in the map's order */
        public Optional<Map.Entry<BiddingGroupBidder, BiddingManager.RejectReason>> getFirstLoser() {
            return losers == null ? Optional.absent() : Optional.fromNullable(losers.firstEntry());
        }

        public Optional<TreeSet<BiddingGroupBidder>> getNoBids() {
            return Optional.fromNullable(noBids);
        }

        public void setNoBids(TreeSet<BiddingGroupBidder> noBids) {
            this.noBids = noBids;
        }

        public Optional<List<BidderResult>> getBidderResults() {
            return Optional.fromNullable(bidderResults);
        }

        public void setBidderResults(List<BidderResult> bidderResults) {
            this.bidderResults = bidderResults;
        }
    }
}
