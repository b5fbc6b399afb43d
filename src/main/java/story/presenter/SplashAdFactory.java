/*
 * Abstract mediation loader typed to SplashAdData, with no members of its own.
 */
package story.presenter;

import trade.hulk2.AbstractMediationLoader;

public abstract class SplashAdFactory extends AbstractMediationLoader<SplashAdData> {
}
