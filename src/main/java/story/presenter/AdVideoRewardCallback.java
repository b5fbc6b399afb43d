package story.presenter;

/**
 * Extended ad lifecycle callback with video completion callback.
 */

public interface AdVideoRewardCallback extends AdRewardCallback {

  /**
   * For video-type ads, wrapVideoFullCallback forwards this to the target as onVideoStarted.
   */
  void onVideoCompleted();

}
