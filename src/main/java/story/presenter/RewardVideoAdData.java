/*
 * Abstract MediationAd for rewarded video ads that only passes its AdParameter up to the
 * superclass.
 */
package story.presenter;

import trade.hulk2.AdParameter;
import trade.hulk2.MediationAd;

public abstract class RewardVideoAdData extends MediationAd {

    public RewardVideoAdData(AdParameter parameter) {
        super(parameter);
    }
}
