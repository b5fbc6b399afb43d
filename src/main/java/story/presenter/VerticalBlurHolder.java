/*
 * Owns the vertical blur program for GaussianBlurTransition. It builds the program on demand,
 * exposes its id, and activates it when a pass calls onComplete.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.OnCompleteListener;

public final class VerticalBlurHolder implements OnCompleteListener {
    private VerticalBlurFilter filter;

    public final VerticalBlurFilter getFilter() {
        return this.filter;
    }

    /**
     * Replaces any earlier filter with a new one. Before the first call, getFilter is null and
     * getProgram throws.
     */
    public final int createProgram() {
        this.filter = new VerticalBlurFilter();
        return filter.getProgramId();
    }

    public final int getProgram() {
        return filter.getProgramId();
    }

    @Override
    public void onComplete() {
        // An id of 0 leaves the current program as it is.
        if (filter.getProgramId() == 0)
            return;
        GLES20.glUseProgram(filter.getProgramId());
    }
}
