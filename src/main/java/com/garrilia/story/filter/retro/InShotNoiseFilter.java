/*
 * Binds a noise image as a second texture for a natively built shader. initUniformLocations looks
 * up the noiseTexture sampler, lists images under resPath, picks the first one matching a fixed
 * name and uploads it through GlHelper. applyUniforms then binds that texture to unit 1 on every
 * frame and points the sampler at unit 1, leaving unit 0 active afterwards. resetLocations drops
 * both handles to -1, so the next initUniformLocations must look them up and load the texture
 * again.
 */
package com.garrilia.story.filter.retro;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import java.util.List;

import story.presenter.FileSizeUtils;
import story.presenter.GlHelper;
import story.presenter.TemplateFilter;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class InShotNoiseFilter extends TemplateFilter{

    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
    private static boolean debugEnabled;
    /**
     * GL texture name of the noise image, or -1 while nothing is loaded.
     */
    private int textureId;
    private int noiseTextureLocation;
    /**
     * Folder searched for the noise image; null when built through the no-argument constructor.
     */
    private final String resPath;

    @Override
    protected int createProgram() {
        return this.createNativeProgram();
    }

    @Override
    public void initUniformLocations(int programID) {
        super.initUniformLocations(programID);
        // Sampler location; GL returns -1 if the program has no active uniform with this name.
        this.noiseTextureLocation = GLES20.glGetUniformLocation(programID, "noiseTexture");

        String resParentPath = resPath;
        if(debugEnabled){
            Log.d("InShotNoiseFilter","resParentPath:"+resParentPath);
        }
        // The texture is loaded here, during location setup, so it is created on the thread and
        // context that run initUniformLocations.
        List<String> fileList = FileSizeUtils.listImagePaths(resParentPath);
        // With no list or an empty one, no texture is loaded and textureId keeps its previous
        // value, which is -1 after construction or reset.
        if(fileList!=null && !fileList.isEmpty()){
            String noise = "filter_retro_in_shot_noise";
            // Only the first path matching the fixed name is used; other matches are ignored.
            String findPath = FileSizeUtils.findFirstImageMatching(fileList, noise);
            if(debugEnabled){
                Log.d("InShotNoiseFilter","findPath:"+findPath);
            }
            // Each call uploads the image again and overwrites textureId with the new handle.
            this.textureId = GlHelper.INSTANCE.loadTexture(findPath,-1);
        }
        if (debugEnabled) {
            Log.i("InShotNoiseFilter", "initUniformLocation");
        }

    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // 激活纹理单元1
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // 绑定纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
        // 设置纹理采样器
        GLES20.glUniform1i(noiseTextureLocation, 1);

        // Restores unit 0 as the active unit so later glBindTexture calls by the caller land on
        // unit 0 instead of replacing the noise texture bound to unit 1.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    public void resetLocations() {
        // Only the stored ids are cleared; initUniformLocations sets both again on its next run.
        this.textureId = -1;
        this.noiseTextureLocation = -1;
    }

    @Override
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (debugEnabled) {
            Log.e("InShotNoiseFilter", "onRenderError with msg: [" + msg + ']');
        }

    }

    private native int createNativeProgram();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    /**
     * Bit 0 of mask chooses the default: mask 1 replaces any given resPath with null, while mask 0
     * keeps the path that was passed.
     */
    public InShotNoiseFilter(String resPath, int mask, DefaultConstructorMarker $constructor_marker) {
        this((mask & 1) != 0 ? null : resPath);
    }

    /**
     * Same as passing a null resPath, reached through mask 1.
     */
    public InShotNoiseFilter() {
        this(null, 1, null);
    }

    /**
     * Both handles start at -1 until initUniformLocations fills them in.
     */
    public InShotNoiseFilter(String resPath) {
        this.resPath = resPath;
        this.textureId = -1;
        this.noiseTextureLocation = -1;
    }
}
