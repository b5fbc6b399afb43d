/*
 * Compiles a swirl shader that rotates each sample coordinate about the texture center by an angle
 * that oscillates with distance from the center. It then reads goingSampler at the rotated
 * coordinate. After storing the program id, the constructor looks up the radius, angle and
 * strength uniforms, whose locations the getters expose to the code that sets them.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.ShaderProgram;

public final class SwirlProgram extends ShaderProgram {
    /**
     * Each location stays -1 until the constructor's lookup. -1 is also GL's result for a name
     * that is not active in the linked program, and uniform calls on -1 are ignored.
     */
    private int radiusLocation = -1;

    private int angleLocation = -1;

    private int strengthLocation = -1;

    private int extraLocation = -1;

    private int spareLocation = -1;

    public final int getRadiusLocation() {
        return radiusLocation;
    }

    public final int getAngleLocation() {
        return angleLocation;
    }

    public final int getStrengthLocation() {
        return strengthLocation;
    }

    /**
     * The vertex shader is a pass-through. rotateAroundCenter builds the map p' = R·(p − center) +
     * center, where R rotates by radian, so the center stays fixed. Example: rotating by −π/2 maps
     * (1, 0.5) to (0.5, 0).
     */
    public SwirlProgram() {
        super();
        // dist is the distance from (0.5, 0.5) divided by radius, so a radius of 0 divides by
        // zero. The rotation is value = strength·sin(7·cos(dist) − 10·angle). Pixels at equal dist
        // share the same value, which produces rings. A strength of 0 leaves coordinates
        // unchanged. Shifting angle by 2π/10 ≈ 0.628 repeats the same pattern.
        setProgramId(loadProgram(
                /*language=GLSL*/ "\n    attribute highp vec2 posAttr;\n" +
                        "    attribute highp vec2 inCommingTexCoordAttr;\n" +
                        "    varying highp vec2 inCommingTexCoord;\n" +
                        "    attribute highp vec2 outGoingTexCoordAttr;\n" +
                        "    varying highp vec2 outGoingTexCoord;\n" +
                        "    void main()\n" +
                        "    {\n" +
                        "       inCommingTexCoord = inCommingTexCoordAttr;\n" +
                        "       outGoingTexCoord = outGoingTexCoordAttr;\n" +
                        "       gl_Position = vec4(posAttr, 0, 1);\n" +
                        "    }\n    " +
                        "",
                /*language=GLSL*/ "\n        " +
                        "precision mediump float;\n" +
                        "uniform sampler2D inComingsampler;\n" +
                        "uniform sampler2D goingSampler;\n" +
                        "varying highp vec2 inCommingTexCoord;\n" +
                        "varying highp vec2 outGoingTexCoord;\n" +
                        "uniform int inputWidth;\n" +
                        "uniform int inputHeight;\n" +
                        "uniform lowp float progress;\n" +
                        "        \n" +
                        "#define uv0 inCommingTexCoord\n" +
                        "#define inputImageTexture goingSampler\n" +
                        "#define inputImageTexture2 inComingsampler\n" +
                        "#define textureWidth float(inputWidth)\n" +
                        "#define textureHeight float(inputHeight)\n" +
                        "\n" +
                        "#define textureCoordinate uv0\n" +
                        "\n" +
                        "uniform float radius;\n" +
                        "uniform float angle;\n" +
                        "uniform float strength;\n" +
                        "\n" +
                        "struct Matrix2D {\n" +
                        "    float a; float b; float c; float d; float x; float y;\n" +
                        "};\n" +
                        "\n" +
                        "Matrix2D rotateAroundCenter(float radian, vec2 center) {\n" +
                        "    float cosa = cos(radian);\n" +
                        "    float sina = sin(radian);\n" +
                        "    float a = cosa;\n" +
                        "    float b = sina;\n" +
                        "    float c = -sina;\n" +
                        "    float d = cosa;\n" +
                        "    float x = center.y * sina - center.x * cosa + center.x;\n" +
                        "    float y = -center.y * cosa - center.x * sina + center.y;\n" +
                        "    Matrix2D m2d;\n" +
                        "    m2d.a = a;\n" +
                        "    m2d.b = b;\n" +
                        "    m2d.c = c;\n" +
                        "    m2d.d = d;\n" +
                        "    m2d.x = x;\n" +
                        "    m2d.y = y;\n" +
                        "    return m2d;\n" +
                        "}\n" +
                        "\n" +
                        "vec2 matrix2D_multiply(vec2 p, Matrix2D m) {\n" +
                        "    float x = m.a * p.x + m.c * p.y + m.x;\n" +
                        "    float y = m.b * p.x + m.d * p.y + m.y;\n" +
                        "    return vec2(x, y);\n" +
                        "}\n" +
                        "\n" +
                        "void main()\n" +
                        "{\n" +
                        "    vec2 center = vec2(0.5);\n" +
                        "    float dist = distance(uv0, center) / radius;\n" +
                        "    float k = 7.0;\n" +
                        "    float n = 10.0;\n" +
                        "    float value = sin(k * cos(dist) - n * angle) * strength;\n" +
                        "    Matrix2D matrix = rotateAroundCenter(-value, center);\n" +
                        "    vec2 coord = matrix2D_multiply(uv0, matrix);\n" +
                        "    vec4 outColor = texture2D(inputImageTexture, coord);\n" +
                        "    gl_FragColor = outColor;\n" +
                        "}\n        " +
                        ""
        ));
        radiusLocation = GLES20.glGetUniformLocation(getProgramId(), "radius");
        angleLocation = GLES20.glGetUniformLocation(getProgramId(), "angle");
        strengthLocation = GLES20.glGetUniformLocation(getProgramId(), "strength");
    }
}
