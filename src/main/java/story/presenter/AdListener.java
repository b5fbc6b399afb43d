package story.presenter;

/**
 * Marker interface; it declares nothing beyond Presenter2.
 */
public interface AdListener extends Presenter2 {
}
