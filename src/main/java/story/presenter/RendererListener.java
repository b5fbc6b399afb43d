package story.presenter;

/**
 * ProgressListener for the crop renderer: progress is reported as render status, completion as
 * the end of rendering.
 */
public abstract class RendererListener implements ProgressListener {
    public abstract void onRenderStatus(int progress);

    public abstract void onRenderFinished();

    @Override
    public void onProgress(int progress) {
        onRenderStatus(progress);
    }

    @Override
    public void onComplete() {
        onRenderFinished();
    }
}
