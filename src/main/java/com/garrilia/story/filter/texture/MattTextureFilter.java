/*
 * Overlays one image from disk through a natively built shader program. initUniformLocations finds
 * the blendTexture sampler and the fullBlendTexSize uniform, uploads the first listed image and
 * measures its pixel size. applyUniforms binds that image to unit 1 and passes both the input
 * frame size and the image size on each frame. The image is read once per init, so handles and
 * size come only from the last initUniformLocations call.
 */
package com.garrilia.story.filter.texture;

import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import java.util.List;

import story.presenter.FileSizeUtils;
import story.presenter.GlHelper;
import story.presenter.TemplateFilter;

/**
 * 蒙版
 */
public final class MattTextureFilter extends TemplateFilter {

  public MattTextureFilter(String resParentPath) {
    this.resParentPath = resParentPath;
    this.bitmapTextureHandle = -1;
    this.samplerLocation = -1;
    this.fullBlendTexSizeLocation = -1;
    this.blendTexSize = new PointF(0.f, 0.f);
  }

  public MattTextureFilter() {
    this(null);
  }

  private final String resParentPath;
  private int bitmapTextureHandle;
  private int samplerLocation;

  private int fullBlendTexSizeLocation;

  /**
   * Pixel width and height of the loaded image. It stays 0 by 0 if no image was found, and
   * resetLocations does not clear it.
   */
  private final PointF blendTexSize;

  @Override
  protected int createProgram() {
    return createNativeProgram();
  }

  @Override
  public void initUniformLocations(int program) {
    super.initUniformLocations(program);
    this.fullBlendTexSizeLocation = GLES20.glGetUniformLocation(program, "fullBlendTexSize");
    samplerLocation = GLES20.glGetUniformLocation(program, "blendTexture");
    List<String> result = FileSizeUtils.listImagePaths(resParentPath);
    if(result != null && !result.isEmpty()){
      bitmapTextureHandle = GlHelper.INSTANCE.loadTexture(result.get(0), -0x00000001);
      // inJustDecodeBounds makes decodeFile fill outWidth and outHeight without building a bitmap,
      // so the size of the image just uploaded is read from the same file.
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(result.get(0), options);
      blendTexSize.x = options.outWidth;
      blendTexSize.y = options.outHeight;
    }
    if (debugLog) {
      Log.i(TAG, "initUniformLocation");
      Log.d(TAG, "uSamplerTextureHandler = [" + samplerLocation + ']');
      Log.d(TAG, "uBitmapTextureHandler = [" + bitmapTextureHandle + ']');
    }
  }

  @Override
  public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.bitmapTextureHandle);
    GLES20.glUniform1i(samplerLocation, 1);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    // Example: a 1080 by 1920 input frame sends 1080 and 1920 to the base class's size uniforms,
    // while fullBlendTexSize carries the image's own measured size.
    GLES20.glUniform1i(getBaseTexWidthLocation(), renderContext.inputVideoFrame.width);
    GLES20.glUniform1i(getBaseTexHeightLocation(), renderContext.inputVideoFrame.height);
    GLES20.glUniform2fv(fullBlendTexSizeLocation, 1, new float[]{this.blendTexSize.x, this.blendTexSize.y}, 0);
  }

  @Override
  public void resetLocations() {
    bitmapTextureHandle = -1;
    samplerLocation = -1;
    fullBlendTexSizeLocation = -1;
  }

  @Override
  public void onRenderError(String msg) {
    if (debugLog) {
      Log.e(TAG, "onRenderError with msg: [" + msg + ']');
    }
  }

  private final native int createNativeProgram();

  public static final Companion Companion = new Companion();

  public static final class Companion {
    private Companion() {
    }
  }

  private static final String TAG = "MattTextureFilter";
  private static boolean debugLog = false;

}
