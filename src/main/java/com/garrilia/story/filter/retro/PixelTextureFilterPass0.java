/*
 * Feeds a pixel-pattern image and its size into a natively built shader. initUniformLocations
 * looks up the inputStickerTexture sampler and the iStickerResolution vector, finds the first
 * image under resPath matching a fixed name, uploads it through GlHelper and reads its width and
 * height without decoding pixels. applyUniforms then binds the texture to unit 1, sets the sampler
 * to 1, restores unit 0 and sends the stored size as a vec2 on every frame. resetLocations clears
 * the handles but keeps the last size, which the next successful initUniformLocations overwrites.
 */
package com.garrilia.story.filter.retro;

import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import java.util.List;

import story.presenter.FileSizeUtils;
import story.presenter.GlHelper;
import story.presenter.TemplateFilter;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PixelTextureFilterPass0 extends TemplateFilter{

    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
    private static boolean debugEnabled;
    /**
     * Folder searched for the image; null when built through the no-argument constructor.
     */
    private final String resPath;
    private int textureId;
    private int stickerTextureLocation;
    private int stickerResolutionLocation;
    /**
     * Final but mutable: its x and y are rewritten in place and stay at (0, 0) until an image is
     * found.
     */
    private final PointF stickerResolution;

    @Override
    protected int createProgram() {
        return this.createNativeProgram();
    }

    @Override
    public void initUniformLocations(int programID) {
        super.initUniformLocations(programID);
        // Both lookups return -1 for a uniform that the linked program does not use.
        this.stickerResolutionLocation = GLES20.glGetUniformLocation(programID,
                "iStickerResolution");
        this.stickerTextureLocation = GLES20.glGetUniformLocation(programID,
                "inputStickerTexture");
        String resParentPath = resPath;
        if(debugEnabled){
            Log.d("PixelTextureFilterPass0","resParentPath:"+resParentPath);
        }
        // With no list or an empty one, textureId keeps its previous value and stickerResolution
        // keeps its last size.
        List<String> fileList = FileSizeUtils.listImagePaths(resParentPath);
        if(fileList!=null && !fileList.isEmpty()){
            String noise = "filter_texture_pixel_img";
            String findPath = FileSizeUtils.findFirstImageMatching(fileList, noise);
            if(debugEnabled){
                Log.d("PixelTextureFilterPass0","findPath:"+findPath);
            }

            // Each call uploads the image again and overwrites textureId with the new handle.
            this.textureId = GlHelper.INSTANCE.loadTexture(findPath,-1);
            // 解码图像尺寸
            BitmapFactory.Options  options =  new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile reads only the header and fills outWidth and
            // outHeight without allocating a bitmap, so a large image costs no pixel memory here.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(findPath, options);
            // The size is stored in pixels; a 512 by 256 image gives x = 512.0 and y = 256.0.
            stickerResolution.x = (float)options.outWidth;
            stickerResolution.y = (float)options.outHeight;
        }

        if (debugEnabled) {
            Log.i("PixelTextureFilterPass0", "initUniformLocation");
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
        GLES20.glUniform1i(stickerTextureLocation, 1);

        // Unit 0 is made active again so later texture binds by the caller do not replace the
        // image bound to unit 1.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        // Count 1 and offset 0 send a single vec2, built fresh on every frame from the stored
        // size, for example (512.0, 256.0).
        GLES20.glUniform2fv(stickerResolutionLocation, 1,
                new float[]{
                        stickerResolution.x,
                        stickerResolution.y}
                , 0);
    }

    @Override
    public void resetLocations() {
        // The size in stickerResolution is left untouched; only the handles return to -1.
        this.textureId = -1;
        this.stickerTextureLocation = -1;
        this.stickerResolutionLocation = -1;
    }

    @Override
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (debugEnabled) {
            Log.e("PixelTextureFilterPass0", "onRenderError with msg: [" + msg + ']');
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
     * Bit 0 of mask chooses the default: mask 1 turns any given path into null, while mask 0
     * passes it through.
     */
    public PixelTextureFilterPass0(String resParentPath, int mask, DefaultConstructorMarker $constructor_marker) {
        this((mask & 1) != 0 ? null : resParentPath);
    }

    /**
     * Same as passing a null resPath, reached through mask 1.
     */
    public PixelTextureFilterPass0() {
        this(null, 1, null);
    }

    /**
     * All handles start at -1 and the size at (0, 0) until initUniformLocations runs.
     */
    public PixelTextureFilterPass0(String resPath) {
        this.resPath = resPath;
        this.textureId = -1;
        this.stickerTextureLocation = -1;
        this.stickerResolutionLocation = -1;
        this.stickerResolution = new PointF(0.0F, 0.0F);
    }
}
