/*
 * Base for splash ads: a MediationAd that adds one abstract show method, which draws the ad into a
 * container for an activity.
 */
package story.presenter;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.view.ViewGroup;

import trade.hulk2.AdParameter;
import trade.hulk2.MediationAd;

/**
 * @see MediationAd
 */
@SuppressWarnings("WeakerAccess")
public abstract class SplashAdBase extends MediationAd {

    /**
     * @see MediationAd
     */
    public SplashAdBase(AdParameter parameter) {
        super(parameter);
        // The null check runs after super(parameter) has already received the argument.
        Intrinsics.checkNotNullParameter(parameter, "parameter");
    }

    /**
     * 展示广告。
     *
     * @param container 用于呈现广告的容器。
     */
    public abstract void show(Activity activity, ViewGroup container);

}
