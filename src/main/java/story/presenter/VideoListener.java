package story.presenter;

/**
 * Marker interface; it declares nothing beyond Presenter2.
 */
public interface VideoListener<V> extends Presenter2<V> {
}
