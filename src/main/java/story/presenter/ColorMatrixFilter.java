/*
 * The GL image-processing library's smoothing filter: each pixel becomes the mean of the samples
 * within radius pixels (mode rings of them) whose colour lies within threshold of its own, which
 * smooths flat areas and keeps edges.
 */
package story.presenter;

import android.opengl.GLES20;

public class ColorMatrixFilter extends AdView {
    /**
     * Rings per side of the sample grid; the shader build raises anything below 1 to 1, so mode 0
     * still samples a 3 by 3 grid.
     */
    private final int mode;
    /**
     * Not final: setRadius takes effect at the next bindUniforms, where the step uniform is
     * recomputed, with no shader rebuild.
     */
    private float radius;
    private final float threshold;
    private int stepLocation;
    private int thresholdLocation;

    public ColorMatrixFilter(int mode, float radius) {
        // With threshold 0, step() keeps only samples whose colour equals the centre's, so the
        // mean is the centre colour and the pixel comes out unchanged.
        this(mode, radius, 0f);
    }

    public ColorMatrixFilter(int mode, float radius, float threshold) {
        this.mode = mode;
        this.radius = radius;
        this.threshold = threshold;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public String getShaderSource() {
        int rings = Math.max(1, mode);
        // Offsets are u_Step divided by rings, so the outer ring lies radius pixels away: rings 2
        // and radius 4 sample at 2 and 4 pixels. The centre always passes step() when the
        // threshold is 0 or more, so count is then at least 1.
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nuniform vec2 u_Step;\nuniform float u_Threshold;\n"
                + "varying vec2 v_TexCoord;\nvoid main() {\n  vec4 center = texture2D(u_Texture0, v_TexCoord);\n"
                + "  vec3 sum = vec3(0.0);\n  float count = 0.0;\n"
                + "  for (int x = -" + rings + "; x <= " + rings + "; x++) {\n"
                + "    for (int y = -" + rings + "; y <= " + rings + "; y++) {\n"
                + "      vec3 sample = texture2D(u_Texture0, v_TexCoord + vec2(float(x), float(y)) * u_Step / "
                + (float) rings + ").rgb;\n"
                + "      float near = step(distance(sample, center.rgb), u_Threshold);\n"
                + "      sum += sample * near;\n      count += near;\n    }\n  }\n"
                + "  gl_FragColor = vec4(count > 0.0 ? sum / count : center.rgb, center.a);\n}\n";
    }

    @Override
    public void initLocations() {
        super.initLocations();
        stepLocation = GLES20.glGetUniformLocation(programHandle, "u_Step");
        thresholdLocation = GLES20.glGetUniformLocation(programHandle, "u_Threshold");
    }

    @Override
    public void bindUniforms() {
        super.bindUniforms();
        GLES20.glUniform2f(stepLocation, radius / Math.max(1, getWidth()), radius / Math.max(1, getHeight()));
        GLES20.glUniform1f(thresholdLocation, threshold);
    }
}
