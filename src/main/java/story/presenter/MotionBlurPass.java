/*
 * Holds the motion blur settings (angle, radius, movement and sample count) for a
 * MotionBlurProgram2 and uploads them in onComplete after selecting the program. Setters only
 * store values, so they take effect at the next onComplete. createProgram must run before
 * onComplete or getProgramId, because the program is null until then.
 */
package story.presenter;

import com.garrilia.story.transition.OnCompleteListener;

import android.opengl.GLES20;
import kotlin.jvm.internal.DefaultConstructorMarker;

public  final class MotionBlurPass implements OnCompleteListener {
    private float angle;
    private float blurRadius;
    private float movement;
    /**
     * Sent to the shader as a float and truncated there with int(); it sets how many sample pairs
     * are taken around the centre sample.
     */
    private int numSamples;
    private MotionBlurProgram2 program;

    public final void setAngle(float angle) {
        this.angle = angle;
    }

    public final void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
    }

    public final void setMovement(float movement) {
        this.movement = movement;
    }

    public final void setNumSamples(int numSamples) {
        this.numSamples = numSamples;
    }

    public final MotionBlurProgram2 getProgram() {
        return this.program;
    }

    public final int createProgram() {
        this.program = new MotionBlurProgram2();
        return this.program.getProgramId();
    }

    public final int getProgramId() {
        return this.program.getProgramId();
    }

    @Override
    public void onComplete() {
        MotionBlurProgram2 program = this.program;
        // Skipped when loading failed and the id is 0.
        if (program.getProgramId() != 0) {
            GLES20.glUseProgram(program.getProgramId());
            GLES20.glUniform1f(program.getAngleLocation(), angle);
            GLES20.glUniform1f(program.getBlurRadiusLocation(), blurRadius);
            GLES20.glUniform1f(program.getMovementLocation(), movement);
            GLES20.glUniform1f(program.getNumSamplesLocation(), (float)this.numSamples);
        }

    }

    public MotionBlurPass(float angle, float blurRadius, float movement, int numSamples) {
        this.angle = angle;
        this.blurRadius = blurRadius;
        this.movement = movement;
        this.numSamples = numSamples;
    }

    // Bits 1, 2, 4 and 8 of the mask take the default of each argument in order.
    public MotionBlurPass(float angle, float blurRadius, float movement, int numSamples, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0.0F : angle, (mask & 2) != 0 ? 20.0F : blurRadius, (mask & 4) != 0 ? 0.0F : movement, (mask & 8) != 0 ? 5 : numSamples);
    }

    /**
     * Defaults are angle 0, radius 20, no movement and 5 samples; DirectionalBlurTransition asks
     * for 20 samples instead.
     */
    public MotionBlurPass() {
        this(0.0F, 20.0F, 0.0F, 5);
    }
}
