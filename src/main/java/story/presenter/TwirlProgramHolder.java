/*
 * Owns the TwirlProgram and, as the completion callback, makes it the current GL program;
 * createProgram must run before getProgramId or onComplete, because both read the field.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.OnCompleteListener;

public final class TwirlProgramHolder implements OnCompleteListener {
    private TwirlProgram twirlProgram;

    public final TwirlProgram getProgram() {
        return this.twirlProgram;
    }

    /**
     * Each call builds and stores a new TwirlProgram; setupProgram treats a returned 0 as failure.
     */
    public final int createProgram() {
        TwirlProgram program = new TwirlProgram();
        this.twirlProgram = program;
        return program.getProgramId();
    }

    public final int getProgramId() {
        TwirlProgram program = this.twirlProgram;
        return program.getProgramId();
    }

    @Override
    public void onComplete() {
        TwirlProgram program = this.twirlProgram;
        // An id of 0 skips glUseProgram.
        if (program.getProgramId() != 0) {
            GLES20.glUseProgram(program.getProgramId());
        }
    }
}
