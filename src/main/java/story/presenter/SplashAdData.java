/*
 * Abstract MediationAd for splash ads that only passes its AdParameter up to the superclass.
 */
package story.presenter;

import trade.hulk2.AdParameter;
import trade.hulk2.MediationAd;

public abstract class SplashAdData extends MediationAd {
    public SplashAdData(AdParameter parameter) {
        super(parameter);
    }
}
