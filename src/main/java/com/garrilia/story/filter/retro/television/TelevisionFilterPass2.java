/*
 * Pairs a natively built shader program with one image texture read from disk.
 * initUniformLocations finds the blendTexture sampler, picks an image from resParentPath using
 * strength, and uploads it. applyUniforms then binds that texture to unit 1 on every frame. The
 * lookup and upload must run before the first frame, since both handles stay -1 until then.
 */
package com.garrilia.story.filter.retro.television;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import java.util.List;

import story.presenter.FileSizeUtils;
import story.presenter.GlHelper;
import story.presenter.TemplateFilter;

public final class TelevisionFilterPass2 extends TemplateFilter {

  public TelevisionFilterPass2(float strength, String resParentPath) {
    this.strength = strength;
    this.resParentPath = resParentPath;
    this.blendBitmapHandle = -1;
    this.blendTextureLocation = -1;
  }

  /**
   * Passed with the image list to FileSizeUtils.getImageForAspectRatio to choose which file to
   * load, and not used anywhere else in this class.
   */
  private final float strength;
  private final String resParentPath;
  private int blendBitmapHandle;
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
    // With no images found, blendBitmapHandle keeps -1 and no texture is loaded.
    if(result != null && !result.isEmpty()){
      String path = FileSizeUtils.getImageForAspectRatio(strength, result);
      if (debugLog) {
        Log.d(TAG, "findPath:" + path);
      }
      blendBitmapHandle = GlHelper.INSTANCE.loadTexture(path, -0x00000001);
    }
    if (debugLog) {
      Log.i(TAG, "initUniformLocation");
    }
  }

  @Override
  public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.blendBitmapHandle);
    GLES20.glUniform1i(blendTextureLocation, 1);
    // Switch back to unit 0 so that texture binds made after this call do not replace the image on
    // unit 1.
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
  }

  @Override
  public void resetLocations() {
    blendBitmapHandle = -1;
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

  private static final String TAG = "TelevisionFilterPass2";
  private static boolean debugLog = false;

}
