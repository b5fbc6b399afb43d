/*
 * Loads one ad source as a bidding-group participant and reports the outcome to a
 * BiddingDispatcher callback. load builds an ad parameter through the injected AdFactory and
 * starts it via NetworkFactory. A loaded holder becomes a BiddingGroupBidder, and a failure
 * becomes a BidderResult tagged with the request's bidding metadata.
 */
package story.presenter;

import android.content.Context;

import org.lorvaria.mediation.core.base.BaseAdParameter;

import story.presenter.Bidders.BidderResult;
import story.presenter.Bidders.BiddingGroupBidder;
import story.presenter.BiddingManager.BiddingType;

public class BiddingLoader implements BiddingDispatcher.Loader<BiddingGroupBidder, BidderResult> {

    private final AdFactory adFactory;
    private final AdSourceRequest request;
    private final Context context;
    private final int position;

    public BiddingLoader(Context context, AdFactory adFactory, AdSourceRequest request, int position) {
        this.context = context;
        this.adFactory = adFactory;
        this.request = request;
        this.position = position;
    }

    @Override
    public void load(final BiddingDispatcher.Callback<? super BiddingGroupBidder, ? super BidderResult> callback, boolean ignoreDispatcher) {
        // Before the network load, preloading is switched off and the model is set to binding.
        // extra comes from the request only when the factory left it null, so a value set by the
        // factory wins.
        BaseAdParameter ad = adFactory.createAd(request);
        ad.preload = false;
        if (ad.extra == null) {
            ad.extra = request.getExtra();
        }
        ad.loadModel = org.lorvaria.mediation.core.base.AdLoadModel.MODEL_BINDING;
        //Bidding Reserved Information
        final String seatId = ad.seatId;
        final String ruleId = request.getRuleId();
        final String stratrgyEcpm = request.getStrategyEcpm();
        final String reqEcpm = request.getRequestEcpm();
        NetworkFactory.create(context, ad, new AdLoadCallback() {
            @Override
            public void onAdCreated(NativeAdWrapper nativeAd) {
            }

            @Override
            public void onAdLoaded(AdHolder adHolder, boolean isSdkLink) {
                // A success carries no seat or eCPM metadata; the holder and this loader's
                // position identify the bidder.
                final BiddingGroupBidder groupBidder = new BiddingGroupBidder(adHolder, isSdkLink, BiddingType.BIDDING_GROUP, position);
                callback.onSuccess(BiddingLoader.this, groupBidder);
            }

            @Override
            public void onAdFailed(AdErrorInfo error, NativeAdWrapper nativeAd, boolean isSdkLink) {
                final BidderResult biddingResult = new BidderResult(error, nativeAd, isSdkLink, BiddingType.BIDDING_GROUP, position);
                biddingResult.setSeatId(seatId);
                biddingResult.setRuleId(ruleId);
                biddingResult.setStrategyEcpm(stratrgyEcpm);
                biddingResult.setRequestEcpm(reqEcpm);
                callback.onFailure(BiddingLoader.this, biddingResult);
            }
        });
    }

    @Override
    public BiddingDispatcher.Loader<? extends BiddingGroupBidder, ? extends BidderResult> copy() {
        // Builds a fresh loader that shares the same context, factory and request instance.
        return new BiddingLoader(context, adFactory, request, position);
    }

    @Override
    public int getPriority() {
        return request.getPriority();
    }

    public interface AdFactory {
        BaseAdParameter createAd(AdSourceRequest request);
    }

}
