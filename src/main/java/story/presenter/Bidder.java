/*
 * Exposes whether a participant supports bidding and its optional bidding eCPM.
 */
package story.presenter;

import com.google.common.base.Optional;

public interface Bidder {

    boolean isBiddingSupported();

    Optional<Integer> getBiddingECPM();
}
