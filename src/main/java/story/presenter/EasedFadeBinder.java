/*
 * Owns the EasedFadeProgram used by EasedFadeTransition: createProgram builds it and returns its
 * id, and onComplete, called in each render pass, makes it the current GL program.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.OnCompleteListener;
import kotlin.jvm.internal.Intrinsics;

public final class EasedFadeBinder implements OnCompleteListener {
    private EasedFadeProgram program;

    public final EasedFadeProgram getProgram() {
        return program;
    }

    /**
     * Must run before getProgramId or onComplete, whose non-null checks throw while program is
     * unset; setupProgram treats a returned 0 as failure.
     */
    public final int createProgram() {
        this.program = new EasedFadeProgram();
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
        // An id of 0 means there is no program to use, so the current GL program is left as it is.
        if (this.program.getProgramId() == 0) {
            return;
        }
        GLES20.glUseProgram(this.program.getProgramId());
    }
}
