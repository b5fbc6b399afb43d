package story.presenter;

/**
 * Draws frames on the GL thread of a GlSurfaceView.
 */
public interface FrameRenderer {
    void onSurfaceCreated();

    void onDrawFrame();

    void onSurfaceDestroyed();

    /**
     * Called with the view's request-render action, which the renderer runs when a new frame
     * arrives.
     */
    void setRequestRender(Runnable requestRender);
}
