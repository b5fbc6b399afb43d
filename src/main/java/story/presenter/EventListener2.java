package story.presenter;

/**
 * Listener of the editor's bottom panels; each panel calls the callbacks it has and the listener
 * overrides the ones it needs.
 */
public abstract class EventListener2 {

    /** A panel closed, applying its change or not. */
    public void onDismiss(boolean isApply) {
    }

    /** A panel event of the given kind. */
    public void onEvent(int type, boolean state) {
    }

    public void onProgressChanged(int progress, boolean fromUser, int type) {
    }

    public void onStopTrackingTouch(int type) {
    }

    public void onActionClick(boolean isApply) {
    }
}
