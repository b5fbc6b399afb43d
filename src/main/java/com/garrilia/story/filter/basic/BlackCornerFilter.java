/*
 * Draws with a native shader program plus a mask image picked from the folder at resPath.
 * initUniformLocations finds the "_MainTex" sampler, lists the images in that folder, and loads
 * the one that FileSizeUtils picks for the strength value as a GL texture. applyUniforms then
 * binds that texture on unit 1 for each frame and points the sampler at it. resetLocations sets
 * both ids back to -1, so the next initUniformLocations looks them up and loads the mask again.
 */
package com.garrilia.story.filter.basic;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import story.presenter.FileSizeUtils;
import story.presenter.GlHelper;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.TemplateFilter;

/**
 * @Description 选取蒙版，贴图
 */
public final class BlackCornerFilter extends TemplateFilter {

    private static boolean debugEnabled;
    /**
     * Only ever passed as the first argument to FileSizeUtils.getImageForAspectRatio, where it
     * picks one image out of the listed paths.
     */
    private final float strength;
    private final String resPath;

    public static final Companion Companion = new Companion(null);
    /**
     * Holds the id from GlHelper.loadTexture; it stays -1 when the folder lists no images, because
     * loading is skipped in that case.
     */
    private int maskTextureId = -1;
    private int mainTexLocation = -1;

    public BlackCornerFilter(float strength, String resPath) {
        this.strength = strength;
        this.resPath = resPath;
    }

    @Override
    protected int createProgram() {
        return createNativeProgram();
    }

    @Override
    public void initUniformLocations(int program) {
        super.initUniformLocations(program);
        mainTexLocation = GLES20.glGetUniformLocation(program, "_MainTex");
        if (debugEnabled) {
            Log.d("BlackCornerFilter", Intrinsics.stringPlus("resParentPath:", resPath));
        }
        // A null or empty list skips the load entirely, leaving maskTextureId at whatever value it
        // held before.
        List<String> list = FileSizeUtils.listImagePaths(resPath);
        if (list != null && !list.isEmpty()) {
            String findPath = FileSizeUtils.getImageForAspectRatio(this.strength, list);
            if (debugEnabled) {
                Log.d("BlackCornerFilter", Intrinsics.stringPlus("findPath:", findPath));
            }
            maskTextureId = GlHelper.INSTANCE.loadTexture(findPath, -1);
        }
        if (debugEnabled) {
            Log.i("BlackCornerFilter", "initUniformLocation");
        }
    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        // Throws right away on a null context, before any GL state is changed.
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // 激活纹理位置，让Shader 采样成功
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 1);
        // 绑定蒙版
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId);
        // The value 1 must match the unit chosen by glActiveTexture above, since the sampler reads
        // from the unit number, not from the texture id.
        GLES20.glUniform1i(mainTexLocation, 1);
        // Switches back to unit 0 so that later binds by the caller land there and leave the mask
        // bound on unit 1.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    public void resetLocations() {
        // Only forgets the ids; it does not delete the texture.
        maskTextureId = -1;
        mainTexLocation = -1;
    }

    @Override
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (debugEnabled) {
            Log.e("BlackCornerFilter", "onRenderError with msg: [" + msg + ']');
        }
    }

    /**
     * Implemented in the native library and returns the id of the linked GL program that this
     * filter configures.
     */
    private native int createNativeProgram();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
