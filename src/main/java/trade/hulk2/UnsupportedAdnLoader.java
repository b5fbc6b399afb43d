/*
 * Loader for an ad network that has no implementation. Each load on an open loader fails at once
 * with ADN_NOT_SUPPORT, carrying the given network class name in a ThirdPartyError with code "-1".
 * Its source is UNKNOWN.
 */
package trade.hulk2;

import android.app.Activity;

import kotlin.jvm.internal.Intrinsics;

final class UnsupportedAdnLoader extends AbstractMediationLoader<MediationAd> {
    private final String adnClassName;

    public UnsupportedAdnLoader(String hulkAdnClassQualifierName) {
        super();
        Intrinsics.checkNotNullParameter(hulkAdnClassQualifierName, "hulkAdnClassQualifierName");
        this.adnClassName = hulkAdnClassQualifierName;
    }

    public void loadAd(Activity activity, AdParameter parameter, AdLoadCallback<? super MediationAd> callback) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(parameter, "parameter");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // A closed loader stays silent, so the callback gets no result. The failure goes straight
        // to the callback rather than through deliverError, so the base class's once-only guard
        // does not apply and every call reports again.
        if (!this.isClosed()) {
            callback.onAdLoadFailed(new AdError2(AdErrorCode.ADN_NOT_SUPPORT, new ThirdPartyError("-1", this.adnClassName)));
        }

    }

    @Override
    public Source getSource() {
        return Source.UNKNOWN;
    }
}
