/*
 * Uses the same brightness, saturation and contrast mapping and uniforms as ColorAdjustFilter2,
 * but draws with a different shader source. It also has direct setters for all three values that
 * store them without the level mapping.
 */
package story.presenter;

import android.opengl.GLES20;

public class ColorBalanceFilter extends AdView {
    private int contrastLocation;
    private int brightnessLocation;

    private float brightness = 0.0f;
    private float contrast = 1.0f;
    private float saturation = 1.0f;
    private int saturationLocation;

    @Override
    public void setParam(String key, float level) {

        // Brightness maps level 0..10 to -0.3..0.3, with 5 as neutral. Saturation is level / 10,
        // so 10 gives 1.0. Contrast maps 0..10 to 0.5..2.0.
        if (key.equals(FilterKeys.brightness)) {
            brightness = 0.06f * level - 0.3f;
        }
        if (key.equals(FilterKeys.saturation)) {
            saturation = 0.1f * level;
        }
        if (key.equals(FilterKeys.contrast)) {
            contrast = 0.5f + level * 0.15f;
        }
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Stored as given; the next bindUniforms uploads it.
     */
    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    public String getShaderSource() {
        return TextLabels.getLabelTwelve();
    }

    @Override
    public void initLocations() {
        super.initLocations();
        // A location is -1 when the shader has no uniform of that name, and glUniform1f then
        // ignores the upload.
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

    public void setBrightnessValue(float brightness) {
        this.brightness = brightness;
    }

    public void setContrastValue(float value) {
        contrast = value;
    }
}
