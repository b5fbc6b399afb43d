/*
 * The GL image-processing library's sharpen filter: each pixel moves away from the mean of its four
 * neighbours by the sharpness.
 */
package story.presenter;

import android.opengl.GLES20;

/**
 * Sharpness 0 leaves pixels as they are, a positive value sharpens and a negative one blends
 * toward the neighbours' mean; colour is clamped to 0..1 and alpha kept.
 */
public class SharpenFilter extends AdView {
    private float sharpness;
    private int sharpnessLocation;
    private int stepLocation;

    public SharpenFilter(float sharpness) {
        this.sharpness = sharpness;
    }

    /**
     * Takes effect at the next bindUniforms, that is the next frame drawn.
     */
    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    public String getShaderSource() {
        // For example a channel of 0.6 with neighbours averaging 0.5 and sharpness 2 gives 0.6 +
        // 0.1 * 2 = 0.8.
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nuniform float u_Sharpness;\nuniform vec2 u_Step;\n"
                + "varying vec2 v_TexCoord;\nvoid main() {\n  vec4 color = texture2D(u_Texture0, v_TexCoord);\n"
                + "  vec3 around = (texture2D(u_Texture0, v_TexCoord + vec2(u_Step.x, 0.0)).rgb"
                + " + texture2D(u_Texture0, v_TexCoord - vec2(u_Step.x, 0.0)).rgb"
                + " + texture2D(u_Texture0, v_TexCoord + vec2(0.0, u_Step.y)).rgb"
                + " + texture2D(u_Texture0, v_TexCoord - vec2(0.0, u_Step.y)).rgb) / 4.0;\n"
                + "  gl_FragColor = vec4(clamp(color.rgb + (color.rgb - around) * u_Sharpness, 0.0, 1.0), color.a);\n}\n";
    }

    @Override
    public void initLocations() {
        // Uniform names must match those in getShaderSource; an unknown name gives location -1,
        // which GL ignores when set.
        super.initLocations();
        sharpnessLocation = GLES20.glGetUniformLocation(programHandle, "u_Sharpness");
        stepLocation = GLES20.glGetUniformLocation(programHandle, "u_Step");
    }

    @Override
    public void bindUniforms() {
        super.bindUniforms();
        GLES20.glUniform1f(sharpnessLocation, sharpness);
        // One texel in texture coordinates; Math.max keeps a zero size from dividing by zero,
        // giving a step of 1.0 instead.
        GLES20.glUniform2f(stepLocation, 1f / Math.max(1, getWidth()), 1f / Math.max(1, getHeight()));
    }
}
