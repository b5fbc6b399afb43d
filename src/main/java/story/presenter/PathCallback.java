package story.presenter;

/**
 * Callback that receives a single path string.
 */
public interface PathCallback {
    void onPath(String path);
}
