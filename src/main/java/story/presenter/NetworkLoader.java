/*
 * Creates the adapter named in the request and starts loading through it, reporting any failure to
 * the listener and returning null instead.
 */
package story.presenter;

import android.content.Context;
import android.text.TextUtils;

import org.lorvaria.mediation.core.base.AdNetworkListener;
import org.lorvaria.mediation.core.base.BaseAdRequest;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;

public class NetworkLoader {

    public static BaseCustomNetWork load(Context context, BaseAdRequest baseAdRequest, AdNetworkListener listener) {
        // A missing request or a blank name leaves the empty string, which fails class lookup and
        // takes the failure path.
        String className = "";
        if (baseAdRequest != null && !TextUtils.isEmpty(baseAdRequest.adapterClassName)) {
            className = baseAdRequest.adapterClassName;
        }

        BaseCustomNetWork network = null;
        try {
            network = NetworkInstantiator.createNetwork(className.trim());
        } catch (Exception e) {
            // All three failure paths report the same adapter-not-found error with no load info.
            listener.onAdFailed(new AdErrorInfo(AdErrorCode.NATIVE_ADAPTER_NOT_FOUND.code,
                            AdErrorCode.NATIVE_ADAPTER_NOT_FOUND.message), null,
                    false);
            return null;
        }

        try {
            // The adapter must exist, report support and pass the enabled check before anything is
            // loaded.
            if (network != null && network.isSupport() && NetworkChecker.isEnabled(network)) {
                // The tags are copied onto the request before loadAd, which receives the same
                // request object.
                baseAdRequest.sourceTag = network.getSourceTag();
                baseAdRequest.sourceParseTag = network.getSourceParseTag();
                // Loads with the application context, and an exception from loadAd or from
                // tracking also ends in the failure report.
                network.loadAd(context.getApplicationContext(), baseAdRequest,
                        listener);
                AdRequestTracker.track(baseAdRequest);
            } else {
                listener.onAdFailed(new AdErrorInfo(AdErrorCode.NATIVE_ADAPTER_NOT_FOUND.code,
                                AdErrorCode.NATIVE_ADAPTER_NOT_FOUND.message),
                        null, false);
                return null;
            }
        } catch (Exception e) {
            listener.onAdFailed(new AdErrorInfo(AdErrorCode.NATIVE_ADAPTER_NOT_FOUND.code,
                            AdErrorCode.NATIVE_ADAPTER_NOT_FOUND.message), null,
                    false);

            return null;
        }

        return network;
    }
}
