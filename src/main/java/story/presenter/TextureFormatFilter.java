/*
 * Allocates each pass's texture storage at the current width and height with no initial pixels. It
 * uses 16-bit float RGBA under the GLES 3 flag and 8-bit RGBA otherwise.
 */
package story.presenter;

import android.opengl.GLES20;
import android.opengl.GLES30;

public class TextureFormatFilter extends AdView {

    @Override
    public void allocateTexture() {
        if (BuildConfig2.useGles3) {
            GLES30.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES30.GL_RGBA16F, getWidth(), getHeight(), 0, GLES20.GL_RGBA,
                    GLES30.GL_HALF_FLOAT, null);
        } else {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, getWidth(), getHeight(), 0, GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, null);
        }
    }
}
