/*
 * Abstract mediation loader whose results are typed as RewardVideoAdData; it declares no members.
 */
package story.presenter;

import trade.hulk2.AbstractMediationLoader;

public abstract class RewardVideoAdFactory extends AbstractMediationLoader<RewardVideoAdData> {
}
