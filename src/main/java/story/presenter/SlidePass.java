/*
 * Holds the values for MotionBlurProgram's uniforms and uploads them in onComplete, which callers
 * run after binding textures and before drawing. createProgram must run before getProgramId or
 * onComplete.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.OnCompleteListener;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SlidePass implements OnCompleteListener {

    private float angle;
    private float blurRadius;
    private float movement;
    private int numSamples;
    private int remirror;
    private MotionBlurProgram program;

    public SlidePass(float angle, float blurRadius, float movement, int numSamples, int remirror) {
        this.angle = angle;
        this.blurRadius = blurRadius;
        this.movement = movement;
        this.numSamples = numSamples;
        this.remirror = remirror;
    }

    // 按位掩码选择默认参数
    public SlidePass(float angle, float blurRadius, float movement, int numSamples, int remirror, int mask, DefaultConstructorMarker marker) {
        // Each set bit replaces its argument: 1 angle 0, 2 blur radius 20, 4 movement 0, 8 samples
        // 5, 16 remirror 0. Mask 16, as DirectionalSlideTransition passes, keeps the given angle,
        // blur, movement and sample count.
        this((mask & 1) != 0 ? 0.0F : angle,
                (mask & 2) != 0 ? 20.0F : blurRadius,
                (mask & 4) != 0 ? 0.0F : movement,
                (mask & 8) != 0 ? 5 : numSamples,
                (mask & 16) != 0 ? 0 : remirror);
    }

    public final void setAngle(float angle) {
        this.angle = angle;
    }

    public final void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
    }

    public final void setMovement(float movement) {
        this.movement = movement;
    }

    public final void setRemirror(int remirror) {
        this.remirror = remirror;
    }

    public final MotionBlurProgram getProgram() {
        return this.program;
    }

    public final int createProgram() {
        MotionBlurProgram created = new MotionBlurProgram();
        program = created;
        Intrinsics.checkNotNull(created);
        return created.getProgramId();
    }

    public final int getProgramId() {
        MotionBlurProgram program = this.program;
        Intrinsics.checkNotNull(program);
        return program.getProgramId();
    }

    @Override
    public void onComplete() {
        MotionBlurProgram program = this.program;
        Intrinsics.checkNotNull(program);
        // A zero id means no linked program, so nothing is uploaded.
        if (program.getProgramId() != 0) {
            GLES20.glUseProgram(program.getProgramId());
            GLES20.glUniform1f(program.getAngleLocation(), this.angle);
            GLES20.glUniform1f(program.getBlurRadiusLocation(), this.blurRadius);
            GLES20.glUniform1f(program.getMovementLocation(), this.movement);
            // The int count widens to float because the shader declares numSamplesInput as float
            // and truncates it back with int().
            GLES20.glUniform1f(program.getNumSamplesLocation(), this.numSamples);
            GLES20.glUniform1i(program.getRemirrorLocation(), this.remirror);
        }
    }

    public SlidePass() {
        // Mask 31 sets all five bits, so the zero arguments are ignored: angle 0, blur 20,
        // movement 0, 5 samples, remirror 0.
        this(0.0F, 0.0F, 0.0F, 0, 0, 31, (DefaultConstructorMarker) null);
    }
}
