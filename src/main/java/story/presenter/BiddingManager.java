/*
 * Runs an eCPM auction over loaded ad bidders and hands the outcome to waiting callers. publish
 * resolves the bidders into a ResultSet (winner, priced losers with reasons, non-bidding entries
 * and failed loads), stores it and notifies observers. awaitResult and selectWinner either read
 * that stored result or wait for the next publish, up to a configured timeout. The ready flag, the
 * stored result and the main-looper handler are shared state, and setReady(true) must come first
 * or waiters are told there is no bid. publish, merge, dispatchResult and awaitResult throw
 * IllegalStateException when called off the main thread.
 */
package story.presenter;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.util.Consumer;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;
import java.util.TreeSet;

import story.presenter.Bidders.BaseBidder;
import story.presenter.Bidders.BidderResult;
import story.presenter.Bidders.BiddingGroupBidder;

public final class BiddingManager extends Observable {
    /**
     * This flag gates awaitResult: while it is false, every wait ends at once with onNoBid, even
     * if a result has already been published.
     */
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return this.ready;
    }

    private boolean ready;
    /**
     * Null until the first publish. Once it is set, awaitResult answers immediately and never arms
     * its timeout.
     */
    private BiddingResults.ResultSet bidResult;
    /**
     * Timeouts are posted on the main looper, matching the main-thread checks, so timeout and
     * observer callbacks never run concurrently.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void publish(BaseBidder[] bids) {
        Preconditions.checkState(ThreadDispatcher.getInstance().isMainThread(),
                "require run on main thread.");
        // The result is stored before observers are notified, so a callback that calls awaitResult
        // again sees it. setChanged is required because Observable ignores notifyObservers
        // otherwise.
        bidResult = resolveBids(Arrays.asList(bids));

        if (countObservers() > 0) {
            setChanged();
            notifyObservers(bidResult);
        }
    }

    /**
     * 返回新合并后的BiddingResult
     */
    public static BiddingResults.ResultSet merge(BiddingResults.ResultSet originResult, BiddingGroupBidder winner) {
        Preconditions.checkState(ThreadDispatcher.getInstance().isMainThread(),
                "require run on main thread.");
        // 有winner则获取排序后的eCPM数据,否则从已有对象中组合
        Optional<BiddingGroupBidder> existedWinner = originResult.getWinner();
        if (existedWinner.isPresent()) {
            // Re-ranks only the existing winner against the new bidder. For example, an existing
            // winner at 300 against a new bidder at 500 makes the new one winner and records the
            // old one as LESS_THAN_MAX_ECPM.
            BiddingResults.ResultSet biddingResult = resolveBids(Lists.<BaseBidder>newArrayList(existedWinner.get(), winner));
            List<BidderResult> originResults = originResult.getBidderResults().orNull();
            List<BidderResult> newResults = biddingResult.getBidderResults().orNull();
            biddingResult.setBidderResults(CollectionUtils.merge(originResults, newResults));
            TreeMap<BiddingGroupBidder, RejectReason> originFailures = originResult.getLosers().or(new TreeMap<BiddingGroupBidder, RejectReason>());
            TreeMap<BiddingGroupBidder, RejectReason> newFailures = biddingResult.getLosers().or(new TreeMap<BiddingGroupBidder, RejectReason>());
            TreeMap<BiddingGroupBidder, RejectReason> all = Maps.newTreeMap();
            // New entries are added last, so for keys that the TreeMap's ordering treats as equal,
            // the reason from the re-ranking replaces the original one.
            all.putAll(originFailures);
            all.putAll(newFailures);
            biddingResult.setLosers(all);
            TreeSet<BiddingGroupBidder> originNobids = originResult.getNoBids().or(new TreeSet<BiddingGroupBidder>());
            TreeSet<BiddingGroupBidder> newNobids = biddingResult.getNoBids().or(new TreeSet<BiddingGroupBidder>());
            TreeSet<BiddingGroupBidder> nobids = Sets.newTreeSet();
            nobids.addAll(originNobids);
            nobids.addAll(newNobids);
            biddingResult.setNoBids(nobids);
            return biddingResult;
        }
        // No prices are compared here. The new bidder becomes winner even if originResult holds
        // priced losers, and a new result carrying originResult's other entries is returned.
        BiddingResults.ResultSet mergedResult = new BiddingResults.ResultSet();
        mergedResult.setWinner(winner);
        mergedResult.setLosers(originResult.getLosers().orNull());
        mergedResult.setNoBids(originResult.getNoBids().orNull());
        mergedResult.setBidderResults(originResult.getBidderResults().orNull());
        return mergedResult;
    }

    public static void dispatchResult(BiddingResults.ResultSet bidResult) {
        Preconditions.checkState(ThreadDispatcher.getInstance().isMainThread(),
                "require run on main thread.");
        Optional<BiddingGroupBidder> biddingWinner = bidResult.getWinner();
        // Only bidding-group holders are told the outcome, and each receives the whole result set.
        // Waterfall entries, no-bids and failed loads are not notified.
        if (biddingWinner.isPresent() && biddingWinner.get().getBiddingType() == BiddingType.BIDDING_GROUP) {
            biddingWinner.get().getAdHolder().onReceive(bidResult);
        }
        Optional<TreeMap<BiddingGroupBidder, RejectReason>> biddingLoosers = bidResult.getLosers();
        if (biddingLoosers.isPresent()) {
            for (Map.Entry<BiddingGroupBidder, RejectReason> entry : biddingLoosers.get().entrySet()) {
                BiddingGroupBidder key = entry.getKey();
                if (key.getBiddingType() == BiddingType.BIDDING_GROUP) {
                    key.getAdHolder().onReceive(bidResult);
                }
            }
        }
    }

    private static BiddingResults.ResultSet resolveBids(Collection<BaseBidder> bidders) {
        Preconditions.checkState(ThreadDispatcher.getInstance().isMainThread(),
                "require run on main thread.");
        BiddingResults.ResultSet bidResult = new BiddingResults.ResultSet();
        // Each collection stays null until something falls into it, so an empty category is stored
        // as null.
        BiddingGroupBidder winner = null;
        TreeMap<BiddingGroupBidder, RejectReason> losers = null;
        TreeSet<BiddingGroupBidder> noBids = null;
        List<BidderResult> biddingResults = null;

        for (BaseBidder bidder : bidders) {
            BiddingType type = bidder.getBiddingType();
            if (bidder instanceof BiddingGroupBidder) {
                BiddingGroupBidder newBidding = (BiddingGroupBidder) bidder;
                AdHolder newHolder = newBidding.getAdHolder();
                // Waterfall bidders are always priced. Bidding-group bidders are priced only when
                // their holder reports bidding support; otherwise they go to noBids without a
                // price.
                if (type == BiddingType.WATERFALL ||
                        (type == BiddingType.BIDDING_GROUP && newHolder.isBiddingSupported())) {
                    Optional<Integer> newEcpm = type.getEcpm(newHolder);
                    if (newEcpm.isPresent()) { // 获取到目标渠道的ECPM数据
                        int priceNew = newEcpm.get();
                        if (winner == null) { // 胜出渠道未选择
                            // The first priced bidder wins by default, and later ones must beat or
                            // tie it. Trace A 300, B 500, C 500: A wins; B replaces it and A loses
                            // with LESS_THAN_MAX_ECPM; C ties B and BidOrder decides, with the
                            // loser getting RULE_LIMIT.
                            winner = newBidding;
                        } else {// 胜出渠道已选择
                            Optional<Integer> winnerEcpm = winner.getBiddingType().getEcpm(winner.getAdHolder());
                            // winner is only ever assigned a bidder whose eCPM was present; its
                            // price is read again here.
                            int priceOld = winnerEcpm.get();
                            if (losers == null) {
                                losers = Maps.newTreeMap();
                            }
                            if (priceNew > priceOld) { // 新渠道价高胜出
                                losers.put(winner, RejectReason.LESS_THAN_MAX_ECPM);
                                winner = newBidding;
                            } else if (priceNew == priceOld) { // 胜出渠道价格相同，依据竞价规则决策胜出渠道
                                // The newcomer is passed first and the incumbent second, so on an
                                // exact rank tie BidOrder keeps the incumbent.
                                BiddingGroupBidder[] orderedBidders = BidOrder.orderBidders(newBidding, winner);
                                winner = orderedBidders[0];
                                losers.put(orderedBidders[1], RejectReason.RULE_LIMIT);
                            } else { // 新渠道价低拒绝
                                losers.put(newBidding, RejectReason.LESS_THAN_MAX_ECPM);
                            }
                        }
                    } else { // 新渠道无法获取ECPM数值，此时不能参与竞价
                        if (losers == null) {
                            losers = Maps.newTreeMap();
                        }
                        losers.put(newBidding, RejectReason.ECPM_ABSENT);
                    }
                } else { //  非WATERFALL且不支持bidding
                    Log.i("BiddingPlatform", "bidding: "
                            + newHolder + " is NOT support bidding.");
                    if (noBids == null) {
                        noBids = Sets.newTreeSet();
                    }
                    noBids.add(newBidding);
                }
            } else if (bidder instanceof BidderResult) {
                if (biddingResults == null) {
                    biddingResults = Lists.newArrayList();
                }
                biddingResults.add((BidderResult) bidder);
            } else {
                // Only BiddingGroupBidder and BidderResult are accepted; any other BaseBidder
                // aborts the whole resolution.
                throw new IllegalArgumentException("Unknown bidder: " + bidder);
            }
        }

        bidResult.setWinner(winner);
        bidResult.setLosers(losers);
        bidResult.setNoBids(noBids);
        bidResult.setBidderResults(biddingResults);
        return bidResult;
    }


    /**
     * 作为竞价结果存储，用于异步获取
     *
     * @return 竞价结果
     */
    public Optional<BiddingResults.ResultSet> getBidResult() {
        // Absent until publish has run.
        return Optional.fromNullable(this.bidResult);
    }

    /**
     * 等待竞价结果
     */
    public void awaitResult(final BiddingCallback callback) {
        Preconditions.checkState(ThreadDispatcher.getInstance().isMainThread(), "require run on main thread.");
        // Order matters: the not-ready check comes before the stored result, and a stored result
        // is delivered synchronously within this call.
        if (!isReady()) {
            callback.onNoBid();
            return;
        }
        final BiddingResults.ResultSet result = bidResult;
        if (result == null) {
            Observer onBidResult = new Observer() {
                @Override
                public void update(Observable o, Object arg) {
                    // The observer removes itself and clears every pending post on the handler,
                    // including this wait's timeout, so onResult and onNoBid are not both
                    // delivered. Observable iterates over a snapshot of its observers, so removal
                    // during notification is allowed.
                    deleteObserver(this);
                    handler.removeCallbacksAndMessages(null);
                    BiddingResults.ResultSet biddingResult = (BiddingResults.ResultSet) arg;
                    callback.onResult(biddingResult);
                }
            };
            addObserver(onBidResult);
            // Waits BiddingConfig.getTimeoutMillis(), 2000 ms by default, before giving up with
            // onNoBid.
            handler.postDelayed(() -> onTimeout(onBidResult, callback),
                    BiddingConfig.getTimeoutMillis());
        } else {
            callback.onResult(result);
        }
    }

    private void onTimeout(Observer onBidResult, BiddingCallback callback) {
        deleteObserver(onBidResult);
        // A publish would have removed this timeout through the observer, so a non-null result
        // here fails with IllegalStateException.
        Preconditions.checkState(bidResult == null, "biddingResultOfBiddingGroup should be null.");
        callback.onNoBid();
    }

    /**
     * 等待竞价结果，并选择胜出的ad
     *
     * @param defaultAdHolder 渠道方胜出对应的抽象广告对象holder,能够作为备用，在竞价调度出现空白时返回
     * @param onWinner        赢得竞价的胜者
     * @param onNoWinner      没有出现竞价胜者
     */
    public void selectWinner(String reqId, final Bidders.BiddingGroupBidder defaultAdHolder,
                             final Consumer<Bidders.BiddingGroupBidder> onWinner, final Runnable onNoWinner) {
        // Both callbacks are checked before waiting, so a null one throws NullPointerException at
        // once rather than when the result arrives.
        Objects.requireNonNull(onWinner);
        Objects.requireNonNull(onNoWinner);
        awaitResult(new BiddingManager.BiddingCallback() {
            @Override
            public void onResult(BiddingResults.ResultSet bidResult) {
                // Without a default, the choice falls through the winner, then the first loser,
                // then the last no-bid in the set's ordering, and finally onNoWinner.
                Bidders.BiddingGroupBidder newBidder = defaultAdHolder;
                if (newBidder == null) {
                    Optional<Bidders.BiddingGroupBidder> optionalWinner = bidResult.getWinner();
                    if (optionalWinner.isPresent()) {
                        Bidders.BiddingGroupBidder winnerBidder = optionalWinner.get();
                        BiddingManager.dispatchResult(bidResult);
                        onWinner.accept(winnerBidder);
                        return;
                    }
                    // 竞价的情况下，没有出现胜者
                    Optional<Map.Entry<Bidders.BiddingGroupBidder, BiddingManager.RejectReason>> optionalFirstLoser = bidResult.getFirstLoser();
                    if (optionalFirstLoser.isPresent()) {
                        // 取第一个loser作为默认bidder
                        Bidders.BiddingGroupBidder defaultBidder = optionalFirstLoser.get().getKey();
                        BiddingManager.dispatchResult(bidResult);
                        onWinner.accept(defaultBidder);
                        return;
                    }

                    Optional<TreeSet<Bidders.BiddingGroupBidder>> optionalTopNoBid = bidResult.getNoBids();
                    if (optionalTopNoBid.isPresent()) {
                        TreeSet<Bidders.BiddingGroupBidder> noBids = optionalTopNoBid.get();
                        if (!CollectionUtils.isEmpty(noBids)) {
                            // The no-bid fallback skips dispatchResult, so no holder is notified
                            // of this choice.
                            Bidders.BiddingGroupBidder defaultBidder = noBids.last();
                            onWinner.accept(defaultBidder);
                            return;
                        }
                    }
                    onNoWinner.run();
                } else {
                    // With a default, the default is merged into the result (re-ranked against any
                    // existing winner) and whichever bidder wins is dispatched. The or() fallback
                    // covers a merged result that has no winner.
                    BiddingResults.ResultSet biddingResult = BiddingManager.merge(bidResult, newBidder);
                    Bidders.BiddingGroupBidder winnerBidder = biddingResult.getWinner().or(defaultAdHolder);
                    BiddingManager.dispatchResult(biddingResult);
                    onWinner.accept(winnerBidder);
                }
            }

            @Override
            public void onNoBid() {
                // On no bid, the default bidder is handed back as is when one was given.
                Bidders.BiddingGroupBidder newBidder = defaultAdHolder;
                if (newBidder == null) {
                    onNoWinner.run();
                } else {
                    onWinner.accept(newBidder); // 返回默认者
                }
            }
        });
    }


    public enum BiddingType {
        /**
         * Each type reads its price differently: WATERFALL from eCPM() and BIDDING_GROUP from
         * getBiddingECPM().
         */
        WATERFALL {
            @Override
            public Optional<Integer> getEcpm(AdHolder adHolder) {
                return adHolder.eCPM();
            }
        },
        BIDDING_GROUP {
            @Override
            public Optional<Integer> getEcpm(AdHolder adHolder) {
                return adHolder.getBiddingECPM();
            }
        },
        ;

        public abstract Optional<Integer> getEcpm(AdHolder adHolder);
    }

    /**
     * ECPM_ABSENT marks a bidder with no price, RULE_LIMIT a tie lost in BidOrder, and
     * LESS_THAN_MAX_ECPM a lower price.
     */
    public enum RejectReason {
        ECPM_ABSENT("没有获取到实时eCPM"),
        RULE_LIMIT("eCPM相等情况下，由于规则限定竞价失败"),
        LESS_THAN_MAX_ECPM("低于目前最高eCPM的广告");

        private final String message;

        RejectReason(String message) {
            this.message = message;
        }
    }

    public interface BiddingCallback {
        /**
         * onResult receives a published result; onNoBid means the manager was not ready or the
         * wait timed out.
         */
        void onResult(BiddingResults.ResultSet bidResult);

        void onNoBid();
    }
}
