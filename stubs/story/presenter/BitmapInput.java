/*
 * Stand-in for the GL image-processing library's bitmap input (project.android.imageprocessing,
 * not served): the source frame of a pipeline.
 */
package story.presenter;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

public class BitmapInput extends FrameBuffer {
    private Bitmap bitmap;

    public BitmapInput(GLSurfaceView view, Bitmap bitmap) {
        this.bitmap = bitmap;
        setWidth(bitmap.getWidth());
        setHeight(bitmap.getHeight());
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void destroy() {
        super.destroy();
        bitmap = null;
    }
}
