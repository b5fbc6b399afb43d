/*
 * Popup lifecycle contract: show, dismiss, hide, release, and visibility query.
 */
package story.presenter;

public interface PopupController {
    void show();

    void dismiss();

    void hide();

    void release();

    boolean isShowing();
}
