/*
 * Binds one cover image from disk as an extra texture for a natively built shader program.
 * initUniformLocations finds the blendTexture sampler, picks the file matching
 * filter_texture_plastic_cover_3 from those under resParentPath, and uploads it. applyUniforms
 * binds it to unit 1 on each frame and then makes unit 0 active again.
 */
package com.garrilia.story.filter.texture;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import java.util.List;

import story.presenter.FileSizeUtils;
import story.presenter.GlHelper;
import story.presenter.TemplateFilter;

/**
 * 塑料模板
 */
public final class Plastic3FilterPass1 extends TemplateFilter {

  public Plastic3FilterPass1(String resParentPath) {
    this.resParentPath = resParentPath;
    this.coverTextureHandle = -1;
    this.blendTextureLocation = -1;
  }

  /**
   * Passes null as the folder, so what gets loaded depends on how FileSizeUtils.listImagePaths
   * handles a null path.
   */
  public Plastic3FilterPass1() {
    this(null);
  }

  private final String resParentPath;
  private int coverTextureHandle;
  private int blendTextureLocation;

  @Override
  protected int createProgram() {
    return createNativeProgram();
  }

  @Override
  public void initUniformLocations(int program) {
    super.initUniformLocations(program);
    blendTextureLocation = GLES20.glGetUniformLocation(program, "blendTexture");
    if (debugLog) {
      Log.d(TAG, "resParentPath:" + resParentPath);
    }
    List<String> result = FileSizeUtils.listImagePaths(resParentPath);
    // An empty or null list skips the upload, and coverTextureHandle stays -1.
    if(result != null && !result.isEmpty()){
      String path = FileSizeUtils.findFirstImageMatching(result,"filter_texture_plastic_cover_3");
      if (debugLog) {
        Log.d(TAG, "findPath:" + path);
      }
      coverTextureHandle = GlHelper.INSTANCE.loadTexture(path, -0x00000001);
    }
    if (debugLog) {
      Log.i(TAG, "initUniformLocation");
    }
  }

  @Override
  public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.coverTextureHandle);
    GLES20.glUniform1i(blendTextureLocation, 1);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
  }

  /**
   * Clears the handles only; the uploaded texture itself is not deleted here, and the next
   * initUniformLocations uploads a new one.
   */
  @Override
  public void resetLocations() {
    coverTextureHandle = -1;
    blendTextureLocation = -1;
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

  private static final String TAG = "Plastic3FilterPass1";
  private static boolean debugLog = false;

}
