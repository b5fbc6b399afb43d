/*
 * Callback that DownloadJob calls at most once per job with its outcome.
 */
package cloud;

public interface PreloadListener {

    void onSuccess();

    void onFailure();
}
