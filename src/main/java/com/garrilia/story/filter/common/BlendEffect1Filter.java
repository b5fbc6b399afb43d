/*
 * Blends one still image from a resource folder over the video frame in a shader built by native
 * code, with the blend mode and alpha taken from a BlendEffect1Config. The intended order is
 * createProgram, then initUniformLocations with that program to look up uniform locations and
 * upload the image as a texture, then applyUniforms for each frame to bind that texture and send
 * the config values. Every handle starts at -1 and resetLocations puts them back to -1, so
 * initUniformLocations has to run on the current program before applyUniforms sets anything
 * useful.
 */
package com.garrilia.story.filter.common;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;
import com.garrilia.story.filter.data.BlendEffect1Config;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import story.presenter.FileSizeUtils;
import story.presenter.GlHelper;
import story.presenter.TemplateFilter;

public final class BlendEffect1Filter extends TemplateFilter {

    public static final Companion Companion = new Companion(null);
    /**
     * Private and never set to true in this class, so each log branch below is skipped.
     */
    private static boolean logEnabled = false;
    private final BlendEffect1Config blendConfig;
    /**
     * Uniform locations plus the overlay texture id; -1 means not looked up or not loaded yet, and
     * GL ignores glUniform calls made with location -1.
     */
    private int alphaFactorHandle;
    private int blendBitmapHandle;
    private int blendModeHandle;
    private int blendTextureHandle;

    public BlendEffect1Filter(BlendEffect1Config blendEffect1Config) {
        this.blendConfig = blendEffect1Config;
        this.alphaFactorHandle = -1;
        this.blendModeHandle = -1;
        this.blendBitmapHandle = -1;
        this.blendTextureHandle = -1;
    }

    /**
     * Shader compile and link happen in native code; the returned int is passed on unchanged by
     * createProgram.
     */
    private final native int createNativeProgram();

    @Override
    protected int createProgram() {
        return createNativeProgram();
    }

    @Override
    public void initUniformLocations(int program) {
        super.initUniformLocations(program);
        this.blendTextureHandle = GLES20.glGetUniformLocation(program, "blendTexture");
        this.alphaFactorHandle = GLES20.glGetUniformLocation(program, "alphaFactor");
        this.blendModeHandle = GLES20.glGetUniformLocation(program, "blendMode");
        if (logEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append("blendConfig resParentPath:");
            sb.append(this.blendConfig.getResParentPath());
            Log.d("BlendEffectFilter", sb.toString());
        }
        // The overlay comes from the config folder: the folder is listed, the entry matching
        // resImageName is picked from that list, and it is uploaded as a texture. If the listing
        // is null or empty, blendBitmapHandle stays -1.
        List<String> listImagePaths = FileSizeUtils.listImagePaths(this.blendConfig.getResParentPath());
        if (listImagePaths != null && !listImagePaths.isEmpty()) {
            String findFirstImageMatching = FileSizeUtils.findFirstImageMatching(listImagePaths, this.blendConfig.getResImageName());
            if (logEnabled) {
                Log.d("BlendEffectFilter", "blendConfig findPath:" + findFirstImageMatching);
            }
            this.blendBitmapHandle = GlHelper.INSTANCE.loadTexture(findFirstImageMatching, -1);
        }
        if (logEnabled) {
            Log.i("BlendEffectFilter", "initUniformLocation");
            Log.d("BlendEffectFilter", "uBlendTextureHandler = [" + this.blendTextureHandle + ']');
            Log.d("BlendEffectFilter", "uAlphaFactorHandler = [" + this.alphaFactorHandle + ']');
            Log.d("BlendEffectFilter", "uBlendBitmapHandler = [" + this.blendBitmapHandle + ']');
        }
    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        // GL_TEXTURE1 means the overlay sits on unit 1. The sampler value
        // passed below must stay 1 to match.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.blendBitmapHandle);
        GLES20.glUniform1i(this.blendTextureHandle, 1);
        // Unit 0 is made active again so a later texture bind does not replace the overlay on unit
        // 1.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Mode and alpha are read from the config on each call, not cached, so whatever the config
        // returns at that moment is what the shader gets.
        GLES20.glUniform1i(this.blendModeHandle, this.blendConfig.getBlendMode());
        GLES20.glUniform1f(this.alphaFactorHandle, this.blendConfig.getAlphaFactor());
    }

    @Override
    public void resetLocations() {
        // Only the stored ids are cleared; the next initUniformLocations call looks the locations
        // up and loads the image again.
        this.alphaFactorHandle = -1;
        this.blendTextureHandle = -1;
        this.blendModeHandle = -1;
        this.blendBitmapHandle = -1;
    }

    @Override
    public void onRenderError(String str) {
        if (logEnabled) {
            Log.e("BlendEffectFilter", "onRenderError with msg: [" + str + ']');
        }
    }

    /**
     * Holder with no members beyond its constructors; the public overload taking a marker lets the
     * static Companion field be built by passing null.
     */
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
