/*
 * Compiles the shaders for an eased exposure fade. During the first half of progress the outgoing
 * frame is brightened toward white; during the second half the incoming frame is shown and brought
 * back down from white. The constructor stores the id returned by loadProgram through
 * setProgramId. EasedFadeBinder creates an instance and makes it current before each draw.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderProgram;

public final class EasedFadeProgram extends ShaderProgram {
    /**
     * The vertex shader copies posAttr straight to clip space with z 0 and w 1 and forwards both
     * texture coordinate sets unchanged. The fragment shader samples both textures with
     * inCommingTexCoord only, through the uv0 define.
     */
    public EasedFadeProgram() {
        super();
        // Progress below 0.5 samples goingSampler and anything else inComingsampler. range folds
        // progress into a triangle that peaks at 0.5 (0.2 and 0.8 both give 0.2). range is fed as
        // t into the Bezier with points (0,0), (0.42,0), (0.58,1), (1,1), its y is clamped to
        // [0,1], and the color is multiplied by 2^(16·range) while alpha keeps the sampled value.
        // Example: t 0.2 gives y ≈ 0.104 and a gain of about 3.2. t 0.5 gives y 0.5 and a gain of
        // 256. At progress 0 and 1 the gain is 1, leaving frames unchanged.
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
                        "    }\n        " +
                        "",
                /*language=GLSL*/ "\n" +
                        "precision mediump float;\n" +
                        "uniform sampler2D inComingsampler;\n" +
                        "uniform sampler2D goingSampler;\n" +
                        "varying highp vec2 inCommingTexCoord;\n" +
                        "varying highp vec2 outGoingTexCoord;\n" +
                        "uniform int inputWidth;\n" +
                        "uniform int inputHeight;\n" +
                        "        \n" +
                        "#define uv0 inCommingTexCoord\n" +
                        "#define inputImageTexture goingSampler\n" +
                        "#define inputImageTexture2 inComingsampler\n" +
                        "#define textureWidth float(inputWidth)\n" +
                        "#define textureHeight float(inputHeight)\n" +
                        "\n" +
                        "#define textureCoordinate uv0\n" +
                        "\n" +
                        "uniform lowp float progress;\n" +
                        "\n" +
                        "#define PI 3.1415926\n" +
                        "float easeInCubic(float x)\n" +
                        "{\n" +
                        "    return 1. - cos((x * PI) / 2.);\n" +
                        "}\n" +
                        "\n" +
                        "vec2 lm_cubic_bezier(vec2 p0, vec2 p1, vec2 p2, vec2 p3,float t)\n" +
                        "{\n" +
                        "    float t_inv = 1.0-t;\n" +
                        "    float t_inv_2 = pow(t_inv,2.0);\n" +
                        "    float t_inv_3 = pow(t_inv,3.0);\n" +
                        "    float t_2 = pow(t,2.0);\n" +
                        "    float t_3 = pow(t,3.0);\n" +
                        "    vec2 p = p0*t_inv_3+3.0*p1*t*t_inv_2+3.0*p2*t_2*t_inv+p3*t_3;\n" +
                        "    return p;\n" +
                        "}\n" +
                        "\n" +
                        "void main()\n" +
                        "{\n" +
                        "    vec4 inputColor = vec4(0.0, 0.0, 0.0, 1.0);\n" +
                        "    if (progress < 0.5) {\n" +
                        "        inputColor = texture2D(inputImageTexture, uv0);\n" +
                        "    } else {\n" +
                        "        inputColor = texture2D(inputImageTexture2, uv0);\n" +
                        "    }\n" +
                        "    // inputColor = mix(inputColor, texture2D(inputImageTexture2, uv0), step(.5, progress));\n" +
                        "    float range = mix(progress, (1. - progress), step(.5, progress));\n" +
                        "    vec2 p0 = vec2(0.0);\n" +
                        "    vec2 p3 = vec2(1.0);\n" +
                        "    vec2 p1 = vec2(0.42, 0.);\n" +
                        "    vec2 p2 = vec2(0.58, 1.);\n" +
                        "\n" +
                        "    if(progress > 0.5) {\n" +
                        "        //second half of speed change\n" +
                        "        p0 = vec2(0.0);\n" +
                        "        p3 = vec2(1.0);\n" +
                        "        p1 = vec2(0.42, 0.);\n" +
                        "        p2 = vec2(0.58, 1.);\n" +
                        "    }\n" +
                        "    vec2 bezier = lm_cubic_bezier(p0, p1, p2, p3,range);\n" +
                        "    range = clamp(bezier.y, 0.0, 1.0);\n" +
                        "    //exposure\n" +
                        "    float exposure = 16. * range;\n" +
                        "    // gl_FragColor = vec4(smoothstep(0.0, range, inputColor)) ;\n" +
                        "    gl_FragColor = inputColor * pow(2., exposure);\n" +
                        "    gl_FragColor.a = inputColor.a;\n" +
                        "}\n        " +
                        ""
        ));
    }
}
