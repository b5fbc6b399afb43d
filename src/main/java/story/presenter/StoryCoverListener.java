/*
 * Marker presenter contract for story covers, with no methods of its own.
 */
package story.presenter;

public interface StoryCoverListener<V> extends Presenter2<V> {
}
