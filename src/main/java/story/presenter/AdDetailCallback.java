package story.presenter;

/**
 * Ad lifecycle callback with completion and dismissal events.
 */

public interface AdDetailCallback extends AdLifecycleCallback {

  /**
   * Completion and dismissal are reported separately from the inherited onClosed event.
   */
  void onCompleted();

  void onDismissed();

}
