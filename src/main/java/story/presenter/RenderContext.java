/*
 * The end of the GL image-processing graph (the library's bitmap output): the texture it is
 * handed is read back into a bitmap of the source's size, in the configuration asked for.
 */
package story.presenter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RenderContext implements FilterTarget {
    private final Options options;
    private Bitmap bitmap;

    public RenderContext(Options options) {
        this.options = options == null ? new Options() : options;
    }

    @Override
    public void newTextureReady(int texture, FrameBuffer source, boolean newData) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] frameBuffer = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
        Bitmap read = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        read.copyPixelsFromBuffer(pixels);
        bitmap = options.config == Bitmap.Config.ARGB_8888 ? read : read.copy(options.config, true);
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
