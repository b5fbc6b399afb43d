/*
 * Wraps a shader program built in native code and adds no uniforms or per-frame state of its own,
 * so uniform lookup is left to the base class and the frame and reset hooks stay empty.
 */
package com.garrilia.story.filter.retro.sharpening;

import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import story.presenter.TemplateFilter;

public final class SharpeningFilterPass0 extends TemplateFilter {

  @Override
  protected int createProgram() {
    return createNativeProgram();
  }

  @Override
  public void initUniformLocations(int program) {
    super.initUniformLocations(program);
    if (debugLog) {
      Log.i(TAG, "initUniformLocation");
    }
  }

  @Override
  public void onRenderError(String msg) {
    if (debugLog) {
      Log.e(TAG, "onRenderError with msg: [" + msg + ']');
    }
  }

  private final native int createNativeProgram();

  @Override
  public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
  }

  @Override
  public void resetLocations() {
  }

  public static final Companion Companion = new Companion();

  public static final class Companion {
    private Companion() {
    }
  }

  private static final String TAG = "SharpeningFilterPass0";
  /**
   * Nothing in this class assigns it, so the log calls in both hooks stay off.
   */
  private static boolean debugLog = false;

}
