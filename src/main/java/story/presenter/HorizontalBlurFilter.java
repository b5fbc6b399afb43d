/*
 * Builds a GL program whose fragment shader blurs goingSampler along x with a nine-tap Gaussian.
 * The spread of the blur rises and falls with progress. The vertex shader passes positions and
 * both coordinate sets straight through. The fragment shader samples only goingSampler, at the
 * incoming coordinates, so callers must bind the pass input to that sampler.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderProgram;

public final class HorizontalBlurFilter extends ShaderProgram {


    public HorizontalBlurFilter() {

        // Treats positions as already in clip space, with z set to 0 and w set to 1.
        String v = "\n" +
                "    attribute highp vec2 posAttr;\n" +
                "    attribute highp vec2 inCommingTexCoordAttr;\n" +
                "    varying highp vec2 inCommingTexCoord;\n" +
                "    attribute highp vec2 outGoingTexCoordAttr;\n" +
                "    varying highp vec2 outGoingTexCoord;\n" +
                "    void main()\n" +
                "    {\n" +
                "       inCommingTexCoord = inCommingTexCoordAttr;\n" +
                "       outGoingTexCoord = outGoingTexCoordAttr;\n" +
                "       gl_Position = vec4(posAttr, 0, 1);\n" +
                "    }\n" +
                "        ";
        // The tap step is 3.75 texels scaled by sin(pi*progress)*1.72*progress, so it is zero at
        // progress 0 and 1, and there the output equals the input. At progress 0.5 the factor is
        // 0.86, so on a 1000-pixel-wide input the taps are about 3.2 pixels apart and the
        // outermost reaches about 12.9 pixels. The centre weight plus twice the four side weights
        // sums to 1, which keeps brightness. inputWidth and inputHeight must hold the texture size
        // in pixels.
        String f = "\n" +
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
                "const float PI = 3.14159265359;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    vec2 unit_uv        = 3.75 / vec2(textureWidth, textureHeight);\n" +
                "    unit_uv *= sin(PI * progress) * 1.72 * progress;\n" +
                "\n" +
                "    const int radius = 4;\n" +
                "    float half_gaussian_weight[5];\n" +
                "\n" +
                "    half_gaussian_weight[0]= 0.2270270270;\n" +
                "    half_gaussian_weight[1]= 0.1945945946;\n" +
                "    half_gaussian_weight[2]= 0.1216216216;\n" +
                "    half_gaussian_weight[3]= 0.0540540541;\n" +
                "    half_gaussian_weight[4]= 0.0162162162;\n" +
                "\n" +
                "    vec4 sum       = texture2D(inputImageTexture, uv0)*half_gaussian_weight[0];\n" +
                "\n" +
                "    //horizontal\n" +
                "    for(int i=1;i<=radius;i++)\n" +
                "    {\n" +
                "        vec2 curRightCoordinate = uv0+vec2(float(i),0.0)*unit_uv;\n" +
                "        vec2 curLeftCoordinate  = uv0+vec2(float(-i),0.0)*unit_uv;\n" +
                "        sum += texture2D(inputImageTexture,curRightCoordinate)*half_gaussian_weight[i];\n" +
                "        sum += texture2D(inputImageTexture,curLeftCoordinate)*half_gaussian_weight[i];\n" +
                "    }\n" +
                "\n" +
                "    gl_FragColor = vec4(sum.rgb, 1.0);\n" +
                "}\n" +
                "        ";
        // Stores the id returned by loadProgram. HorizontalBlurHolder.createProgram returns this
        // id, and setupProgram treats 0 as failure.
        setProgramId(loadProgram(v, f));

    }
}
