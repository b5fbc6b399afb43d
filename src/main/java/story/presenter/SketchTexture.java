/*
 * A two-input pass that mixes the incoming frame with a sketch bitmap, with strength written into
 * the shader source. The bitmap comes from a shared cache keyed by resource name, or is decoded
 * unscaled in RGB_565 and then cached. It is uploaded to a GL texture lazily on the first draw and
 * deleted on release.
 */
package story.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

public class SketchTexture extends TextureFilter {

    private int textureId;
    private Bitmap bitmap;
    float strength;

    public SketchTexture(Context context, String res, int strength) {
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
        this.strength = strength;
    }


    @Override
    public String getShaderSource() {
        return TextLabels.formatFloatFive(strength);
    }

    @Override
    public void draw(int texture, FrameBuffer frameBuffer, boolean clear) {
        // Inputs are rebuilt only when the frame changes: slot 0 becomes the frame and slot 1 this
        // pass.
        if (inputs.size() < 2 || !frameBuffer.equals(inputs.get(0))) {
            resetInputs();
            setInput(frameBuffer, 0);
            setInput(this, 1);
        }
        // The upload is deferred to draw so it runs on the GL thread.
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
            // Reset to 0 so a later draw uploads the bitmap again.
            textureId = 0;
        }
    }
}
