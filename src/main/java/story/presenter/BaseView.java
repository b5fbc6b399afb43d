package story.presenter;

/**
 * Marker of a view that a BasePresenter2 presenter is attached to (the editor's bottom panels).
 */
public interface BaseView {
}
