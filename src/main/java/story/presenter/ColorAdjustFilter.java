/*
 * A two-input texture filter that feeds a lookup bitmap to the shader as a second texture next to
 * the incoming frame, and sets saturation, contrast and brightness uniforms. The bitmap is fetched
 * from TextureCache by material name, or decoded and cached when missing. newTextureReady uploads
 * it to a GL texture on first use, then hands both textures to the parent; destroy deletes that
 * texture. setParameter maps slider values to the three uniforms, and passShaderValues sends them
 * using the locations that initShaderHandles looked up.
 */
package story.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

/**
 * 颜色查找表
 */
public class ColorAdjustFilter extends TextureFilter {

    private Bitmap lutBitmap;

    public ColorAdjustFilter(Context context, String material) {
        // 2 is the number of input textures this filter takes: the frame and the lookup texture.
        super(2);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Filters created later with the same material name reuse the cached bitmap instead of
        // decoding it again; on a miss it is decoded unscaled as RGB_565 and then cached.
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
    public void destroy() {
        super.destroy();
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
    }

    @Override
    public String getFragmentShader() {
        return TextLabels.formatFloatOne(intensity);
    }

    //饱和度
    private int saturationLocation;
    //对比度
    private int contrastLocation;
    //亮度
    private int brightnessLocation;
    //shader 源码参数
    float intensity;
    private float contrast = 1.0f;
    private float brightness = 0.0f;
    private float saturation = 1.0f;

    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        //shader 中的参数位置, uniform参数值 float
        saturationLocation = GLES20.glGetUniformLocation(this.programHandle, "u_Saturation");
        contrastLocation = GLES20.glGetUniformLocation(this.programHandle, "u_Contrast");
        brightnessLocation = GLES20.glGetUniformLocation(this.programHandle, "u_Brightness");
    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
        //shader 中的参数值, uniform参数
        GLES20.glUniform1f(saturationLocation, saturation);
        GLES20.glUniform1f(contrastLocation, contrast);
        GLES20.glUniform1f(brightnessLocation, brightness);
    }

    @Override
    public void newTextureReady(int textId1, FrameBuffer fbo, boolean last) {
        // Location 0 is the upstream frame source and location 1 is this filter itself, which
        // stands for the lookup texture. The locations are registered again whenever fewer than
        // two exist or the upstream source has changed.
        if (this.filterLocations.size() < 2 || !fbo.equals(this.filterLocations.get(0))) {
            this.clearRegisteredFilterLocations();
            this.registerFilterLocation(fbo, 0);
            this.registerFilterLocation(this, 1);
        }
        if (textureId == 0) {
            textureId = TextureLoader.loadTexture(lutBitmap);
        }
        int textId2 = textureId;
        // The lookup texture is passed with this filter as its source, which matches location 1;
        // the frame is then passed with its own fbo, which matches location 0.
        super.newTextureReady(textId2, this, last);
        super.newTextureReady(textId1, fbo, last);
    }

    @Override
    public void setParameter(String key, float value) {
        // Each key is checked on its own, and an unknown key changes nothing. For brightness, a
        // value of 5 gives -0.3 + 0.3 = 0 and a value of 10 gives 0.3.
        if (key.equals(FilterKeys.brightness)) {
            brightness = -0.3f + 0.06f * value;
        }
        if (key.equals(FilterKeys.saturation)) {
            // A value of 5 gives 1.0, the same as the field's starting value.
            saturation = 0.2f * value;
        }
        if (key.equals(FilterKeys.contrast)) {
            // A value of 5 gives 0.5 + 0.5 = 1.0, the same as the field's starting value.
            contrast = 0.5f + 0.1f * value;
        }
    }
}
