/*
 * Holds one native ad from a mediation network, along with the display data a subclass fills in
 * through Builder, and turns the network's callbacks into events for the app. A subclass
 * implements onPrepare to bind views and onDestroy to free the network object. The base prepare
 * runs onPrepare and then counts the impression, unless the subclass reports impressions itself.
 * notifyAdImpressed marks the ad displayed once, may crawl advertiser data, and then tells the
 * listener. Builder writes straight into the ad's private fields, so each setter takes effect at
 * once and build returns that same ad.
 */
package story.presenter;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.common.base.Optional;

import org.lorvaria.mediation.core.base.BaseAd;

import java.util.List;

/**
 * A loaded native ad of content type T: the texts and urls a network gave (set through the
 * Builder), bound into the app's views by the adapter's onPrepare. Its events reach an
 * AdPlainCallback: onShown for the impression, onClosed for a click, onClicked when the ad is
 * dismissed (closed by the user or disliked).
 */
public abstract class PlayableAd<T> extends BaseAd<T> {
    protected final Context mContext;
    protected final BaseNativeLoader<T> mLoader;
    protected final AdParameter mBaseAdParameter;
    protected final String sourceTypeTag;
    protected final String sourceTag;
    protected AdInfo mResolveAdData;
    protected View mMediaView;

    private String title;
    private String text;
    private String callToAction;
    private String iconImageUrl;
    private String mainImageUrl;
    private MaterialType materialType = MaterialType.AD_TYPE_IMAGE;
    private boolean banner;
    private boolean supportDislike;
    private boolean autoPlay;
    private boolean videoEnabled;
    private boolean skipPreload;
    /** true when the adapter reports the impression itself; false: preparing the views counts as the impression */
    private boolean observerState;
    private AdPlainCallback eventListener;

    public PlayableAd(Context context, BaseNativeLoader<T> loader, T nativeAd) {
        this.mContext = context;
        this.mLoader = loader;
        // The two tags are copied here once. getSource, getPlacementId and eCPM instead read the
        // parameter on every call.
        this.mBaseAdParameter = loader.mLoadAdBase;
        this.sourceTypeTag = mBaseAdParameter.sourceParseTag;
        this.sourceTag = mBaseAdParameter.sourceTag;
    }

    protected abstract void onPrepare(CreativeViewHolder viewHolder, List<View> clickViews);

    public abstract void setContentNative(T content);

    protected abstract void onDestroy();

    public abstract void showDislikeDialog();

    public void onResume() {
    }

    /** Binds the ad into the app's views and makes the given views clickable. */
    public final void prepare(CreativeViewHolder viewHolder, List<View> clickViews) {
        // A destroyed ad binds nothing and counts no impression.
        if (isDestroyed()) {
            return;
        }
        onPrepare(viewHolder, clickViews);
        // When the subclass has set observerState, the impression waits for the network's own
        // report through notifyAdImpressed.
        if (!observerState) {
            notifyAdImpressed();
        }
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public String getSource() {
        return mBaseAdParameter.sourceTag;
    }

    @Override
    public String getPlacementId() {
        return mBaseAdParameter.adUnitId;
    }

    @Override
    public Optional<Integer> eCPM() {
        // A price of zero or below means the network gave none, so the result is absent rather
        // than 0.
        return mBaseAdParameter.ecpm > 0 ? Optional.of(mBaseAdParameter.ecpm) : Optional.absent();
    }

    /** whether the impression was counted */
    public boolean isRecordedImpression() {
        return isDisplayed();
    }

    public AdInfo getResolveAdData() {
        return mResolveAdData;
    }

    public boolean isShowReady() {
        // Readiness only tests isDestroyed; it does not check that views were bound.
        return !isDestroyed();
    }

    protected AdCrawler<?> getAdvertiserCrawler() {
        // Returns no crawler by default, so notifyAdImpressed leaves mResolveAdData alone unless a
        // subclass returns one.
        return null;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public MaterialType getMaterialType() {
        return materialType;
    }

    public boolean isBanner() {
        return banner;
    }

    public boolean isSupportDislike() {
        return supportDislike;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public boolean isSkipPreload() {
        return skipPreload;
    }

    protected final void setObserverState(boolean observerState) {
        // Call this before prepare for it to matter, because prepare reads the flag right after
        // onPrepare.
        this.observerState = observerState;
    }

    public void setNativeEventListener(AdPlainCallback eventListener) {
        this.eventListener = eventListener;
    }

    protected void notifyCallShowAd() {
    }

    protected void notifyAdImpressed() {
        // Once the ad is marked, later calls return here. So prepare followed by the network's own
        // impression report still gives a single onShown.
        if (isDisplayed()) {
            return;
        }
        // Marked before the crawl and the callback, so a listener that causes another impression
        // report stops at the check above.
        markDisplayed();
        AdCrawler<?> crawler = getAdvertiserCrawler();
        // The crawl runs at most once per ad: only at the first impression, and only when no data
        // was resolved earlier. An absent result leaves the field null.
        if (crawler != null && mResolveAdData == null) {
            mResolveAdData = crawler.crawl().orNull();
        }
        if (eventListener != null) {
            eventListener.onShown();
        }
    }

    /** the network could not show the ad (code and message from it) */
    protected void notifyAdImpressed(int code, String message) {
        // A failure is only logged. The ad is not marked displayed and the listener hears nothing.
        Log.w("PlayableAd", "impression failed: " + code + ", " + message);
    }

    protected void notifyAdClicked() {
        if (eventListener != null) {
            eventListener.onClosed();
        }
    }

    protected void notifyAdDismissed() {
        if (eventListener != null) {
            eventListener.onClicked();
        }
    }

    /** the user disliked the ad (the reason at position / value): it is dismissed */
    protected void dislikeSelected(int position, String value) {
        // The reason is not used; a dislike reaches the listener the same way a dismissal does.
        notifyAdDismissed();
    }

    @Override
    protected void release() {
        // Release goes straight to the subclass's onDestroy.
        onDestroy();
    }

    /** Sets the ad's texts and urls as the network gave them. */
    public static class Builder {
        private final PlayableAd<?> ad;

        public Builder(PlayableAd<?> ad, AdParameter parameter) {
            this.ad = ad;
            // Without a parameter or a material type in it, the ad keeps AD_TYPE_IMAGE.
            if (parameter != null && parameter.adMaterialType != null) {
                ad.materialType = parameter.adMaterialType;
            }
        }

        public Builder setBanner(boolean banner) {
            ad.banner = banner;
            return this;
        }

        public Builder setSupportDislike(boolean supportDislike) {
            ad.supportDislike = supportDislike;
            return this;
        }

        public Builder setSkipPreload(boolean skipPreload) {
            ad.skipPreload = skipPreload;
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            ad.autoPlay = autoPlay;
            return this;
        }

        public Builder setVideoEnabled(boolean videoEnabled) {
            ad.videoEnabled = videoEnabled;
            return this;
        }

        public Builder setMaterialType(MaterialType materialType) {
            // A null type keeps the current type instead of clearing it.
            if (materialType != null) {
                ad.materialType = materialType;
            }
            return this;
        }

        public Builder setCallToAction(String callToAction) {
            ad.callToAction = callToAction;
            return this;
        }

        public Builder setIconUrl(String iconUrl) {
            ad.iconImageUrl = iconUrl;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            ad.mainImageUrl = imageUrl;
            return this;
        }

        public Builder setTitle(String title) {
            ad.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            ad.text = description;
            return this;
        }

        public PlayableAd<?> build() {
            // Returns the ad given to the constructor, so calling build is not needed for the
            // setters to apply.
            return ad;
        }
    }
}
