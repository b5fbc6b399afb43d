package story.presenter;

/**
 * Ad lifecycle callback with a reward event.
 */

public interface AdRewardCallback extends AdLifecycleCallback {

  /**
   * Playable wrappers raise this on a click; showable wrappers raise it on video end.
   */
  void onRewarded();

}
