/*
 * Adds a time-driven blurSize uniform to TemplateFilter's per-frame drawing. The constructor turns
 * the filter name into one of five blur curves, initUniformLocations looks the extra uniform up
 * after the shared ones, and applyUniforms recomputes it on every frame from the effect's
 * progress.
 */
package story.presenter;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class BaseBlurFilter extends TemplateFilter {

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private static boolean debug;
    /**
     * Curve selector fixed at construction: 2, 3, 4 or 5 for the matching labels, and 1 for any
     * other name.
     */
    private final int blurMode;
    private int blurSizeLocation = -1;

    public BaseBlurFilter(String filterName) {
        Intrinsics.checkParameterIsNotNull(filterName, "filterName");
        // Picks the blur curve applied over the effect duration
        this.blurMode = Intrinsics.areEqual(filterName, FilterKind.BLUR_APPEAR.getLabel()) ? 2 : Intrinsics.areEqual(filterName, FilterKind.BLUR_GRADIENT.getLabel()) ? 3 : (Intrinsics.areEqual(filterName, BlurType.BASIC_BLUR.getLabel()) || Intrinsics.areEqual(filterName, BlurType.ILLUSION_BLUR.getLabel())) ? 4 : Intrinsics.areEqual(filterName, BlurType.LIGHT_BLUR.getLabel()) ? 5 : 1;
    }

    @Override
    public void initUniformLocations(int program) {
        super.initUniformLocations(program);
        // Calling super first keeps the shared locations. This lookup yields -1 when the shader
        // has no blurSize uniform.
        this.blurSizeLocation = GLES20.glGetUniformLocation(program, "blurSize");
        if (debug) {
            Log.i("BaseBlurFilter", "initUniformLocation");
            Log.d("BaseBlurFilter", "uBlurSizeHandler = [" + this.blurSizeLocation + "]");
        }
    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        float blurSize = 1.0f;
        Intrinsics.checkParameterIsNotNull(renderContext, "renderContext");
        float currentTime = (renderContext.effectTime - renderContext.effectStartTime) * 1.0f;
        // Start 0, end 2,000,000 and time 500,000 give 0.25. If start and end are equal, this
        // float division gives NaN or Infinity instead of throwing.
        float ratioTime = currentTime / (renderContext.effectEndTime - renderContext.effectStartTime);
        int i = this.blurMode;
        // For a ratio of 0.25, mode 1 gives 0.75, mode 2 gives 0.25, mode 3 peaks at the midpoint
        // and gives 0.5, mode 4 keeps 1.0 and mode 5 is fixed at 0.5.
        if (i != 1) {
            if (i == 2) {
                blurSize = ratioTime;
            } else if (i == 3) {
                blurSize = 1 - Math.abs((ratioTime * 2) - 1);
            } else if (i != 4) {
                blurSize = i != 5 ? 1 - ratioTime : 0.5f;
            }
        } else {
            blurSize = 1 - ratioTime;
        }
        GLES20.glUniform1f(this.blurSizeLocation, blurSize);
    }

    @Override
    public void resetLocations() {
        // Called from TemplateFilter.onCleanup, so the uniform is looked up again once the program
        // is rebuilt.
        this.blurSizeLocation = -1;
    }

    @Override
    public void onRenderError(String msg) {
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        if (debug) {
            Log.e("BaseBlurFilter", "onRenderError with msg: [" + msg + "]");
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
