/*
 * load arms a timeout on the main looper when the parameter's timeout is positive, then asks the
 * subclass to load. The first of succeedList, fail or the timeout to arrive settles the request,
 * and the answered flag drops every later answer. destroy stops the timeout, destroys each ad kept
 * from a success, and calls the subclass hook once.
 */
package story.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads native ads of content type T from one network: onHulkAdLoad asks the SDK, which answers
 * through succeedList(contents) (or succeed) or fail(error, message); each content becomes a
 * PlayableAd through onHulkAdSucceed, and the listener hears the first one.
 */
public abstract class BaseNativeLoader<T> {
    protected final Context mContext;
    /** the request; native adapters also note on it what they learnt (material type, eCPM) */
    protected final AdParameter mLoadAdBase;
    protected final AdLoadListener mListener;
    protected final String mPlacementId;
    protected final String placementId;
    protected final String mCurrentAdId;
    protected final String sourceTypeTag;
    protected final String sourceTag;

    /**
     * Main-looper handler, so the timeout fires on the main thread whichever thread load runs on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Routes a NETWORK_TIMEOUT through fail, so it is ignored once an answer has come.
     */
    private final Runnable timeout = () -> fail(new AdErrorInfo(AdErrorCode.NETWORK_TIMEOUT.code, AdErrorCode.NETWORK_TIMEOUT.message), "timeout");
    private final List<PlayableAd<T>> ads = new ArrayList<>();
    /**
     * Set by the first answer, so a late SDK callback or the timeout cannot notify the listener a
     * second time.
     */
    private boolean answered;
    private boolean destroyed;

    protected BaseNativeLoader(Context context, AdParameter parameter, AdLoadListener listener) {
        this.mContext = context;
        this.mLoadAdBase = parameter;
        this.mListener = listener;
        this.mPlacementId = parameter.adUnitId;
        this.placementId = parameter.adUnitId;
        this.mCurrentAdId = parameter.adUnitId;
        this.sourceTypeTag = parameter.sourceParseTag;
        this.sourceTag = parameter.sourceTag;
    }

    public final void load() {
        // A timeout of zero or less means there is no time limit.
        if (mLoadAdBase.timeout > 0) {
            handler.postDelayed(timeout, mLoadAdBase.timeout);
        }
        onHulkAdLoad();
    }

    public abstract AdType onHulkAdStyle();

    public abstract void onHulkAdLoad();

    public abstract PlayableAd<T> onHulkAdSucceed(T content);

    public abstract boolean onHulkAdError(AdErrorInfo error);

    public abstract void onHulkAdDestroy();

    protected final void succeed(T content) {
        List<T> contents = new ArrayList<>();
        contents.add(content);
        succeedList(contents);
    }

    protected final void succeedList(List<T> contents) {
        // A success is dropped once the request is answered or destroyed, whereas fail checks only
        // answered.
        if (answered || destroyed) {
            return;
        }
        answered = true;
        handler.removeCallbacks(timeout);
        // Contents for which onHulkAdSucceed returns null are skipped; each ad that is kept gets
        // the adapter class name and its content.
        for (T content : contents) {
            PlayableAd<T> ad = onHulkAdSucceed(content);
            if (ad != null) {
                ad.sampleClassName = mLoadAdBase.adapterClassName;
                ad.setContentNative(content);
                ads.add(ad);
            }
        }
        // If no content yielded an ad, answered is cleared so that fail can go through with
        // NETWORK_NO_FILL; for example, two contents that both map to null give a single no-fill
        // failure.
        if (ads.isEmpty()) {
            answered = false;
            fail(new AdErrorInfo(AdErrorCode.NETWORK_NO_FILL.code, AdErrorCode.NETWORK_NO_FILL.message), "no ad");
        } else if (mListener != null) {
            // Only the first ad goes to the listener; the rest stay in ads until destroy.
            mListener.onAdLoaded(ads.get(0), false);
        }
    }

    protected final void fail(AdErrorInfo error, String message) {
        if (answered) {
            return;
        }
        answered = true;
        handler.removeCallbacks(timeout);
        // When onHulkAdError returns true, the subclass has handled the error and the listener is
        // not told.
        if (!onHulkAdError(error) && mListener != null) {
            mListener.onAdLoadFailed(error, new AdLoadInfo(mLoadAdBase));
        }
    }

    public final void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        handler.removeCallbacks(timeout);
        for (PlayableAd<T> ad : ads) {
            ad.destroy();
        }
        onHulkAdDestroy();
    }

    public Context getContext() {
        return mContext;
    }
}
