package story.presenter;

/**
 * Marker interface; it declares nothing beyond Presenter2.
 */
public interface MediaListener extends Presenter2 {
}
