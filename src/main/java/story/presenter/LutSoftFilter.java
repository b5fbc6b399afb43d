/*
 * Two-input texture filter that feeds a lookup bitmap to its shader as a second texture, with the
 * shader source taken from TextLabels. The bitmap comes from TextureCache by material name, or is
 * decoded and cached on a miss. It is uploaded on the first newTextureReady and deleted in
 * destroy.
 */
package story.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

/**
 * Lut Soft
 */
public class LutSoftFilter extends TextureFilter {

    private Bitmap lutBitmap;

    public LutSoftFilter(Context context, String material) {
        super(2);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Decoding unscaled as RGB_565 happens only on a miss; later filters with the same name
        // reuse the bitmap.
        lutBitmap = TextureCache.getInstance().get(material);
        if (lutBitmap == null) {
            //缓存中没有时加载图片
            lutBitmap = BitmapLoader2.load(context, material, options);
            TextureCache.getInstance().put(material, lutBitmap);
        }
    }

    //纹理id, 首次渲染时创建
    private int textureId;

    @Override
    public void newTextureReady(int textId1, FrameBuffer fbo, boolean last) {
        // Location 0 is the upstream frame and location 1 is this filter, standing for the lookup
        // texture; they are registered again when the upstream source changes.
        if (this.filterLocations.size() < 2 || !fbo.equals(this.filterLocations.get(0))) {
            this.clearRegisteredFilterLocations();
            this.registerFilterLocation(fbo, 0);
            this.registerFilterLocation(this, 1);
        }
        if (textureId == 0) {
            textureId = TextureLoader.loadTexture(lutBitmap);
        }
        int textId2 = textureId;
        // The lookup texture is passed under this filter's key, matching location 1, then the
        // frame under its fbo.
        super.newTextureReady(textId2, this, last);
        super.newTextureReady(textId1, fbo, last);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (textureId != 0) {
            android.opengl.GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
    }

    @Override
    public String getFragmentShader() {
        return TextLabels.getLabelFour();
    }
}
