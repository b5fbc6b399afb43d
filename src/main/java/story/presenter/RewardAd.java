/*
 * Base for reward ads: a MediationAd whose constructor passes the parameter up and then rejects
 * null.
 */
package story.presenter;

import kotlin.jvm.internal.Intrinsics;

import trade.hulk2.AdParameter;
import trade.hulk2.MediationAd;

@SuppressWarnings("WeakerAccess")
public abstract class RewardAd extends MediationAd {

    /**
     * @see MediationAd
     */
    public RewardAd(AdParameter parameter) {
        super(parameter);
        Intrinsics.checkNotNullParameter(parameter, "parameter");
    }

}
