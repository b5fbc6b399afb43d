/*
 * Owns a PassThroughProgram and, as an OnCompleteListener, activates it when a transition's render
 * pass calls onComplete. createProgram must run first, because getProgramId and onComplete throw
 * through checkNotNull while the program is null.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.OnCompleteListener;
import kotlin.jvm.internal.Intrinsics;

public final class ProgramHolder implements OnCompleteListener {
    private PassThroughProgram program;

    public final PassThroughProgram getProgram() {
        return this.program;
    }

    public final int createProgram() {
        PassThroughProgram passThroughProgram = new PassThroughProgram();
        this.program = passThroughProgram;
        Intrinsics.checkNotNull(passThroughProgram);
        return passThroughProgram.getProgramId();
    }

    public final int getProgramId() {
        PassThroughProgram passThroughProgram = this.program;
        Intrinsics.checkNotNull(passThroughProgram);
        return passThroughProgram.getProgramId();
    }

    @Override
    public void onComplete() {
        PassThroughProgram passThroughProgram = this.program;
        Intrinsics.checkNotNull(passThroughProgram);
        // A zero id marks a failed build, so no program is activated.
        if (passThroughProgram.getProgramId() == 0) {
            return;
        }
        GLES20.glUseProgram(passThroughProgram.getProgramId());
    }
}
