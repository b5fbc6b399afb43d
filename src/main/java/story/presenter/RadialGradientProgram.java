/*
 * Compiles a radial gradient shader that never samples its input textures. It colors each pixel by
 * its distance from the texture center (0.5, 0.5). The constructor stores the program id, then
 * looks up the locations of the ratio and color uniforms, which GradientBinder reads through the
 * getters to set them.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.ShaderProgram;

public final class RadialGradientProgram extends ShaderProgram {
    /**
     * -1 is also the value glGetUniformLocation returns for a name that is not an active uniform,
     * and GL ignores uniform calls made on location -1.
     */
    private int ratioLocation = -1;

    private int startColorLocation = -1;

    private int endColorLocation = -1;

    public final int getRatioLocation() {
        return ratioLocation;
    }

    public final int getStartColorLocation() {
        return startColorLocation;
    }

    public final int getEndColorLocation() {
        return endColorLocation;
    }

    public RadialGradientProgram() {
        super();
        // maxDist is the center-to-corner distance, √0.5 ≈ 0.707, and minDist =
        // startRatio·maxDist. Pixels closer than minDist get startColor. Beyond that, mix goes
        // linearly from startColor to endColor, reaching endColor at the corners. Example:
        // startRatio 0.5 gives minDist ≈ 0.354, so a pixel at distance 0.53 gets ratio ≈ 0.5,
        // halfway between the two colors. Colors are read from each list in the order r, g, b, a.
        setProgramId(loadProgram(/*language=GLSL*/ "\n    attribute highp vec2 posAttr;\n"
                + "    attribute highp vec2 inCommingTexCoordAttr;\n" + "    varying highp vec2 inCommingTexCoord;\n"
                + "    attribute highp vec2 outGoingTexCoordAttr;\n" + "    varying highp vec2 outGoingTexCoord;\n"
                + "    void main()\n" + "    {\n" + "       inCommingTexCoord = inCommingTexCoordAttr;\n"
                + "       outGoingTexCoord = outGoingTexCoordAttr;\n"
                + "       gl_Position = vec4(posAttr, 0, 1);\n" + "    }\n        ",
                /*language=GLSL*/ "\n" + "precision mediump float;\n" + "uniform sampler2D inComingsampler;\n"
                        + "uniform sampler2D goingSampler;\n" + "varying highp vec2 inCommingTexCoord;\n"
                        + "varying highp vec2 outGoingTexCoord;\n" + "uniform int inputWidth;\n"
                        + "uniform int inputHeight;\n" + "        \n" + "#define uv0 inCommingTexCoord\n"
                        + "#define inputImageTexture goingSampler\n"
                        + "#define inputImageTexture2 inComingsampler\n"
                        + "#define textureWidth float(inputWidth)\n" + "#define textureHeight float(inputHeight)\n" + "\n"
                        + "#define textureCoordinate uv0\n" + "\n" + "uniform lowp float progress;\n" + "\n"
                        + "uniform lowp float startRatio;\n" + "uniform lowp float startColorList[4];\n"
                        + "uniform lowp float endColorList[4];\n" + "\n" + "vec4 listToVec4(float list[4])\n" + "{\n"
                        + "    return vec4(list[0], list[1], list[2], list[3]);\n" + "}\n" + "\n" + "void main()\n"
                        + "{\n" + "    vec2 inSize = vec2(textureWidth, textureHeight);\n"
                        + "    vec2 gid = vec2(textureWidth * uv0.x, textureHeight * uv0.y);\n" + "\n"
                        + "    vec2 uv = uv0;\n" + "    \n" + "    vec4 startColor = listToVec4(startColorList);\n"
                        + "    vec4 endColor = listToVec4(endColorList);\n" + "\n"
                        + "    vec2 center = vec2(0.5, 0.5);\n" + "    float maxDist = distance(vec2(0), center);\n"
                        + "    float minDist = startRatio * maxDist;\n"
                        + "    float dist = distance(uv, center);\n" + "\n" + "    vec4 outColor;\n"
                        + "    if (dist < minDist) {\n" + "        outColor = startColor;\n" + "    } else {\n"
                        + "        float ratio = (dist - minDist) / (maxDist - minDist);\n"
                        + "        outColor = mix(startColor, endColor, ratio);\n" + "    }\n" + "    \n"
                        + "    gl_FragColor = outColor;\n" + "}\n        "));
        // These lookups use the exact GLSL uniform names. Renaming a uniform in the source without
        // changing the matching string leaves its location at -1.
        this.ratioLocation = GLES20.glGetUniformLocation(getProgramId(), "startRatio");
        // For the array uniforms, the bare name yields the location of element 0, and glUniform1fv
        // fills the elements from there onward.
        this.startColorLocation = GLES20.glGetUniformLocation(getProgramId(), "startColorList");
        this.endColorLocation = GLES20.glGetUniformLocation(getProgramId(), "endColorList");
    }
}
