package story.presenter;

/**
 * Basic ad lifecycle callback.
 */

public interface AdLifecycleCallback {

  /**
   * Every CallbackAdapter wrapper forwards both events unchanged to its target.
   */
  void onShown();

  void onClosed();

}
