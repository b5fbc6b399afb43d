/*
 * A shader pass that holds brightness, saturation and contrast and pushes them to the
 * u_Brightness, u_Saturation and u_Contrast uniforms. initLocations looks up the uniform handles
 * once the program exists, and bindUniforms uploads the current values on each bind. Values from
 * setParam or the setters therefore take effect on the next bind.
 */
package story.presenter;

import android.opengl.GLES20;

public class ColorAdjustFilter2 extends AdView {
    private int saturationLocation;
    private int contrastLocation;
    private int brightnessLocation;
    private float brightness = 0.0f;
    private float saturation = 1.0f;
    private float contrast = 1.0f;

    @Override
    public void setParam(String key, float level) {
        if (key.equals(FilterKeys.brightness)) {
            // Linear map with level 5 as neutral: level 0 gives -0.3, level 5 gives 0.0 and level
            // 10 gives 0.3.
            brightness = 0.06f * level - 0.3f;
        }
        if (key.equals(FilterKeys.saturation)) {
            // Level 10 gives 1.0, the unchanged starting value.
            saturation = 0.1f * level;
        }
        if (key.equals(FilterKeys.contrast)) {
            // Level 0 gives 0.5 and level 10 gives 2.0, so level 10/3 gives the neutral 1.0.
            contrast = 0.5f + level * 0.15f;
        }
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public String getShaderSource() {
        return TextLabels.getLabelEight();
    }

    @Override
    public void initLocations() {
        super.initLocations();
        saturationLocation = GLES20.glGetUniformLocation(programId, "u_Saturation");
        contrastLocation = GLES20.glGetUniformLocation(programId, "u_Contrast");
        brightnessLocation = GLES20.glGetUniformLocation(programId, "u_Brightness");
    }

    @Override
    public void bindUniforms() {
        super.bindUniforms();
        GLES20.glUniform1f(saturationLocation, saturation);
        GLES20.glUniform1f(contrastLocation, contrast);
        GLES20.glUniform1f(brightnessLocation, brightness);
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }
}
