/*
 * Keeps the clock-wipe shader program and the frame size, and serves as the completion callback
 * that binds the program and uploads width and height. createProgram must run before getProgramId
 * or onComplete, whose null checks otherwise fail.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.OnCompleteListener;

import kotlin.jvm.internal.Intrinsics;

public final class ClockWipeDrawer implements OnCompleteListener {
    private ClockWipeProgram program;
    private double width;
    private double height;

    public final ClockWipeProgram getProgram() {
        return program;
    }

    public final void setWidth(double width) {
        this.width = width;
    }

    public final void setHeight(double height) {
        this.height = height;
    }

    public final int createProgram() {
        program = new ClockWipeProgram();
        return program.getProgramId();
    }

    public final int getProgramId() {
        ClockWipeProgram program = this.program;
        Intrinsics.checkNotNull(program);
        return program.getProgramId();
    }

    @Override
    public void onComplete() {
        ClockWipeProgram program = this.program;
        Intrinsics.checkNotNull(program);
        // Id 0 names no GL program, so nothing is bound or set.
        if (program.getProgramId() == 0) {
            return;
        }
        GLES20.glUseProgram(program.getProgramId());
        // The double fields are narrowed to float for glUniform1f.
        GLES20.glUniform1f(program.getWidthLocation(), (float) width);
        GLES20.glUniform1f(program.getHeightLocation(), (float) height);
    }
}
