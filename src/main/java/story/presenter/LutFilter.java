/*
 * Two-input texture filter that feeds a lookup bitmap to its shader as a second texture. The
 * bitmap is looked up in TextureCache by material name, or decoded and cached on a miss. It is
 * uploaded to GL on the first newTextureReady and deleted in destroy.
 */
package story.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

/**
 * Lut滤镜
 */
public class LutFilter extends TextureFilter {

    private Bitmap lutBitmap;

    // 素材加载
    public LutFilter(Context context, String material) {
        // Two inputs: the frame and the lookup texture.
        super(2);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Filters created with the same material name share one cached bitmap; decoding happens
        // only on a miss.
        lutBitmap = TextureCache.getInstance().get(material);
        if (lutBitmap == null) {
            // 缓存中没有时加载图片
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
        // The lookup texture is passed under this filter's key, matching location 1, before the
        // frame is passed under its fbo.
        super.newTextureReady(textId2, this, last);
        super.newTextureReady(textId1, fbo, last);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
    }

    @Override
    public String getFragmentShader() {
        return TextLabels.getLabelOne();
    }
}
