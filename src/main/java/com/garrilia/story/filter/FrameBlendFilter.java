/*
 * Supplies a natively built shader program that samples an image texture loaded from a resource
 * folder. initUniformLocations lists the images in resParentPath, loads the first match for
 * "filter_scanning_light_bar" as a GL texture, and resolves four uniforms. applyUniforms then
 * binds that texture on unit 1 and writes fixed size, mode and alpha values each frame.
 */
package com.garrilia.story.filter;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.FileSizeUtils;
import story.presenter.GlHelper;
import story.presenter.TemplateFilter;

public final class FrameBlendFilter extends TemplateFilter {

  private static boolean isDebug;
  public static final Companion Companion = new Companion(null);
  /**
   * Folder searched for the image. It is null when the object is built through the no-argument
   * constructor.
   */
  private final String resParentPath;
  /**
   * Holds a texture name from GlHelper.loadTexture, not a uniform location. It stays -1 if no
   * images were listed, and resetLocations leaves it unchanged.
   */
  private int bitmapTextureHandle = -1;
  private int alphaFactorHandle = -1;
  private int blendModeHandle = -1;
  private int fullBlendTexSizeHandle = -1;
  private int mainTexHandle = -1;

  public FrameBlendFilter(String resParentPath) {
    this.resParentPath = resParentPath;
  }

  // Bit 0 of mask selects the default (null) resource path.
  public FrameBlendFilter(String resParentPath, int mask, DefaultConstructorMarker marker) {
    this((mask & 1) != 0 ? null : resParentPath);
  }

  @Override
  protected int createProgram() {
    return createNativeProgram();
  }

  @Override
  public void initUniformLocations(int id) {
    super.initUniformLocations(id);
    if (isDebug) {
      Log.d("FrameBlendFilter", Intrinsics.stringPlus("resParentPath:", (Object) resParentPath));
    }
    // A null or empty list skips loading entirely, so the bind in applyUniforms then uses whatever
    // bitmapTextureHandle already held.
    List<String> images = FileSizeUtils.listImagePaths(resParentPath);
    if (images != null && !images.isEmpty()) {
      String findPath = FileSizeUtils.findFirstImageMatching(images, "filter_scanning_light_bar");
      if (isDebug) {
        Log.d("FrameBlendFilter", Intrinsics.stringPlus("findPath:", (Object) findPath));
      }
      bitmapTextureHandle = GlHelper.INSTANCE.loadTexture(findPath, -1);
    }
    mainTexHandle = GLES20.glGetUniformLocation(id, "_MainTex");
    fullBlendTexSizeHandle = GLES20.glGetUniformLocation(id, "fullBlendTexSize");
    blendModeHandle = GLES20.glGetUniformLocation(id, "blendMode");
    alphaFactorHandle = GLES20.glGetUniformLocation(id, "alphaFactor");
    if (isDebug) {
      Log.i("FrameBlendFilter", "initUniformLocation");
      Log.d("FrameBlendFilter", "uBitmapTextureHandler = [" + bitmapTextureHandle + "]");
      Log.d("FrameBlendFilter", "mMainTexHandler = [" + mainTexHandle + "]");
      Log.d("FrameBlendFilter", "uFullBlendTexSizeHandler = [" + fullBlendTexSizeHandle + "]");
      Log.d("FrameBlendFilter", "uBlendModeHandler = [" + blendModeHandle + "]");
      Log.d("FrameBlendFilter", "uAlphaFactorHandler = [" + alphaFactorHandle + "]");
    }
  }

  @Override
  public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
    Intrinsics.checkNotNullParameter(renderContext, "renderContext");
    // GL_TEXTURE1 is why _MainTex is given unit 1 below. The two must change together.
    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bitmapTextureHandle);
    GLES20.glUniform1i(mainTexHandle, 1);
    // Unit 0 is made active again so that later texture binds do not replace the texture
    // held on unit 1.
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    long elapsedTime = (renderContext.effectTime - renderContext.effectStartTime) / 1000;
    // The blend texture size is fixed at 300 by 300 instead of being read from the loaded image,
    // and the mode and alpha factor are fixed as well.
    GLES20.glUniform2f(fullBlendTexSizeHandle, 300.0f, 300.0f);
    GLES20.glUniform1i(blendModeHandle, 21);
    GLES20.glUniform1f(alphaFactorHandle, 1.0f);
  }

  @Override
  public void resetLocations() {
    // Only the four uniform locations are cleared; the loaded texture handle is kept.
    mainTexHandle = -1;
    fullBlendTexSizeHandle = -1;
    blendModeHandle = -1;
    alphaFactorHandle = -1;
  }

  private native int createNativeProgram();

  @Override
  public void onRenderError(String msg) {
    Intrinsics.checkNotNullParameter(msg, "msg");
    if (isDebug) {
      Log.e("FrameBlendFilter", "onRenderError with msg: [" + msg + "]");
    }
  }

  /**
   * Holds no state. The marker argument is ignored and only reaches the private constructor.
   */
  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  /**
   * Passes mask 1, so 1 & 1 != 0 selects null and resParentPath ends up null.
   */
  public FrameBlendFilter() {
    this(null, 1, null);
  }
}
