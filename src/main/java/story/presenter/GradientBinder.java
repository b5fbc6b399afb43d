/*
 * Holds a gradient's start ratio and two colors, all fixed at construction. Each onComplete makes
 * RadialGradientProgram current and uploads these values to the startRatio, startColorList and
 * endColorList uniforms. createProgram must run before getProgramId or onComplete, whose non-null
 * checks throw otherwise.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.OnCompleteListener;
import kotlin.jvm.internal.Intrinsics;

public final class GradientBinder implements OnCompleteListener {
    private RadialGradientProgram program;
    private float ratio;
    private Color2 startColor;
    private Color2 endColor;

    /**
     * ratio is not range-checked here. In the shader it scales the center-to-corner distance,
     * giving the radius inside which startColor is solid.
     */
    public GradientBinder(float ratio, Color2 startColor, Color2 endColor) {
        Intrinsics.checkNotNullParameter(startColor, "startColor");
        Intrinsics.checkNotNullParameter(endColor, "endColor");
        this.ratio = ratio;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public final RadialGradientProgram getProgram() {
        return program;
    }

    public final int createProgram() {
        this.program = new RadialGradientProgram();
        Intrinsics.checkNotNull(this.program);
        return this.program.getProgramId();
    }

    public final int getProgramId() {
        Intrinsics.checkNotNull(this.program);
        return this.program.getProgramId();
    }

    @Override
    public void onComplete() {
        Intrinsics.checkNotNull(this.program);
        if (this.program.getProgramId() == 0) {
            return;
        }
        GLES20.glUseProgram(this.program.getProgramId());
        GLES20.glUniform1f(this.program.getRatioLocation(), this.ratio);
        float[] startComponents = this.startColor.toFloatArray();
        // The count passed is the array length, so the shader's four-element list is filled from
        // as many components as toFloatArray returns. In the shader, elements 0 to 3 become r, g,
        // b and a.
        GLES20.glUniform1fv(this.program.getStartColorLocation(), startComponents.length, startComponents, 0);
        float[] endComponents = this.endColor.toFloatArray();
        GLES20.glUniform1fv(this.program.getEndColorLocation(), endComponents.length, endComponents, 0);
    }
}
