package story.presenter;

/**
 * Marker interface; it declares nothing beyond Presenter2.
 */
public interface VideoListener extends Presenter2 {
}
