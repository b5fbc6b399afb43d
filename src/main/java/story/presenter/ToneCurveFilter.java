/*
 * The GL image-processing library's tone filter: brightness added, contrast around mid-grey and
 * saturation against the luminance.
 */
package story.presenter;

import android.opengl.GLES20;

public class ToneCurveFilter extends AdView {
    /**
     * Brightness is added, contrast scales the distance from 0.5, saturation mixes away from a
     * weighted luminance grey, and the result is clamped; brightness 0.1 with contrast 2 turns 0.5
     * into 0.7.
     */
    static final String TONE = "vec3 tone(vec3 color, float brightness, float contrast, float saturation) {\n"
            + "  color = (color + brightness - 0.5) * contrast + 0.5;\n"
            + "  float luminance = dot(color, vec3(0.2125, 0.7154, 0.0721));\n"
            + "  return clamp(mix(vec3(luminance), color, saturation), 0.0, 1.0);\n}\n";
    private float brightness;
    /**
     * With brightness 0 and contrast and saturation 1, tone() returns any in-range colour
     * unchanged.
     */
    private float contrast = 1f;
    private float saturation = 1f;
    private int toneLocation;

    /**
     * The setters only store values; they reach the GPU at the next bindUniforms.
     */
    public void setBrightnessValue(float brightness) {
        this.brightness = brightness;
    }

    public void setContrastValue(float contrast) {
        this.contrast = contrast;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    public String getShaderSource() {
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nuniform vec3 u_Tone;\nvarying vec2 v_TexCoord;\n"
                + TONE + "void main() {\n  vec4 color = texture2D(u_Texture0, v_TexCoord);\n"
                + "  gl_FragColor = vec4(tone(color.rgb, u_Tone.x, u_Tone.y, u_Tone.z), color.a);\n}\n";
    }

    @Override
    public void initLocations() {
        super.initLocations();
        // Looked up after the base class has found its own locations in the same program.
        toneLocation = GLES20.glGetUniformLocation(programHandle, "u_Tone");
    }

    @Override
    public void bindUniforms() {
        super.bindUniforms();
        // Packed as one vec3 (x brightness, y contrast, z saturation), matching how main() unpacks
        // u_Tone.
        GLES20.glUniform3f(toneLocation, brightness, contrast, saturation);
    }
}
