/*
 * Blends two still images from one resource folder over the video frame in a natively built
 * shader, each with its own blend mode, plus one shared alpha factor from a BlendEffect2Config.
 * initUniformLocations looks up five uniforms and uploads both images as textures. applyUniforms
 * then binds image 1 to texture unit 1 and image 2 to unit 2 and sends both modes and the alpha.
 * All handles start at -1 and resetLocations returns them to -1, so initUniformLocations must run
 * on the current program before applyUniforms.
 */
package com.garrilia.story.filter.common;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;
import com.garrilia.story.filter.data.BlendEffect2Config;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import story.presenter.FileSizeUtils;
import story.presenter.GlHelper;
import story.presenter.TemplateFilter;

public final class BlendEffect2Filter extends TemplateFilter {

    public static final Companion Companion = new Companion(null);
    /**
     * Private and never set to true in this class, so the log calls stay off.
     */
    private static boolean logEnabled = false;
    private final BlendEffect2Config blendConfig;
    private int alphaFactorHandle;
    /**
     * Texture ids of the two loaded images, kept apart from the sampler uniform locations below;
     * -1 until an image is loaded.
     */
    private int blendBitmap1Handle;
    private int blendBitmap2Handle;
    private int blendImageTexture1Handle;
    private int blendImageTexture2Handle;
    private int blendMode1Handle;
    private int blendMode2Handle;

    public BlendEffect2Filter(BlendEffect2Config blendEffect2Config) {
        this.blendConfig = blendEffect2Config;
        this.alphaFactorHandle = -1;
        this.blendMode1Handle = -1;
        this.blendMode2Handle = -1;
        this.blendBitmap1Handle = -1;
        this.blendBitmap2Handle = -1;
        this.blendImageTexture1Handle = -1;
        this.blendImageTexture2Handle = -1;
    }

    /**
     * Shader compile and link happen in native code; createProgram returns this int unchanged.
     */
    private final native int createNativeProgram();

    @Override
    protected int createProgram() {
        return createNativeProgram();
    }

    @Override
    public void initUniformLocations(int program) {
        super.initUniformLocations(program);
        this.blendImageTexture1Handle = GLES20.glGetUniformLocation(program, "blendImageTexture1");
        this.blendImageTexture2Handle = GLES20.glGetUniformLocation(program, "blendImageTexture2");
        this.alphaFactorHandle = GLES20.glGetUniformLocation(program, "alphaFactor");
        this.blendMode1Handle = GLES20.glGetUniformLocation(program, "blendMode1");
        this.blendMode2Handle = GLES20.glGetUniformLocation(program, "blendMode2");
        if (logEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append("blendConfig resParentPath:");
            sb.append(this.blendConfig.getResParentPath());
            Log.d("BlendEffectFilter", sb.toString());
        }
        // Both images are picked from a single listing of resParentPath, one by resImageName1 and
        // one by resImageName2. When the listing is null or empty, neither is loaded and both
        // texture ids stay -1.
        List<String> listImagePaths = FileSizeUtils.listImagePaths(this.blendConfig.getResParentPath());
        if (listImagePaths != null && !listImagePaths.isEmpty()) {
            String findFirstImageMatching = FileSizeUtils.findFirstImageMatching(listImagePaths, this.blendConfig.getResImageName1());
            if (logEnabled) {
                Log.d("BlendEffectFilter", "blendConfig findPath1:" + findFirstImageMatching);
            }
            this.blendBitmap1Handle = GlHelper.INSTANCE.loadTexture(findFirstImageMatching, -1);
            String findFirstImageMatching2 = FileSizeUtils.findFirstImageMatching(listImagePaths, this.blendConfig.getResImageName2());
            if (logEnabled) {
                Log.d("BlendEffectFilter", "blendConfig findPath2:" + findFirstImageMatching2);
            }
            this.blendBitmap2Handle = GlHelper.INSTANCE.loadTexture(findFirstImageMatching2, -1);
        }
        if (logEnabled) {
            Log.i("BlendEffectFilter", "initUniformLocation");
        }
    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        // The sampler values 1 and 2
        // below must equal these unit indexes, or a sampler reads the wrong image.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.blendBitmap1Handle);
        GLES20.glUniform1i(this.blendImageTexture1Handle, 1);
        // Image 2 needs its own unit; binding it on unit 1 would replace image 1, and both
        // samplers would read the same image.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.blendBitmap2Handle);
        GLES20.glUniform1i(this.blendImageTexture2Handle, 2);
        // Unit 0 is made active again before the scalar uniforms, leaving units 1 and 2 holding
        // the two images for the draw.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The two modes go as ints and the alpha as a float, all read from the config on each
        // call.
        GLES20.glUniform1i(this.blendMode1Handle, this.blendConfig.getBlendMode1());
        GLES20.glUniform1i(this.blendMode2Handle, this.blendConfig.getBlendMode2());
        GLES20.glUniform1f(this.alphaFactorHandle, this.blendConfig.getAlphaFactor());
    }

    @Override
    public void resetLocations() {
        // All seven stored ids go back to -1; a later initUniformLocations looks up the locations
        // and loads both images again.
        this.alphaFactorHandle = -1;
        this.blendMode1Handle = -1;
        this.blendMode2Handle = -1;
        this.blendBitmap1Handle = -1;
        this.blendBitmap2Handle = -1;
        this.blendImageTexture1Handle = -1;
        this.blendImageTexture2Handle = -1;
    }

    @Override
    public void onRenderError(String str) {
        if (logEnabled) {
            Log.e("BlendEffectFilter", "onRenderError with msg: [" + str + ']');
        }
    }

    /**
     * Holder with no members beyond its constructors; the marker overload lets the static
     * Companion field be built by passing null.
     */
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
