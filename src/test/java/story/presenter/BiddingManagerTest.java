/*
 * Runs BiddingManager over hand-built waterfall bidders whose ad holders report only a source tag
 * and a fixed eCPM. The helper winner registers an observer, publishes the bidders and takes the
 * winner of the first result set. This needs publish to notify observers before it returns, or
 * results.get(0) has nothing to read.
 */
package story.presenter;

import static org.junit.Assert.assertSame;

import com.google.common.base.Optional;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import story.presenter.Bidders.BaseBidder;
import story.presenter.Bidders.BiddingGroupBidder;

/** Bidding: the highest eCPM wins; on equal eCPM the source of higher priority (kw, tx, bd) wins. */
@RunWith(RobolectricTestRunner.class)
public class BiddingManagerTest {

    /**
     * The position sets the bidder's place in the waterfall. Tied bidders get different positions,
     * so a win cannot come just from being listed first.
     */
    private static BiddingGroupBidder bidder(String source, int ecpm, int position) {
        AdHolder holder = new AdHolder() {
            @Override
            public String getSourceTag() {
                return source;
            }

            @Override
            public Optional<Integer> eCPM() {
                return Optional.of(ecpm);
            }
        };
        return new BiddingGroupBidder(holder, BiddingManager.BiddingType.WATERFALL, position);
    }

    private static BiddingGroupBidder winner(BiddingGroupBidder... bidders) {
        BiddingManager manager = new BiddingManager();
        List<BiddingResults.ResultSet> results = new ArrayList<>();
        manager.addObserver((o, result) -> results.add((BiddingResults.ResultSet) result));
        manager.publish((BaseBidder[]) bidders);
        return results.get(0).getWinner().get();
    }

    @Test
    public void highestEcpmWinsWhateverItsSource() {
        BiddingGroupBidder bd = bidder("bd", 120, 2);
        // bd is listed last, yet its 120 beats tx's 110 and kw's 100.
        assertSame(bd, winner(bidder("kw", 100, 0), bidder("tx", 110, 1), bd));
    }

    @Test
    public void equalEcpmGoesToTheSourceOfHigherPriority() {
        BiddingGroupBidder kw = bidder("kw", 100, 1);
        // kw is listed second and still beats tx at the same 100. Below, tx beats bd the same way.
        assertSame(kw, winner(bidder("tx", 100, 0), kw));
        BiddingGroupBidder tx = bidder("tx", 100, 0);
        assertSame(tx, winner(tx, bidder("bd", 100, 1)));
    }
}
