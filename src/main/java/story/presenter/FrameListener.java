package story.presenter;

/**
 * Receives the decoder's output: each frame's buffer info before it is rendered, then the end or
 * an error.
 */
public interface FrameListener {
    void onStart();

    void onFrame(EncodedFrame frame) throws InterruptedException;

    void onEnd();

    void onError(String msg);
}
