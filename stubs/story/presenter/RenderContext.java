/*
 * Stand-in for the GL image-processing library's bitmap output (project.android.imageprocessing,
 * not served): the end of a pipeline, read back as a bitmap.
 */
package story.presenter;

import android.graphics.Bitmap;

public class RenderContext implements FilterTarget {
    private final Options options;
    private Bitmap bitmap;

    public RenderContext(Options options) {
        this.options = options == null ? new Options() : options;
    }

    @Override
    public void newTextureReady(int texture, FrameBuffer source, boolean newData) {
    }

    public void setBitmap(Bitmap source) {
        bitmap = source == null ? null : source.copy(options.config, true);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void destroy() {
        bitmap = null;
    }

    public static class Options {
        public Bitmap.Config config = Bitmap.Config.ARGB_8888;
    }
}
