/*
 * The source of the GL image-processing graph (the library's bitmap input): its bitmap, uploaded
 * to a texture on the first frame, is handed to its targets each frame.
 */
package story.presenter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

public class BitmapInput extends FrameBuffer {
    private Bitmap bitmap;
    private int texture;

    public BitmapInput(GLSurfaceView view, Bitmap bitmap) {
        this.bitmap = bitmap;
        setWidth(bitmap.getWidth());
        setHeight(bitmap.getHeight());
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void drawFrame() {
        boolean newData = texture == 0;
        if (newData) {
            texture = TextureLoader.loadTexture(bitmap);
        }
        for (FilterTarget target : new java.util.ArrayList<>(targets)) {
            target.newTextureReady(texture, this, newData);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (texture != 0) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
            texture = 0;
        }
        bitmap = null;
    }
}
