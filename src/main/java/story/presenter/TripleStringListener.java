package story.presenter;

/**
 * Three replacement callbacks, each given the new path string.
 */
public interface TripleStringListener {
    void onPicReplaced(String path);

    void onNormalReplaced(String path);

    void onCutOutReplaced(String path);
}
