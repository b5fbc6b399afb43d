package story.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.common.base.Optional;

import org.lorvaria.mediation.core.base.BaseAd;

/**
 * A full-screen network ad (interstitial, reward or splash) of content type T, from the load to
 * the show. A network adapter subclasses it: onHulkAdLoad asks the SDK, which answers through
 * succeed(content) or fail(error, message); the listener hears the outcome once. While the ad is
 * shown the adapter reports through the notify* methods.
 */
public abstract class LoadableAd<T> extends BaseAd<T> {
    protected final Context mContext;
    protected final AdParameter mBaseAdParameter;
    protected final AdLoadListener mListener;
    protected final String mPlacementId;
    /** the adapter's format tag ("gm1", ...), used in error messages */
    protected final String sourceTypeTag;
    protected final String sourceTag;
    protected final AdSize mAdSize;
    protected AdInfo mResolveAdData;
    protected AdErrorInfo mAdError;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = () -> fail(new AdErrorInfo(AdErrorCode.NETWORK_TIMEOUT.code, AdErrorCode.NETWORK_TIMEOUT.message), "timeout");
    private boolean answered;
    private boolean videoCompleted;

    protected LoadableAd(Context context, AdParameter parameter, AdLoadListener listener) {
        this.mContext = context;
        this.mBaseAdParameter = parameter;
        this.mListener = listener;
        this.mPlacementId = parameter.adUnitId;
        this.sourceTypeTag = parameter.sourceParseTag;
        this.sourceTag = parameter.sourceTag;
        this.mAdSize = parameter.adSize;
        this.sampleClassName = parameter.adapterClassName;
    }

    /** Starts the load; without an answer within the request's timeout it fails with NETWORK_TIMEOUT. */
    public final void load() {
        if (mBaseAdParameter.timeout > 0) {
            handler.postDelayed(timeout, mBaseAdParameter.timeout);
        }
        onHulkAdLoad();
    }

    public abstract AdType onHulkAdStyle();

    public abstract void onHulkAdLoad();

    /** the ad to hand out for the loaded content (usually this) */
    public abstract LoadableAd<T> onHulkAdSucceed(T content);

    public abstract void setContentAd(T content);

    /** true when the adapter handled the error itself and the listener is not to hear it */
    public abstract boolean onHulkAdError(AdErrorInfo error);

    public abstract void onHulkAdDestroy();

    public abstract boolean isAdLoaded();

    protected final void succeed(T content) {
        if (answered || isDestroyed()) {
            return;
        }
        answered = true;
        handler.removeCallbacks(timeout);
        LoadableAd<T> ad = onHulkAdSucceed(content);
        ad.setContentAd(content);
        if (mListener != null) {
            mListener.onAdLoaded(ad, false);
        }
    }

    protected final void fail(AdErrorInfo error, String message) {
        if (answered) {
            return;
        }
        answered = true;
        handler.removeCallbacks(timeout);
        mAdError = error;
        if (!onHulkAdError(error) && mListener != null) {
            mListener.onAdLoadFailed(error, new AdLoadInfo(mBaseAdParameter));
        }
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }

    @Override
    public String getSource() {
        return sourceTag;
    }

    @Override
    public Optional<Integer> eCPM() {
        return mBaseAdParameter.ecpm > 0 ? Optional.of(mBaseAdParameter.ecpm) : Optional.absent();
    }

    public AdInfo getResolveAdData() {
        return mResolveAdData;
    }

    /** a crawler for the advertiser details of the loaded content; none unless the adapter has one */
    protected AdCrawler<?> getAdvertiserCrawler() {
        return null;
    }

    public boolean isShowReady() {
        return isAdLoaded() && !isDestroyed() && !isDisplayed();
    }

    /** whether the ad may wait in the cache for a later show */
    public boolean isAllowAddCache() {
        return true;
    }

    public boolean isVideoCompleted() {
        return videoCompleted;
    }

    protected void notifyCallShowAd() {
    }

    /** the impression: the ad is on screen */
    protected void notifyAdDisplayed() {
        markDisplayed();
        AdCrawler<?> crawler = getAdvertiserCrawler();
        if (crawler != null && mResolveAdData == null) {
            Optional<AdInfo> info = crawler.crawl();
            mResolveAdData = info.orNull();
        }
        onEvent(EVENT_SHOWN);
    }

    protected void notifyAdExposure() {
        notifyAdDisplayed();
    }

    protected void notifyAdClicked() {
        onEvent(EVENT_CLICKED);
    }

    protected void notifyAdDismissed() {
        onEvent(EVENT_DISMISSED);
    }

    protected void doOnVideoCompletion() {
        videoCompleted = true;
        onEvent(EVENT_VIDEO_COMPLETED);
    }

    @Override
    protected void release() {
        handler.removeCallbacks(timeout);
        onHulkAdDestroy();
    }

    static final int EVENT_SHOWN = 1, EVENT_CLICKED = 2, EVENT_DISMISSED = 3, EVENT_VIDEO_COMPLETED = 4,
            EVENT_REWARDED = 5, EVENT_SKIPPED = 6, EVENT_TIME_OVER = 7;

    /** passes one show event on to the ad's event listener */
    abstract void onEvent(int event);
}
