package common;

import story.presenter.MusicLoadView;

/**
 * A screen that offers a reward ad through SubscriptionRewardPresenter.
 */
public interface RewardView extends MusicLoadView {
}
