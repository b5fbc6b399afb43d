/*
 * Draws one image from a resource folder over the video frame in a natively built shader, sending
 * the shader both the frame size and the image's own pixel size. The constructor fixes a blend
 * mode of 1 or 2 from the filter name. initUniformLocations looks up three uniforms, uploads the
 * first image listed in resParentPath and reads that image's dimensions. applyUniforms then sends
 * the texture, both sizes and the mode for each frame, so it depends on initUniformLocations
 * having run on the current program.
 */
package com.garrilia.story.filter.common;

import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import java.util.List;

import story.presenter.BlurType;
import kotlin.jvm.internal.DefaultConstructorMarker;
import story.presenter.FileSizeUtils;
import story.presenter.GlHelper;
import story.presenter.TemplateFilter;

public final class CenterCropFilter extends TemplateFilter {

    public static final Companion Companion = new Companion(null);
    /**
     * Private and never set to true in this class, so none of the log calls run.
     */
    private static boolean logEnabled = false;
    private final int blendMode;
    /**
     * Pixel width and height of the overlay image; stays (0, 0) when no image is found, and that
     * is what the shader then receives.
     */
    private final PointF blendTextureSize;
    private int blendTexSizeHandle;
    private int blendModeHandle;
    private int bitmapTextureHandle;
    /**
     * Must not be null: the constructor calls equals on it to choose the blend mode.
     */
    private final String filterName;
    private int mainTextureHandle;
    private final String resParentPath;

    public CenterCropFilter(String filterName, String resParentPath) {
        this.filterName = filterName;
        this.resParentPath = resParentPath;
        this.blendTexSizeHandle = -1;
        this.blendModeHandle = -1;
        this.bitmapTextureHandle = -1;
        this.mainTextureHandle = -1;
        this.blendTextureSize = new PointF(0.0f, 0.0f);
        // Example: the name of PLAID_PAPER_1 misses the first group and matches the second, giving
        // 2; the name of MAGAZINE matches the first group, giving 1, and a name in neither group
        // also gives 1.
        String str3 = this.filterName;
        // Mode 2 only for the cover/paper/noise overlays, mode 1 for everything else
        this.blendMode = (str3.equals(BlurType.LOW_PIXEL_1.getFilterName()) || str3.equals(BlurType.LOW_PIXEL_2.getFilterName()) || str3.equals(BlurType.MAGAZINE.getFilterName())) ? 1 : (str3.equals(BlurType.PLASTIC_COVER_1.getFilterName()) || str3.equals(BlurType.PLASTIC_COVER_2.getFilterName()) || str3.equals(BlurType.KINK_MARK.getFilterName()) || str3.equals(BlurType.PLAID_PAPER_1.getFilterName()) || str3.equals(BlurType.PLAID_PAPER_2.getFilterName()) || str3.equals(BlurType.LEAK_NOISE.getFilterName())) ? 2 : 1;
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
        this.mainTextureHandle = GLES20.glGetUniformLocation(program, "_MainTex");
        this.blendTexSizeHandle = GLES20.glGetUniformLocation(program, "fullBlendTexSize");
        this.blendModeHandle = GLES20.glGetUniformLocation(program, "blendMode");
        if (logEnabled) {
            Log.d("CenterCropFilter", "filterName:" + this.filterName);
            Log.d("CenterCropFilter", "resParentPath:" + this.resParentPath);
        }
        // No name matching happens here: the first listed path is both uploaded and measured, so
        // the folder's order decides which image is used.
        List<String> listImagePaths = FileSizeUtils.listImagePaths(this.resParentPath);
        if (listImagePaths != null && !listImagePaths.isEmpty()) {
            this.bitmapTextureHandle = GlHelper.INSTANCE.loadTexture(listImagePaths.get(0), -1);
            // inJustDecodeBounds makes decodeFile read only the image header and fill outWidth and
            // outHeight without allocating pixel memory, so the size comes without a second full
            // decode.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(listImagePaths.get(0), options);
            this.blendTextureSize.x = (float) options.outWidth;
            this.blendTextureSize.y = (float) options.outHeight;
        }
        if (logEnabled) {
            Log.i("CenterCropFilter", "initUniformLocation");
            Log.d("CenterCropFilter", "uMainTextureHandler = [" + this.mainTextureHandle + ']');
            Log.d("CenterCropFilter", "uBlendTexSizeHandler = [" + this.blendTexSizeHandle + ']');
            Log.d("CenterCropFilter", "uBitmapTextureHandler = [" + this.bitmapTextureHandle + ']');
            Log.d("CenterCropFilter", "mBlendTextureSize = [" + this.blendTextureSize + ']');
        }
    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        // The sampler value 1 below has to match unit GL_TEXTURE1.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.bitmapTextureHandle);
        GLES20.glUniform1i(this.mainTextureHandle, 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Base width and height come from the current input frame on each call, so a change in
        // frame size reaches the shader on the next frame.
        GLES20.glUniform1i(getBaseTexWidthLocation(), renderContext.inputVideoFrame.width);
        GLES20.glUniform1i(getBaseTexHeightLocation(), renderContext.inputVideoFrame.height);
        // The image size is sent as one vec2; a new two-float array is built on each call.
        GLES20.glUniform2fv(this.blendTexSizeHandle, 1, new float[]{this.blendTextureSize.x, this.blendTextureSize.y}, 0);
        // The mode was fixed in the constructor and does not change between frames.
        GLES20.glUniform1i(this.blendModeHandle, this.blendMode);
    }

    @Override
    public void resetLocations() {
        // Only the stored ids are cleared; blendTextureSize keeps its last value until
        // initUniformLocations measures an image again.
        this.blendTexSizeHandle = -1;
        this.mainTextureHandle = -1;
        this.blendModeHandle = -1;
        this.bitmapTextureHandle = -1;
    }

    @Override
    public void onRenderError(String str) {
        if (logEnabled) {
            Log.e("CenterCropFilter", "onRenderError with msg: [" + str + ']');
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
