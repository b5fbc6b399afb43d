/*
 * Supplies a natively built shader program that takes no uniforms of its own. initUniformLocations
 * adds only a debug log to the base class lookup, applyUniforms writes nothing, and resetLocations
 * has no handle to clear.
 */
package com.garrilia.story.filter;

import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.TemplateFilter;

public final class FrostedGlassFilter extends TemplateFilter {
  public static final Companion Companion = new Companion(null);
  private static boolean isDebug;

  @Override
  protected int createProgram() {
    return createNativeProgram();
  }

  @Override
  public void initUniformLocations(int id) {
    super.initUniformLocations(id);
    if (isDebug) {
      Log.i("FrostedGlassFilter", "initUniformLocation");
    }
  }

  @Override
  public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
    // Only the null check runs; no uniform is set here.
    Intrinsics.checkNotNullParameter(renderContext, "renderContext");
  }

  @Override
  public void resetLocations() {
  }

  private native int createNativeProgram();

  @Override
  public void onRenderError(String msg) {
    Intrinsics.checkNotNullParameter(msg, "msg");
    if (isDebug) {
      Log.e("FrostedGlassFilter", "onRenderError with msg: [" + msg + "]");
    }
  }

  /**
   * Holds no state. Its marker-taking constructor ignores the argument and delegates to the
   * private one.
   */
  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
