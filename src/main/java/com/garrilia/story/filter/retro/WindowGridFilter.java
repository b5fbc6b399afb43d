/*
 * Feeds a natively built shader program one animated value, xPos: initUniformLocations finds its
 * location and applyUniforms sets it every frame from elapsed effect time.
 */
package com.garrilia.story.filter.retro;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import story.presenter.TemplateFilter;

/**
 * 复古模板
 */
public final class WindowGridFilter extends TemplateFilter {

  private int xPosLocation = -1;

  @Override
  protected int createProgram() {
    return createNativeProgram();
  }

  @Override
  public void initUniformLocations(int program) {
    super.initUniformLocations(program);
    xPosLocation = GLES20.glGetUniformLocation(program, "xPos");
    if (debugLog) {
      Log.i(TAG, "initUniformLocation");
    }
  }

  @Override
  public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
    // Elapsed time is divided by 1,000,000 and wrapped modulo 3, then mapped by (p - 1) * 0.55, so
    // the value sweeps from -0.55 toward 1.1 and jumps back. Example: an elapsed 4,500,000 gives
    // 4.5 % 3 = 1.5, then (1.5 - 1) * 0.55 = 0.275.
    float p = ((float) (renderContext.effectTime -
            renderContext.effectStartTime) / 1000.f / 1000.f) % 3.f;
    p = (p - 1.f) * 0.55f;
    GLES20.glUniform1f(xPosLocation, p);
  }

  @Override
  public void resetLocations() {
    xPosLocation = -1;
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

  private static final String TAG = "WindowGridFilter";
  private static boolean debugLog = false;

}
