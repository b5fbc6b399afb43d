/*
 * The GL image-processing library's split (channel) filter: one colour channel (mode 0 red, 1
 * green, 2 blue, any other the luminance) as grey, with the contrast added around mid-grey.
 */
package story.presenter;

import android.opengl.GLES20;

/**
 * The mode is fixed at construction because it is written into the shader text; contrast can
 * change between frames.
 */
public class SplitFilter extends AdView {
    private final int mode;
    private float contrast;
    private int contrastLocation;

    public SplitFilter(int mode, float contrast) {
        this.mode = mode;
        this.contrast = contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public String getShaderSource() {
        // Luminance weights the channels, so pure red gives 0.2125.
        String channel = mode == 0 ? "color.r" : mode == 1 ? "color.g" : mode == 2 ? "color.b"
                : "dot(color.rgb, vec3(0.2125, 0.7154, 0.0721))";
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nuniform float u_Contrast;\nvarying vec2 v_TexCoord;\n"
                + "void main() {\n  vec4 color = texture2D(u_Texture0, v_TexCoord);\n"
                + "  float grey = clamp((" + channel + " - 0.5) * (1.0 + u_Contrast) + 0.5, 0.0, 1.0);\n"
                + "  gl_FragColor = vec4(vec3(grey), color.a);\n}\n";
    }

    @Override
    public void initLocations() {
        super.initLocations();
        contrastLocation = GLES20.glGetUniformLocation(programHandle, "u_Contrast");
    }

    @Override
    public void bindUniforms() {
        super.bindUniforms();
        // The latest contrast is sent each time the filter binds its uniforms.
        GLES20.glUniform1f(contrastLocation, contrast);
    }
}
