package story.presenter;

/**
 * Encoder progress in percent of the clipped range, then completion.
 */
public interface ProgressListener {
    void onProgress(int progress);

    void onComplete();
}
