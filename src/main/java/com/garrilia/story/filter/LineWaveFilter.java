/*
 * Animates timed waves by uploading one float array uniform, "waves", each frame. The elapsed
 * effect time is scaled and wrapped into a 5-unit cycle, and each of the 13 WaveParams evaluates
 * it into a Wave of four floats. These are packed in table order into waveBuffer and sent with
 * glUniform1fv. Range2 supplies the interval test and the clamped interpolation that WaveParams
 * uses.
 */
package com.garrilia.story.filter;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;
import story.presenter.TemplateFilter;

public final class LineWaveFilter extends TemplateFilter {

  private static boolean isDebug;
  public static final Companion Companion = new Companion(null);
  /**
   * Must equal the number of WaveParams times four (13 × 4 = 52). It sizes waveBuffer and is the
   * count passed to glUniform1fv.
   */
  private final int waveCount = 52;
  private final WaveParams[] waveParams;
  private final FloatBuffer waveBuffer;
  private int wavesHandle = -1;

  @Override
  protected int createProgram() {
    return createNativeProgram();
  }

  @Override
  public void initUniformLocations(int id) {
    super.initUniformLocations(id);
    wavesHandle = GLES20.glGetUniformLocation(id, "waves");
    if (isDebug) {
      Log.i("LineWaveFilter", "initUniformLocation");
      Log.d("LineWaveFilter", "uWaveHandler = [" + wavesHandle + "]");
    }
  }

  @Override
  public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
    Intrinsics.checkNotNullParameter(renderContext, "renderContext");
    // The time difference is divided by 1,000,000. For example, 7,300,000 becomes 7.3, and the % 5
    // below turns that into 2.3.
    float elapsedTime = ((float) (renderContext.effectTime - renderContext.effectStartTime))
      / 1_000_000f;
    // Capacity hint only. The loop appends enabled, thickness, center and offset for each
    // WaveParams, so entry i fills floats 4i to 4i+3.
    List<Float> uniforms = new ArrayList<>(waveCount);
    for (WaveParams waveParam : waveParams) {
      // At 2.3, only the third entry's time range of 2.0 to 2.3 contains it, because the end is
      // inclusive. That gives normalized 1.0, thickness 0.012 and center 0.65. Strictly between
      // 1.5 and 1.75, above 4.0, and for a negative remainder, every wave is zero.
      Wave evaluate = waveParam.evaluate(elapsedTime % 5f);
      uniforms.add(evaluate.getEnabled());
      uniforms.add(evaluate.getThickness());
      uniforms.add(evaluate.getCenter());
      uniforms.add(evaluate.getOffset());
    }
    ((Buffer) waveBuffer).clear();
    // A list longer than 52 floats would throw BufferOverflowException here.
    waveBuffer.put(CollectionsKt.toFloatArray(uniforms));
    ((Buffer) waveBuffer).position(0);
    GLES20.glUniform1fv(wavesHandle, waveCount, waveBuffer);
  }

  @Override
  public void resetLocations() {
    wavesHandle = -1;
  }

  private native int createNativeProgram();

  @Override
  public void onRenderError(String msg) {
    Intrinsics.checkNotNullParameter(msg, "msg");
    if (isDebug) {
      Log.e("LineWaveFilter", "onRenderError with msg: [" + msg + "]");
    }
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  /**
   * Inclusive interval. A single-value range is constant under interpolate.
   */
  public static final class Range2 {

    private float start;
    private float end;

    public Range2(float start, float end) {
      this.start = start;
      this.end = end;
    }

    public Range2(float value) {
      this(value, value);
    }

    /**
     * Clamps t to 0..1 before the linear mix. For example, Range2(0.75, 0.65) gives 0.70 at 0.5
     * and 0.65 at 1.5.
     */
    public final float interpolate(float t) {
      float progress = RangesKt.coerceIn(t, 0f, 1f);
      return start + (end - start) * progress;
    }

    /**
     * Both ends are inclusive, and it returns false for every value when start is greater than
     * end.
     */
    public final boolean contains(float value) {
      return value <= end && start <= value;
    }

    public float getStart() {
      return start;
    }

    public float getEnd() {
      return end;
    }
  }

  public static final class WaveParams {

    private Range2 thicknessRange;
    private Range2 centerRange;
    private Range2 offsetRange;
    private Range2 timeRange;

    public WaveParams(Range2 thicknessRange, Range2 centerRange, Range2 offsetRange, Range2 timeRange) {
      Intrinsics.checkNotNullParameter(thicknessRange, "thicknessRange");
      Intrinsics.checkNotNullParameter(centerRange, "centerRange");
      Intrinsics.checkNotNullParameter(offsetRange, "offsetRange");
      Intrinsics.checkNotNullParameter(timeRange, "timeRange");
      this.thicknessRange = thicknessRange;
      this.centerRange = centerRange;
      this.offsetRange = offsetRange;
      this.timeRange = timeRange;
    }

    /**
     * Outside timeRange it returns an all-zero Wave with enabled 0. Inside, t is mapped to 0..1
     * across the range: the first entry at 0.75 gives 0.5, and its center is 0.2 + 0.375 × 0.5 =
     * 0.3875.
     */
    public final Wave evaluate(float t) {
      if (!timeRange.contains(t)) {
        return new Wave(0f, 0f, 0f, 0f);
      }

      float normalizedT = (t - timeRange.getStart()) / (timeRange.getEnd() - timeRange.getStart());

      return new Wave(
        1f,
        thicknessRange.interpolate(normalizedT),
        centerRange.interpolate(normalizedT),
        offsetRange.interpolate(normalizedT)
      );
    }
  }

  /**
   * Enabled is a float (1 or 0 from evaluate), so all four fields go straight into the float
   * uniform array.
   */
  public static final class Wave {

    private final float isEnabled;
    private final float thickness;
    private final float center;
    private final float offset;

    public Wave(float isEnabled, float thickness, float center, float offset) {
      this.isEnabled = isEnabled;
      this.thickness = thickness;
      this.center = center;
      this.offset = offset;
    }

    public float getEnabled() {
      return isEnabled;
    }

    public float getThickness() {
      return thickness;
    }

    public float getCenter() {
      return center;
    }

    public float getOffset() {
      return offset;
    }

    @Override
    public String toString() {
      return "Wave(isEnabled=" + isEnabled + ", thickness=" + thickness + ", center=" + center + ", offset=" + offset + ")";
    }
  }

  public LineWaveFilter() {
    // Each row gives thickness, center, offset and time range, in that order. Row order fixes
    // where the row's four floats sit in "waves".
    this.waveParams = new WaveParams[]{
      new WaveParams(
        new Range2(0.01F), new Range2(0.2F, 0.575F), new Range2(0.005F), new Range2(0F, 1.5F)
      ),
      new WaveParams(
        new Range2(0.01F), new Range2(0.6F, 0.7F), new Range2(0.005F), new Range2(1.75F, 2F)
      ),
      new WaveParams(
        new Range2(0.003F, 0.012F), new Range2(0.75F, 0.65F), new Range2(0.005F), new Range2(2.0F, 2.3F)
      ),
      new WaveParams(
        new Range2(0.012F, 0.021F), new Range2(0.65F, 0.55F), new Range2(0.005F), new Range2(2.4F, 2.7F)
      ),
      new WaveParams(
        new Range2(0.021F, 0.030F), new Range2(0.55F, 0.45F), new Range2(0.005F), new Range2(2.8F, 3.0F)
      ),
      new WaveParams(
        new Range2(0.005F), new Range2(0.1F), new Range2(0.005F), new Range2(3.0F, 3.25F)
      ),
      new WaveParams(
        new Range2(0.005F), new Range2(0.35F), new Range2(0.005F), new Range2(3.1F, 3.35F)
      ),
      new WaveParams(
        new Range2(0.005F), new Range2(0.6F), new Range2(0.005F), new Range2(3.2F, 3.45F)
      ),
      new WaveParams(
        new Range2(0.005F), new Range2(0.7F), new Range2(0.005F), new Range2(3.3F, 3.55F)
      ),
      new WaveParams(
        new Range2(0.005F), new Range2(0.3F), new Range2(0.005F), new Range2(3.5F, 3.75F)
      ),
      new WaveParams(
        new Range2(0.005F), new Range2(0.6F), new Range2(0.005F), new Range2(3.6F, 3.85F)
      ),
      new WaveParams(
        new Range2(0.005F), new Range2(0.7F), new Range2(0.005F), new Range2(3.7F, 3.95F)
      ),
      new WaveParams(
        new Range2(0.005F), new Range2(0.8F), new Range2(0.005F), new Range2(3.75F, 4.0F)
      )
    };
    // Direct buffer in native byte order, 52 × 4 = 208 bytes, which glUniform1fv can read.
    this.waveBuffer = ByteBuffer.allocateDirect(waveCount * 4)
      .order(ByteOrder.nativeOrder())
      .asFloatBuffer();
  }
}
