/*
 * Compiles a shader pair that repositions the full-screen quad by a 3x3 matrix uploaded as nine
 * floats, then draws goingSampler onto it unchanged. The constructor loads the program and caches
 * that matrix uniform's location for callers.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.ShaderProgram;

public final class TransformProgram extends ShaderProgram {
    /**
     * The location is -1 until it is looked up, and it stays -1 if the name is not an active
     * uniform. OpenGL ignores uploads to -1.
     */
    private int textureTransformLocation = -1;

    public TransformProgram() {
        // The vertex stage packs the nine floats column by column into a mat3. It then chains the
        // model-to-pixel matrix, the uploaded matrix and the pixel-to-clip matrix. Because the
        // position is a row vector on the left, the leftmost matrix is applied first. Width and
        // height come from inputWidth and inputHeight, and the render size equals the texture
        // size.
        setProgramId(loadProgram("\n    attribute highp vec2 posAttr;\n    attribute highp vec2 inCommingTexCoordAttr;\n    varying highp vec2 inCommingTexCoord;\n    attribute highp vec2 outGoingTexCoordAttr;\n    varying highp vec2 outGoingTexCoord;\n    uniform int inputWidth;\n    uniform int inputHeight;\n    #define textureWidth float(inputWidth)\n    #define textureHeight float(inputHeight)\n    #define uv0 inCommingTexCoordAttr\n    \n    uniform float textureTransform_[9];\n    \n    mat3 getMat3(float m[9]) {\n        mat3 mat = mat3(m[0], m[1], m[2], m[3], m[4], m[5], m[6], m[7], m[8]);\n        return mat;\n    }\n\n    void main()\n    {\n        vec3 position = vec3(posAttr, 0.0);\n        mat3 textureTransform = getMat3(textureTransform_);\n        vec2 textureSize = vec2(textureWidth, textureHeight);\n        vec2 renderSize = textureSize;\n        mat3 modelToTexture = mat3(\n                                   vec3(0.5 * textureSize.x, 0.0, 0.5 * textureSize.x),\n                                   vec3(0.0, -0.5 * textureSize.y, 0.5 * textureSize.y),\n                                   vec3(0.0, 0.0, 1.0)\n                                   );\n        mat3 renderToGL = mat3(\n                                   vec3(2.0 / renderSize.x, 0.0, -1.0),\n                                   vec3(0.0, -2.0 / renderSize.y, 1.0),\n                                   vec3(0.0, 0.0, 1.0)\n                               );\n        mat3 vertexTransform = modelToTexture * textureTransform * renderToGL;\n        vec3 vertexPosition = position * vertexTransform;\n        \n        inCommingTexCoord = inCommingTexCoordAttr;\n        outGoingTexCoord = outGoingTexCoordAttr;\n        gl_Position = vec4(vertexPosition.xy, 0.0, 1.0);\n    }\n    ",
                "\n        precision mediump float;\nuniform sampler2D inComingsampler;\nuniform sampler2D goingSampler;\nvarying highp vec2 inCommingTexCoord;\nvarying highp vec2 outGoingTexCoord;\nuniform int inputWidth;\nuniform int inputHeight;\nuniform lowp float progress;\n        \n#define uv0 inCommingTexCoord\n#define inputImageTexture goingSampler\n#define inputImageTexture2 inComingsampler\n#define textureWidth float(inputWidth)\n#define textureHeight float(inputHeight)\n\n#define textureCoordinate uv0\n\nvoid main() {\n    vec4 outColor = texture2D(inputImageTexture, uv0);\n    gl_FragColor = vec4(outColor);\n}\n        "));
        // This lookup needs the id set on the line above.
        this.textureTransformLocation = GLES20.glGetUniformLocation(this.getProgramId(), "textureTransform_");
    }

    public final int getTextureTransformLocation() {
        return this.textureTransformLocation;
    }
}
