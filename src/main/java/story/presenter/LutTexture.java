/*
 * A two-input pass that mixes the incoming frame with a lookup bitmap. The bitmap is reused from a
 * shared cache keyed by resource name when present; otherwise it is decoded unscaled in RGB_565
 * and cached. It is uploaded to a GL texture on the first draw and deleted on release. Intensity
 * is baked into the shader source.
 */
package story.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

public class LutTexture extends TextureFilter {

    private int textureId;
    private Bitmap bitmap;
    float intensity;

    public LutTexture(Context context, String res, int intensity) {
        super(2);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap cached = TextureCache.getInstance().get(res);
        if (cached != null) {
            bitmap = cached;
        } else {
            bitmap = BitmapLoader2.load(context, res, options);
            TextureCache.getInstance().put(res, bitmap);
        }
        this.intensity = intensity;
    }

    @Override
    public String getShaderSource() {
        return TextLabels.formatFloatThree(intensity);
    }

    @Override
    public void draw(int texture, FrameBuffer frameBuffer, boolean clear) {
        // Inputs are rebuilt only when the incoming frame differs from slot 0. Slot 0 then holds
        // the frame and slot 1 this pass itself.
        if (inputs.size() < 2 || !frameBuffer.equals(inputs.get(0))) {
            resetInputs();
            setInput(frameBuffer, 0);
            setInput(this, 1);
        }
        // The upload is lazy so it happens on the GL thread during drawing rather than in the
        // constructor.
        if (textureId == 0) {
            textureId = TextureLoader.load(bitmap);
        }
        super.draw(textureId, this, clear);
        super.draw(texture, frameBuffer, clear);
    }

    @Override
    public void release() {
        super.release();
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            // Zeroing the id makes the next draw upload the bitmap again.
            textureId = 0;
        }
    }
}
