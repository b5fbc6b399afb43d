/*
 * The GL image-processing library's exposure filter: scales the colour by two to the power of the
 * exposure.
 */
package story.presenter;

import android.opengl.GLES20;

public class ExposureFilter extends AdView {
    private final float exposure;
    private final int passes;
    /**
     * Set by initLocations() and read by bindUniforms(), so initLocations() must run first.
     */
    private int exposureLocation;

    public ExposureFilter(float exposure, int passes) {
        this.exposure = exposure;
        this.passes = passes;
    }

    @Override
    public String getShaderSource() {
        // pow(2.0, u_Exposure) makes 1 double the colour and −1 halve it; alpha passes through
        // unchanged.
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nuniform float u_Exposure;\nvarying vec2 v_TexCoord;\n"
                + "void main() {\n  vec4 color = texture2D(u_Texture0, v_TexCoord);\n"
                + "  gl_FragColor = vec4(color.rgb * pow(2.0, u_Exposure), color.a);\n}\n";
    }

    @Override
    public void initLocations() {
        super.initLocations();
        // The name must match the uniform in getShaderSource(). If it is not found, GL returns −1,
        // and uploads to −1 are ignored.
        exposureLocation = GLES20.glGetUniformLocation(programHandle, "u_Exposure");
    }

    @Override
    public void bindUniforms() {
        super.bindUniforms();
        // Uploads the fixed exposure each time uniforms are bound.
        GLES20.glUniform1f(exposureLocation, exposure);
    }
}
