/*
 * Holds three numbers for the swirl program and uploads them as radius, angle and strength, in
 * that order, when onComplete is called after createProgram.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.OnCompleteListener;

/**
 * @Description: bundle of 3 float uniform
 */
public final class ThreeFloatUniform implements OnCompleteListener {
    private SwirlProgram program;
    /**
     * The values are stored as double and narrowed to float on upload.
     */
    private double firstValue;
    private double secondValue;
    private double thirdValue;

    public final SwirlProgram getProgram() {
        return this.program;
    }

    public final void setFirstValue(double value) {
        this.firstValue = value;
    }

    public final void setSecondValue(double value) {
        this.secondValue = value;
    }

    public final void setThirdValue(double value) {
        this.thirdValue = value;
    }

    public final int createProgram() {
        this.program = new SwirlProgram();
        return this.program.getProgramId();
    }

    public final int getProgramHandle() {
        return this.program.getProgramId();
    }

    @Override
    public void onComplete() {
        // The upload is skipped for program id 0. Before createProgram has run, program is null
        // and this line throws.
        if (this.program.getProgramId() == 0) {
            return;
        }
        GLES20.glUseProgram(this.program.getProgramId());
        GLES20.glUniform1f(this.program.getRadiusLocation(), (float) this.firstValue);
        GLES20.glUniform1f(this.program.getAngleLocation(), (float) this.secondValue);
        GLES20.glUniform1f(this.program.getStrengthLocation(), (float) this.thirdValue);
    }
}
