/*
 * Compiles a program that cross-fades from the outgoing to the incoming frame during the later
 * part of the progress range. The vertex shader passes positions and both coordinate sets through.
 * The fragment shader samples both frames at the incoming coordinates.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderProgram;

public final class CrossDissolveProgram extends ShaderProgram {

    public CrossDissolveProgram() {
        super();
        // The linked id becomes the program id, which CrossDissolveRenderer treats as no program
        // when it is 0. In the fragment shader inputImageTexture is goingSampler, so result1 is
        // the outgoing frame. smoothstep(0.5, 0.9, progress) keeps the outgoing frame fully
        // visible up to progress 0.5 and shows the incoming frame fully from 0.9. At 0.7 the
        // weight is 0.5, an even mix. Output alpha is always 1.
        setProgramId(loadProgram("\n"
                        + "    attribute highp vec2 posAttr;\n"
                        + "    attribute highp vec2 inCommingTexCoordAttr;\n"
                        + "    varying highp vec2 inCommingTexCoord;\n"
                        + "    attribute highp vec2 outGoingTexCoordAttr;\n"
                        + "    varying highp vec2 outGoingTexCoord;\n"
                        + "    void main()\n"
                        + "    {\n"
                        + "       inCommingTexCoord = inCommingTexCoordAttr;\n"
                        + "       outGoingTexCoord = outGoingTexCoordAttr;\n"
                        + "       gl_Position = vec4(posAttr, 0, 1);\n"
                        + "    }\n"
                        + "        ",

                "\n"
                        + "precision mediump float;\n"
                        + "uniform sampler2D inComingsampler;\n"
                        + "uniform sampler2D goingSampler;\n"
                        + "varying highp vec2 inCommingTexCoord;\n"
                        + "varying highp vec2 outGoingTexCoord;\n"
                        + "uniform int inputWidth;\n"
                        + "uniform int inputHeight;\n"
                        + "        \n"
                        + "#define uv0 inCommingTexCoord\n"
                        + "#define inputImageTexture goingSampler\n"
                        + "#define inputImageTexture2 inComingsampler\n"
                        + "#define textureWidth float(inputWidth)\n"
                        + "#define textureHeight float(inputHeight)\n"
                        + "\n"
                        + "#define textureCoordinate uv0\n"
                        + "\n"
                        + "uniform lowp float progress;\n"
                        + "\n"
                        + "void main()\n"
                        + "{\n"
                        + "    vec4 result1 = texture2D(inputImageTexture, uv0);\n"
                        + "    vec4 result2 = texture2D(inputImageTexture2, uv0);\n"
                        + "\n"
                        + "    vec3 col = mix(result1, result2, smoothstep(0.5, 0.9, progress)).rgb;\n"
                        + "\n"
                        + "    gl_FragColor = vec4(col, 1.0);\n"
                        + "\n"
                        + "}\n"
                        + "        "));
    }
}
