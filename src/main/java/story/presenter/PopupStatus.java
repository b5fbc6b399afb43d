/*
 * Four popup states: open, closed, and the two transitions.
 */
package story.presenter;

/**
 * Description: PopupView的状态
 */
public enum PopupStatus {
    Open, Close, Opening, Closing
}
