/*
 * Feeds a natively built shader program three image textures from disk. initUniformLocations finds
 * the samplers inputImageTexture1 to inputImageTexture3, picks one file for each by its own fixed
 * name from the images under resParentPath, and uploads it. applyUniforms binds the three textures
 * to units 1, 2 and 3 on each frame. Handles and locations hold -1 until init and again after
 * resetLocations, so init has to run before frames are drawn.
 */
package com.garrilia.story.filter.texture;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import java.util.List;

import story.presenter.FileSizeUtils;
import story.presenter.GlHelper;
import story.presenter.TemplateFilter;

public final class PhotoStyle2Filter extends TemplateFilter {

  public PhotoStyle2Filter(String resParentPath) {
    this.resParentPath = resParentPath;
    this.bitmap1TextureHandle = -1;
    this.bitmap2TextureHandle = -1;
    this.bitmap3TextureHandle = -1;
    this.sampler1Location = -1;
    this.sampler2Location = -1;
    this.sampler3Location = -1;
  }

  public PhotoStyle2Filter() {
    this(null);
  }

  private final String resParentPath;
  /**
   * Texture handles paired index for index with the sampler locations below: bitmap N is bound to
   * unit N, and sampler N is told to read unit N.
   */
  private int bitmap1TextureHandle;
  private int bitmap2TextureHandle;
  private int bitmap3TextureHandle;
  private int sampler1Location;
  private int sampler2Location;
  private int sampler3Location;

  @Override
  protected int createProgram() {
    return createNativeProgram();
  }

  @Override
  public void initUniformLocations(int program) {
    super.initUniformLocations(program);
    sampler1Location = GLES20.glGetUniformLocation(program, "inputImageTexture1");
    sampler2Location = GLES20.glGetUniformLocation(program, "inputImageTexture2");
    sampler3Location = GLES20.glGetUniformLocation(program, "inputImageTexture3");
    if (debugLog) {
      Log.d(TAG, "resParentPath:" + resParentPath);
    }
    List<String> result = FileSizeUtils.listImagePaths(resParentPath);
    // All three uploads depend on this one check, so with no images listed every texture handle
    // stays -1. Each sampler gets the file returned for its own name string.
    if(result != null && !result.isEmpty()){
      String path1 = FileSizeUtils.findFirstImageMatching(result,"filter_texture_photo_style_2_img1");
      if (debugLog) {
        Log.d(TAG, "filter_texture_photo_style_2_img1 findPath:" + path1);
      }
      bitmap1TextureHandle = GlHelper.INSTANCE.loadTexture(path1, -0x00000001);
      String path2 = FileSizeUtils.findFirstImageMatching(result,"filter_texture_photo_style_2_img2");
      if (debugLog) {
        Log.d(TAG, "filter_texture_photo_style_2_img2 findPath:" + path2);
      }
      bitmap2TextureHandle = GlHelper.INSTANCE.loadTexture(path2, -0x00000001);
      String path3 = FileSizeUtils.findFirstImageMatching(result,"filter_texture_photo_style_2_img3");
      if (debugLog) {
        Log.d(TAG, "filter_texture_photo_style_2_img3 findPath:" + path3);
      }
      bitmap3TextureHandle = GlHelper.INSTANCE.loadTexture(path3, -0x00000001);
    }
    if (debugLog) {
      Log.i(TAG, "initUniformLocation");
      Log.d(TAG, "uSampler1TextureHandler = [" + sampler1Location + ']');
      Log.d(TAG, "uSampler2TextureHandler = [" + sampler2Location + ']');
      Log.d(TAG, "uSampler3TextureHandler = [" + sampler3Location + ']');
      Log.d(TAG, "uBitmap1TextureHandler = [" + bitmap1TextureHandle + ']');
      Log.d(TAG, "uBitmap2TextureHandler = [" + bitmap2TextureHandle + ']');
      Log.d(TAG, "uBitmap3TextureHandler = [" + bitmap3TextureHandle + ']');
    }
  }

  @Override
  public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
    // The sampler values must equal the unit each texture was bound on, or the shader reads the
    // wrong image. Here the units are set in order 1, 2, 3.
    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.bitmap1TextureHandle);
    GLES20.glUniform1i(sampler1Location, 1);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.bitmap2TextureHandle);
    GLES20.glUniform1i(sampler2Location, 2);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.bitmap3TextureHandle);
    GLES20.glUniform1i(sampler3Location, 3);
    // Restore unit 0 so that texture binds made after this call leave units 1 to 3 untouched.
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
  }

  /**
   * Only forgets the handles and locations; no GL texture is deleted here.
   */
  @Override
  public void resetLocations() {
    bitmap1TextureHandle = -1;
    bitmap2TextureHandle = -1;
    bitmap3TextureHandle = -1;
    sampler1Location = -1;
    sampler2Location = -1;
    sampler3Location = -1;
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

  private static final String TAG = "PhotoStyle2Filter";
  private static boolean debugLog = false;

}
