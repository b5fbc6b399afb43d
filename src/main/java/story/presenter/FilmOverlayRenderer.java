/*
 * Carries the per-frame state for FilmOverlayProgram, which is the FrameState, the overlay texture
 * id and the overlay alpha, and uploads it when onComplete runs. FilmMotionTransition calls the
 * setters before the film pass, and renderPass calls onComplete between binding textures and
 * drawing. createProgram must have run before getProgram or getProgramId return a usable program.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.OnCompleteListener;

/**
 * Sets the bounds, transforms, overlay texture and overlay alpha of {@link FilmOverlayProgram}.
 */
public final class FilmOverlayRenderer implements OnCompleteListener {
    private FilmOverlayProgram program;
    private MotionLayout.FrameState params;
    private int overlayTextureId;
    /**
     * Starts at full strength, so the overlay darkens fully until a phase sets another value.
     */
    private float overlayAlpha = 1.0f;

    public final FilmOverlayProgram getProgram() {
        return this.program;
    }

    public FilmOverlayRenderer() {
        super();
    }

    public final void setParams(final MotionLayout.FrameState params) {
        this.params = params;
    }

    public final void setOverlayTextureId(final int overlayTextureId) {
        this.overlayTextureId = overlayTextureId;
    }

    public final void setOverlayAlpha(final float overlayAlpha) {
        this.overlayAlpha = overlayAlpha;
    }

    /**
     * Each call builds and links a new program. The returned id is 0 when creation failed.
     */
    public final int createProgram() {
        this.program = new FilmOverlayProgram();
        return program.getProgramId();
    }

    public final int getProgramId() {
        return this.program.getProgramId();
    }

    @Override
    public void onComplete() {
        // Without a usable program or params nothing happens, not even glUseProgram, so whatever
        // program was active stays in use for the draw.
        if (program == null || program.getProgramId() == 0) {
            return;
        }
        if (params == null) {
            return;
        }
        FilmOverlayProgram program = this.program;
        MotionLayout.FrameState params = this.params;
        GLES20.glUseProgram(program.getProgramId());
        Rect2 firstRect = params.getFgRect();
        // The order x, y, width, height matches how the shader reads bounds.x through bounds.w.
        float[] firstBounds = {(float) firstRect.getX(), (float) firstRect.getY(), (float) firstRect.getWidth(), (float) firstRect.getHeight()};
        GLES20.glUniform1fv(program.getBounds1Location(), 4, firstBounds, 0);
        // FrameState holds the inverted transforms from MotionLayout, so the shader maps output
        // pixels back into frame coordinates.
        float[] matrix1List = params.getFgTransform().toFloatArray();
        GLES20.glUniform1fv(program.getMatrix1Location(), matrix1List.length, matrix1List, 0);

        Rect2 secondRect = params.getBgRect();
        float[] secondBounds = {(float) secondRect.getX(), (float) secondRect.getY(), (float) secondRect.getWidth(), (float) secondRect.getHeight()};
        GLES20.glUniform1fv(program.getBounds2Location(), 4, secondBounds, 0);
        float[] matrix2List = params.getBgTransform().toFloatArray();
        GLES20.glUniform1fv(program.getMatrix2Location(), matrix2List.length, matrix2List, 0);
        GLES20.glUniform1f(program.getOverlayAlphaLocation(), this.overlayAlpha);
        int loc = GLES20.glGetUniformLocation(program.getProgramId(), "overlayTexture");
        // Sampler unit 2 here and GL_TEXTURE0 + 2 on the next line must stay equal, or the shader
        // samples a different texture.
        GLES20.glUniform1i(loc, 2);
        TextureParams.bindTexture(GLES20.GL_TEXTURE0 + 2, overlayTextureId, WrapMode.MIRROR_REPEATE);
    }
}
