package story.presenter;

/**
 * Four kinds of overlay item; an OverlayItem carries one of them as its type.
 */
public enum OverlayType {
    EDIT,
    DELETE,
    ZOOM,
    TIME
}
