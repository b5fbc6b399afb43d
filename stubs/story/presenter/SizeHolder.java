/*
 * Stand-in for the GL image-processing library's off-screen surface (project.android.imageprocessing,
 * not served): draws the pipeline's frame at its size.
 */
package story.presenter;

import project.android.imageprocessing.a;

public class SizeHolder {
    private final int width;
    private final int height;
    private a pipeline;

    public SizeHolder(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setPipeline(a pipeline) {
        this.pipeline = pipeline;
    }

    public void render() {
        if (pipeline != null) {
            pipeline.drawFrame();
        }
    }

    public void destroy() {
        pipeline = null;
    }
}
