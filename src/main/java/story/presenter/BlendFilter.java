/*
 * Holds a blend mode and an intensity and sends them to an AlphaProgram's uniforms, along with
 * identity vertex and texture transforms, each time onComplete runs. The setters only change the
 * stored values, which reach the shader on the next onComplete. createProgram must run first,
 * because onComplete and getProgramId check that the program is non-null and throw otherwise. All
 * GL calls need a current GL context on the calling thread.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.OnCompleteListener;

import kotlin.jvm.internal.Intrinsics;

public final class BlendFilter implements OnCompleteListener {
    private float intensity;
    private BlendMode blendMode;
    private AlphaProgram program;

    public BlendFilter(BlendMode blendMode, float intensity) {
        Intrinsics.checkNotNullParameter(blendMode, "blendMode");
        this.blendMode = blendMode;
        this.intensity = intensity;
    }

    public final void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public final void setBlendMode(BlendMode blendMode) {
        Intrinsics.checkNotNullParameter(blendMode, "<set-?>");
        this.blendMode = blendMode;
    }

    public final AlphaProgram getProgram() {
        return this.program;
    }

    @Override
    public void onComplete() {
        AlphaProgram alphaProgram = this.program;
        Intrinsics.checkNotNull(alphaProgram);
        // A program id of 0 means there is no usable GL program, so nothing is bound or uploaded.
        if (alphaProgram.getProgramId() == 0) {
            return;
        }
        GLES20.glUseProgram(alphaProgram.getProgramId());
        float[] self = AffineTransform.COMPANION.getIdentity().toFloatArray();
        GLES20.glUniform1fv(alphaProgram.getVertexTransformLocation(), self.length, self, 0);
        GLES20.glUniform1fv(alphaProgram.getTextureTransformLocation(), self.length, self, 0);
        // The mode is sent as its ordinal converted to float, so reordering the BlendMode
        // constants changes the value the shader receives.
        GLES20.glUniform1f(alphaProgram.getBlendModeLocation(), this.blendMode.ordinal());
        GLES20.glUniform1f(alphaProgram.getIntensityLocation(), this.intensity);
    }

    public final int createProgram() {
        // Each call builds a new AlphaProgram and replaces the stored reference.
        AlphaProgram alphaProgram = new AlphaProgram();
        this.program = alphaProgram;
        Intrinsics.checkNotNull(alphaProgram);
        return alphaProgram.getProgramId();
    }

    public final int getProgramId() {
        AlphaProgram alphaProgram = this.program;
        Intrinsics.checkNotNull(alphaProgram);
        return alphaProgram.getProgramId();
    }
}
