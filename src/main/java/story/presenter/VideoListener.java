/*
 * Presenter2 subtype that adds one method for cancelling a download.
 */
package story.presenter;

public interface VideoListener<V> extends Presenter2<V> {
    void cancelDownload();
}
