package story.presenter;

import trade.hulk2.AbstractMediationLoader;

/**
 * @see AbstractMediationLoader
 */
@SuppressWarnings("WeakerAccess")
public abstract class RewardAdLoader extends AbstractMediationLoader<RewardAd> {
}
