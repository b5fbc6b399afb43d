/*
 * A pass with the texture-format allocation that uploads the sigma given to its constructor to the
 * u_Sigma uniform.
 */
package story.presenter;

import android.opengl.GLES20;

public class SigmaBlurFilter extends TextureFormatFilter {
    private int sigmaLocation;
    private float sigma;

    public SigmaBlurFilter(float sigma) {
        this.sigma = sigma;
    }

    @Override
    public void draw(int texture, FrameBuffer frameBuffer, boolean clear) {
        // When clear is set, the frame is reset before the texture and the frame buffer's width
        // and height are recorded.
        if (clear) {
            resetFrame();
        }
        textureId = texture;
        setWidth(frameBuffer.getWidth());
        setHeight(frameBuffer.getHeight());
        applySize();
    }

    @Override
    public String getShaderSource() {
        return TextLabels.getLabelFourteen();
    }

    @Override
    public void initLocations() {
        super.initLocations();
        sigmaLocation = GLES20.glGetUniformLocation(programId, "u_Sigma");
    }

    @Override
    public void bindUniforms() {
        super.bindUniforms();
        GLES20.glUniform1f(sigmaLocation, sigma);
    }
}
