/*
 * Owns a CrossDissolveProgram and makes it current when its listener fires. createProgram must run
 * before any other method, since program is null until then.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.OnCompleteListener;

public final class CrossDissolveRenderer implements OnCompleteListener {

    private CrossDissolveProgram program;

    public final CrossDissolveProgram getProgram() {
        return this.program;
    }

    public CrossDissolveRenderer() {
        super();
    }

    public final int createProgram() {
        // Replaces any earlier program. A returned 0 means no program is usable.
        this.program = new CrossDissolveProgram();
        return this.program.getProgramId();
    }

    public final int getProgramId() {
        return this.program.getProgramId();
    }

    @Override
    public void onComplete() {
        // A zero id skips glUseProgram, leaving the current program active.
        if (this.program.getProgramId() == 0) {
            return;
        }
        GLES20.glUseProgram(this.program.getProgramId());
    }
}
