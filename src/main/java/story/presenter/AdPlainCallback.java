package story.presenter;

/**
 * Ad lifecycle callback with a click event.
 */

public interface AdPlainCallback extends AdLifecycleCallback {

  /**
   * The playable wrappers turn this click into onRewarded on the target callback.
   */
  void onClicked();

}
