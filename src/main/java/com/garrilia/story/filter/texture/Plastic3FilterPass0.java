/*
 * Gives a natively built shader program one extra texture, bound to its _MainTex sampler.
 * initUniformLocations finds the sampler, picks an image from the files under resParentPath using
 * strength, and uploads it. applyUniforms then binds that texture to unit 1 on every frame.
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
public final class Plastic3FilterPass0 extends TemplateFilter {

  public Plastic3FilterPass0(float strength, String resParentPath) {
    this.strength = strength;
    this.resParentPath = resParentPath;
    this.mainTexHandle = -1;
    this.mainTexLocation = -1;
  }

  /**
   * Used only as the selector passed to FileSizeUtils.getImageForAspectRatio, so a different
   * strength may load a different file from the same folder.
   */
  private final float strength;
  private final String resParentPath;
  private int mainTexHandle;
  private int mainTexLocation;

  @Override
  protected int createProgram() {
    return createNativeProgram();
  }

  @Override
  public void initUniformLocations(int program) {
    super.initUniformLocations(program);
    mainTexLocation = GLES20.glGetUniformLocation(program, "_MainTex");
    if (debugLog) {
      Log.d(TAG, "resParentPath:" + resParentPath);
    }
    List<String> result = FileSizeUtils.listImagePaths(resParentPath);
    // If the folder yields no images, mainTexHandle keeps -1 from the constructor or from
    // resetLocations.
    if(result != null && !result.isEmpty()){
      String path = FileSizeUtils.getImageForAspectRatio(strength, result);
      if (debugLog) {
        Log.d(TAG, "findPath:" + path);
      }
      mainTexHandle = GlHelper.INSTANCE.loadTexture(path, -0x00000001);
    }
    if (debugLog) {
      Log.i(TAG, "initUniformLocation");
    }
  }

  @Override
  public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.mainTexHandle);
    // The sampler is set to 1 to match the unit just bound. Unit 0 is made active again afterwards
    // so that later binds do not replace this texture.
    GLES20.glUniform1i(mainTexLocation, 1);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
  }

  @Override
  public void resetLocations() {
    mainTexHandle = -1;
    mainTexLocation = -1;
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

  private static final String TAG = "Plastic3FilterPass0";
  private static boolean debugLog = false;

}
