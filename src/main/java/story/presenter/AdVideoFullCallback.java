package story.presenter;

/**
 * Callback interface for dispatching video started event.
 */

public interface AdVideoFullCallback extends AdVideoCallback {

  /**
   * For ads without completion support, this may be sent only right before onVideoEnd.
   */
  void onVideoStarted();

}
