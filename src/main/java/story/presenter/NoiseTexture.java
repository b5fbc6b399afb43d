/*
 * A two-input pass that mixes the incoming frame with a noise bitmap and draws with a fixed shader
 * source. The bitmap comes from a shared cache keyed by resource name, or is decoded unscaled in
 * RGB_565 and cached. It becomes a GL texture on the first draw and is deleted on release.
 */
package story.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

public class NoiseTexture extends TextureFilter {

    private int textureId;
    private Bitmap bitmap;

    public NoiseTexture(Context context, String res) {
        super(2);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Every pass built with the same name shares one bitmap, while each pass keeps its own GL
        // texture id.
        Bitmap cached = TextureCache.getInstance().get(res);
        if (cached != null) {
            bitmap = cached;
        } else {
            bitmap = BitmapLoader2.load(context, res, options);
            TextureCache.getInstance().put(res, bitmap);
        }
    }


    @Override
    public String getShaderSource() {
        return TextLabels.getLabelEleven();
    }

    @Override
    public void draw(int texture, FrameBuffer frameBuffer, boolean clear) {
        // Slot 0 is reset to the current frame and slot 1 to this pass whenever the frame changes
        // or fewer than two inputs are set.
        if (inputs.size() < 2 || !frameBuffer.equals(inputs.get(0))) {
            resetInputs();
            setInput(frameBuffer, 0);
            setInput(this, 1);
        }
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
            // A zero id means the next draw uploads the bitmap again.
            textureId = 0;
        }
    }
}
