/*
 * Popup kinds: center, bottom, attached to a view, image viewer, and positioned.
 */
package story.presenter;

public enum PopupType {
    Center, Bottom, AttachView,ImageViewer,Position
}
