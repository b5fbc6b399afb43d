/*
 * A two-input texture pass that uploads a sigma value to the u_Sigma uniform on each bind.
 */
package story.presenter;

import android.opengl.GLES20;

public class GaussianBlurPass extends TextureFilter {
    private float sigma;
    private int sigmaLocation;

    public GaussianBlurPass() {
        super(2);
    }

    public void setSigma(float sigma) {
        // Takes effect on the next bindUniforms; until this is called, sigma stays 0.
        this.sigma = sigma;

    }

    @Override
    public void prepare() {
        // Timestamps are taken around the pass but not used.
        System.currentTimeMillis();
        super.prepare();
        System.currentTimeMillis();

    }

    @Override
    public String getShaderSource() {
        return TextLabels.getLabelFifteen();
    }

    @Override
    public void initLocations() {
        super.initLocations();
        // Looked up by name in the linked program; -1 if the shader lacks it, and the upload is
        // then ignored.
        sigmaLocation = GLES20.glGetUniformLocation(programId, "u_Sigma");
    }

    @Override
    public void bindUniforms() {
        super.bindUniforms();
        GLES20.glUniform1f(sigmaLocation, sigma);
    }
}
