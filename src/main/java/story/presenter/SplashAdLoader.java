package story.presenter;

import trade.hulk2.AbstractMediationLoader;

/**
 * @see AbstractMediationLoader
 */
@SuppressWarnings("WeakerAccess")
public abstract class SplashAdLoader extends AbstractMediationLoader<SplashAdBase> {
}
