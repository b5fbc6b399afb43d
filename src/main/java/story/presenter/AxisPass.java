/*
 * Holds an AxisProgram and the orientation it should apply, and uploads that orientation just
 * before a draw. createProgram must run first, because the program is null until then and every
 * other method reads it.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.OnCompleteListener;

public final class AxisPass implements OnCompleteListener {
    private AxisProgram program;
    private Orientation axis;

    public final AxisProgram getProgram() {
        return this.program;
    }

    public final int createProgram() {
        this.program = new AxisProgram();
        return this.program.getProgramId();
    }

    public final int getProgramId() {
        return this.program.getProgramId();
    }

    @Override
    public void onComplete() {
        AxisProgram program = this.program;
        if (program.getProgramId() != 0) {
            GLES20.glUseProgram(program.getProgramId());
            // The enum ordinal is sent to the shader as a float, and the shader takes its first
            // branch only when that value equals 0.
            GLES20.glUniform1f(program.getAxisLocation(), (float)this.axis.ordinal());
        }

    }

    public AxisPass(Orientation axis) {
        super();
        this.axis = axis;
    }
}
