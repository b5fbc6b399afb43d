package story.presenter;

/**
 * Extended ad lifecycle callback with reward and video end callback.
 */

public interface AdVideoCallback extends AdLifecycleCallback {

  /**
   * Both wrapShowable wrappers that return this type ignore the reward event here.
   */
  void onRewardVerified(org.lorvaria.mediation.openapi.RewardItem reward);

  void onVideoEnd();

}
