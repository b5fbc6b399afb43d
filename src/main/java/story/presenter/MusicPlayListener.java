/*
 * Marker presenter contract for music playback, with no methods of its own.
 */
package story.presenter;

public interface MusicPlayListener<V> extends Presenter2<V> {
}
