package story.presenter;

/**
 * Listener for a success or failure result.
 */

public interface ResultListener {

  /**
   * onFailure carries a numeric code and a message; onSuccess carries nothing.
   */
  void onSuccess();

  void onFailure(int code, String message);

}
