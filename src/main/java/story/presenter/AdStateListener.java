/*
 * Listener with five no-argument hooks: load, show, click, close and error.
 */
package story.presenter;

public interface AdStateListener {

  void onLoad();

  void onShow();

  void onClick();

  void onClose();

  void onError();

}
