/*
 * Receives one splash load's SDK callbacks for SplashAdapter. loadAd stores that load's SplashAD
 * here before fetching. onADLoaded wraps it in a SplashAdHolder with the SDK's expiry time and
 * reports success, and onNoAD reports failure; each does so only while the adapter is open.
 * Present, click, exposure and dismiss events go to the holder's bound listener, and are ignored
 * until a holder exists.
 */
package story.presenter;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import trade.hulk2.AdError2;
import trade.hulk2.AdErrorCode;
import trade.hulk2.AdLoadCallback;
import trade.hulk2.AdParameter;
import trade.hulk2.ThirdPartyError;

public final class SplashListenerImpl implements SplashADListener {

    final AdParameter parameter;
    final SplashAdapter adapter;
    final AdLoadCallback<? super SplashAdBase> callback;
    /**
     * Set by onADLoaded and null before it.
     */
    private SplashAdapter.SplashAdHolder holder;
    /**
     * Package-private so that SplashAdapter.loadAd can assign it directly.
     */
    SplashAD splashAD;

    SplashListenerImpl(AdParameter parameter, SplashAdapter adapter, AdLoadCallback<? super SplashAdBase> callback) {
        this.parameter = parameter;
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    public void onADDismissed() {
        SplashAdapter.SplashAdHolder holder = this.holder;
        if (holder == null) return;
        holder.withListener(DismissedCallback.INSTANCE);
    }

    @Override
    public void onNoAD(AdError adError) {
        if (adapter.isClosed()) return;
        // A null SDK error still yields FAILED_TO_LOAD_AD, with the code "null" and a null
        // message.
        AdError2 adError2 = new AdError2(AdErrorCode.FAILED_TO_LOAD_AD, new ThirdPartyError(String.valueOf(adError == null ? null : adError.getErrorCode()), adError == null ? null : adError.getErrorMsg()));
        SplashAdapter.notifyFailed(adapter, callback, adError2);
    }

    @Override
    public void onADPresent() {
        SplashAdapter.SplashAdHolder holder = this.holder;
        if (holder == null) return;
        holder.withListener(ShowedCallback.INSTANCE);
    }

    @Override
    public void onADClicked() {
        SplashAdapter.SplashAdHolder holder = this.holder;
        if (holder == null) return;
        holder.withListener(ClickedCallback.INSTANCE);
    }

    @Override
    public void onADExposure() {
        SplashAdapter.SplashAdHolder holder = this.holder;
        if (holder == null) return;
        holder.withListener(ImpressionCallback.INSTANCE);
    }

    /**
     * Countdown ticks are not forwarded to any listener.
     */
    @Override
    public void onADTick(long millisUntilFinished) {
    }

    @Override
    public void onADLoaded(long expireTime) {
        // After the adapter closes, a load is neither wrapped nor reported.
        if (adapter.isClosed()) return;
        // Reads the SplashAD of this load, which loadAd stored before fetching; a null here throws.
        SplashAD ad = splashAD;
        if (ad == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        // The expiry value is passed through unchanged; SplashAdHolder.isReady compares it with
        // SystemClock.elapsedRealtime().
        SplashAdapter.SplashAdHolder holder = new SplashAdapter.SplashAdHolder(ad, parameter, expireTime);
        this.holder = holder;
        SplashAdapter.notifyLoaded(adapter, callback, holder);
    }
}
