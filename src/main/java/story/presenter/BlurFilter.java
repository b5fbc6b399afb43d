/*
 * The GL image-processing library's box blur: the mean of the (2 * passes + 1) squared samples
 * around each pixel, radius pixels apart.
 */
package story.presenter;

import android.opengl.GLES20;

public class BlurFilter extends AdView {
    private final int passes;
    private final float radius;
    private int stepLocation;

    public BlurFilter(int passes, float radius) {
        this.passes = passes;
        this.radius = radius;
    }

    @Override
    public String getShaderSource() {
        // The loop bounds and the divisor are baked into the source per instance: passes 2 samples
        // a 5 by 5 grid and divides by 25.0, and the float cast makes Java print the decimal point
        // that GLSL needs to divide a vec4.
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nuniform vec2 u_Step;\nvarying vec2 v_TexCoord;\n"
                + "void main() {\n  vec4 sum = vec4(0.0);\n"
                + "  for (int x = -" + passes + "; x <= " + passes + "; x++) {\n"
                + "    for (int y = -" + passes + "; y <= " + passes + "; y++) {\n"
                + "      sum += texture2D(u_Texture0, v_TexCoord + vec2(float(x), float(y)) * u_Step);\n    }\n  }\n"
                + "  gl_FragColor = sum / " + (float) ((2 * passes + 1) * (2 * passes + 1)) + ";\n}\n";
    }

    @Override
    public void initLocations() {
        super.initLocations();
        stepLocation = GLES20.glGetUniformLocation(programHandle, "u_Step");
    }

    @Override
    public void bindUniforms() {
        super.bindUniforms();
        // The step turns radius pixels into texture units: radius 2 on a 400-pixel-wide frame
        // gives 0.005; Math.max keeps a zero size from producing an infinite step.
        GLES20.glUniform2f(stepLocation, radius / Math.max(1, getWidth()), radius / Math.max(1, getHeight()));
    }
}
