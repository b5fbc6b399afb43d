/*
 * Wraps a ScaleProgram and holds one float that onComplete sends to its scale uniform before a
 * draw; createProgram must run first, as getProgramId and onComplete check the program for null.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.OnCompleteListener;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressPass implements OnCompleteListener {

    private float progress = 0.5F;

    private ScaleProgram program;

    public final ScaleProgram getProgram() {
        return this.program;
    }

    public final void setProgress(float progress) {
        this.progress = progress;
    }

    /**
     * Returns the new program's id; callers treat 0 as failure.
     */
    public final int createProgram() {
        ScaleProgram created = new ScaleProgram();
        this.program = created;
        Intrinsics.checkNotNull(created);
        return created.getProgramId();
    }

    public final int getProgramId() {
        ScaleProgram program = this.program;
        Intrinsics.checkNotNull(program);
        return program.getProgramId();
    }

    @Override
    public void onComplete() {
        ScaleProgram program = this.program;
        Intrinsics.checkNotNull(program);
        // With no linked program, the value is not sent. It drives the shader's scale uniform.
        if (program.getProgramId() != 0) {
            GLES20.glUseProgram(program.getProgramId());
            GLES20.glUniform1f(program.getScaleLocation(), this.progress);
        }
    }
}
