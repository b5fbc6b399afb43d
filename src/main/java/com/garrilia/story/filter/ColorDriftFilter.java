/*
 * Supplies a natively built shader program and writes the constant 0.5 to its float uniform
 * "fringing" on every applyUniforms call. initUniformLocations looks up that uniform after the
 * base class runs its own lookup, and resetLocations sets the handle back to -1 until the next
 * lookup.
 */
package com.garrilia.story.filter;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.TemplateFilter;

public final class ColorDriftFilter extends TemplateFilter {
  private static boolean isDebug;
  public static final Companion Companion = new Companion(null);

  /**
   * Location of "fringing". -1 means unset, and GL ignores glUniform calls made with location -1.
   */
  private int fringingHandle = -1;

  @Override
  protected int createProgram() {
    return createNativeProgram();
  }

  @Override
  public void initUniformLocations(int id) {
    super.initUniformLocations(id);
    fringingHandle = GLES20.glGetUniformLocation(id, "fringing");
    if (isDebug) {
      Log.i("ColorDriftFilter", "initUniformLocation");
      Log.d("ColorDriftFilter", "uFringingHandler = [" + fringingHandle + "]");
    }
  }

  @Override
  public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
    Intrinsics.checkNotNullParameter(renderContext, "renderContext");
    // renderContext is null-checked but not read, so the value does not change over time.
    GLES20.glUniform1f(fringingHandle, 0.5f);
  }

  @Override
  public void resetLocations() {
    fringingHandle = -1;
  }

  private native int createNativeProgram();

  @Override
  public void onRenderError(String msg) {
    Intrinsics.checkNotNullParameter(msg, "msg");
    if (isDebug) {
      Log.e("ColorDriftFilter", "onRenderError with msg: [" + msg + "]");
    }
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
