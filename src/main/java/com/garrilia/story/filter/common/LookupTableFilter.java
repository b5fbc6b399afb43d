/*
 * Binds one image to the shader's lutTexture sampler on texture unit 1 and sends an alpha value,
 * using a natively built shader. The image can come from two sources: a config folder searched by
 * image name, or, when filterName is non-empty, the first image in resParentPath.
 * initUniformLocations looks up the two uniforms and uploads whichever image applies.
 * applyUniforms binds that image for each frame. Any of the three constructor arguments may be
 * null, and the no-arg constructor makes all three null.
 */
package com.garrilia.story.filter.common;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;
import com.garrilia.story.filter.data.LUTConfig;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import story.presenter.FileSizeUtils;
import story.presenter.GlHelper;
import story.presenter.TemplateFilter;

public final class LookupTableFilter extends TemplateFilter {

    public static final Companion Companion = new Companion(null);
    /**
     * Private and never set to true in this class, so each log branch is skipped.
     */
    private static boolean logEnabled = false;
    private final String filterName;
    private int blendBitmapHandle;
    /**
     * Null after the no-arg constructor; then no config lookup happens and applyUniforms sends an
     * alpha of 1.0.
     */
    private final LUTConfig lutConfig;
    private final String resParentPath;
    /**
     * Sampler location for lutTexture; blendBitmapHandle holds the texture id bound to it.
     */
    private int lutTextureHandle;
    private int uniAlphaHandle;

    /**
     * Bits of mask choose defaults: 1 nulls lutConfig, 2 nulls filterName, 4 nulls resParentPath. The no-arg
     * constructor passes 7, so all three are null.
     */
    public /* synthetic */ LookupTableFilter(LUTConfig lutConfig, String filterName, String resParentPath, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : lutConfig, (mask & 2) != 0 ? null : filterName, (mask & 4) != 0 ? null : resParentPath);
    }

    public LookupTableFilter(LUTConfig lutConfig, String filterName, String resParentPath) {
        this.lutConfig = lutConfig;
        this.filterName = filterName;
        this.resParentPath = resParentPath;
        this.uniAlphaHandle = -1;
        this.blendBitmapHandle = -1;
        this.lutTextureHandle = -1;
    }

    /**
     * Shader compile and link happen in native code; createProgram returns this int unchanged.
     */
    private final native int createNativeProgram();

    public LookupTableFilter() {
        this((LUTConfig) null, (String) null, (String) null, 7, (DefaultConstructorMarker) null);
    }

    @Override
    protected int createProgram() {
        return createNativeProgram();
    }

    @Override
    public void initUniformLocations(int program) {
        super.initUniformLocations(program);
        this.lutTextureHandle = GLES20.glGetUniformLocation(program, "lutTexture");
        this.uniAlphaHandle = GLES20.glGetUniformLocation(program, "uniAlpha");
        // Source 1: search the config folder for resImageName. This is skipped entirely when
        // lutConfig is null.
        LUTConfig lUTConfig = this.lutConfig;
        if (lUTConfig != null) {
            if (logEnabled) {
                Log.d("LookupTableFilter", "lutConfig resParentPath:" + lUTConfig.getResParentPath());
            }
            List<String> listImagePaths = FileSizeUtils.listImagePaths(this.lutConfig.getResParentPath());
            if (listImagePaths != null && !listImagePaths.isEmpty()) {
                String findFirstImageMatching = FileSizeUtils.findFirstImageMatching(listImagePaths, this.lutConfig.getResImageName());
                if (logEnabled) {
                    Log.d("LookupTableFilter", "lutConfig findPath:" + findFirstImageMatching);
                }
                this.blendBitmapHandle = GlHelper.INSTANCE.loadTexture(findFirstImageMatching, -1);
            }
        }
        // z becomes true only for a non-null, non-empty name, so an empty string is handled the
        // same as null and skips source 2.
        String str = this.filterName;
        boolean z = false;
        if (str != null) {
            if (str.length() > 0) {
                z = true;
            }
        }
        // Source 2 runs after source 1, so when both find an image, the first image of
        // resParentPath replaces the config's texture id in blendBitmapHandle.
        if (z) {
            List<String> listImagePaths2 = FileSizeUtils.listImagePaths(this.resParentPath);
            if (logEnabled) {
                Log.d("LookupTableFilter", "filterName resParentPath:" + this.resParentPath);
                Log.d("LookupTableFilter", "filterName takeResChildPaths?.size:" + (listImagePaths2 == null ? null : Integer.valueOf(listImagePaths2.size())));
            }
            // Example: a non-empty filterName with a folder that lists no images leaves
            // blendBitmapHandle as source 1 set it, or -1 if source 1 was skipped.
            if (!(listImagePaths2 == null || listImagePaths2.isEmpty())) {
                this.blendBitmapHandle = GlHelper.INSTANCE.loadTexture(listImagePaths2.get(0), -1);
            }
        }
        if (logEnabled) {
            Log.i("LookupTableFilter", "initUniformLocation");
            Log.d("LookupTableFilter", "uBlendTextureHandler = [" + this.lutTextureHandle + ']');
            Log.d("LookupTableFilter", "uAlphaFactorHandler = [" + this.uniAlphaHandle + ']');
            Log.d("LookupTableFilter", "uBlendBitmapHandler = [" + this.blendBitmapHandle + ']');
        }
    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        // GL_TEXTURE1 matches the sampler value 1 passed for lutTexture.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.blendBitmapHandle);
        GLES20.glUniform1i(this.lutTextureHandle, 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Example: after the no-arg constructor lutConfig is null, so uniAlpha receives 1.0;
        // otherwise the config's uniAlpha is sent on each call.
        GLES20.glUniform1f(this.uniAlphaHandle, this.lutConfig == null ? 1.0f : this.lutConfig.getUniAlpha());
    }

    @Override
    public void resetLocations() {
        if (logEnabled) {
            Log.e("LookupTableFilter", "onCleanTexture");
        }
        // Stored ids are set back to -1; a later initUniformLocations looks them up and loads the
        // image again.
        this.uniAlphaHandle = -1;
        this.uniAlphaHandle = -1;
        this.blendBitmapHandle = -1;
    }

    @Override
    public void onRenderError(String str) {
        if (logEnabled) {
            Log.e("LookupTableFilter", "onRenderError with msg: [" + str + ']');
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
