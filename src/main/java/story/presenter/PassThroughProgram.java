/*
 * Builds a shader program that draws goingSampler sampled at the incoming texture coordinates and
 * ignores progress and the other sampler. The vertex stage only copies positions and coordinates
 * through. ProgramHolder creates it to draw a clip unchanged.
 */
package story.presenter;

import com.garrilia.story.transition.ShaderProgram;

public final class PassThroughProgram extends ShaderProgram {
    public PassThroughProgram() {
        // The id is whatever loadProgram returns; callers treat 0 as a failed build.
        setProgramId(loadProgram("\n    attribute highp vec2 posAttr;\n    attribute highp vec2 inCommingTexCoordAttr;\n    varying highp vec2 inCommingTexCoord;\n    attribute highp vec2 outGoingTexCoordAttr;\n    varying highp vec2 outGoingTexCoord;\n    void main()\n    {\n       inCommingTexCoord = inCommingTexCoordAttr;\n       outGoingTexCoord = outGoingTexCoordAttr;\n       gl_Position = vec4(posAttr, 0, 1);\n    }\n        ", "\nprecision mediump float;\nuniform sampler2D inComingsampler;\nuniform sampler2D goingSampler;\nvarying highp vec2 inCommingTexCoord;\nvarying highp vec2 outGoingTexCoord;\nuniform int inputWidth;\nuniform int inputHeight;\n        \n#define uv0 inCommingTexCoord\n#define inputImageTexture goingSampler\n#define inputImageTexture2 inComingsampler\n#define textureWidth float(inputWidth)\n#define textureHeight float(inputHeight)\n\n#define textureCoordinate uv0\n\nuniform lowp float progress;\n\nvoid main()\n{\n    gl_FragColor = texture2D(inputImageTexture, uv0);\n}\n        "));
    }
}
