/*
 * Compiles a directional motion blur shader and caches the locations of its four tunable uniforms
 * for MotionBlurPass. The shader shifts each pixel's lookup by movement along the angle. It then
 * averages a centre sample with evenly spaced pairs on both sides along the same line, reaching
 * out to blurRadius pixels.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.ShaderProgram;

public  final class MotionBlurProgram2 extends ShaderProgram {
    /**
     * Each location stays -1 if the uniform is absent, and GL ignores uploads to location -1.
     */
    private int angleLocation = -1;
    private int blurRadiusLocation = -1;
    private int movementLocation = -1;
    private int numSamplesLocation = -1;

    public final int getAngleLocation() {
        return this.angleLocation;
    }

    public final int getBlurRadiusLocation() {
        return this.blurRadiusLocation;
    }

    public final int getMovementLocation() {
        return this.movementLocation;
    }

    public final int getNumSamplesLocation() {
        return this.numSamplesLocation;
    }

    public MotionBlurProgram2() {
        String vertexShader = "\n    attribute highp vec2 posAttr;\n    attribute highp vec2 inCommingTexCoordAttr;\n    varying highp vec2 inCommingTexCoord;\n    attribute highp vec2 outGoingTexCoordAttr;\n    varying highp vec2 outGoingTexCoord;\n    void main()\n    {\n        inCommingTexCoord = inCommingTexCoordAttr;\n        outGoingTexCoord = outGoingTexCoordAttr;\n        gl_Position = vec4(posAttr, 0, 1);\n    }\n   ";

        // The weight of pair i is (i + 1) / (n(n + 2) + 1). With n = 20 the denominator is 441,
        // the centre gets 21/441 and the pairs sum to 2 × 210 / 441, so all weights total 1.
        // Nearer pairs weigh more: the first pair, at radius/20, gets 20/441, and the last, at the
        // full radius, gets 1/441. Angle 0 reads movement pixels to the right, the y term uses
        // -sin, and the output alpha is forced to 1.
        String fragmentShader = "\n    precision mediump float;\n    uniform sampler2D inComingsampler;\n    uniform sampler2D goingSampler;\n    varying highp vec2 inCommingTexCoord;\n    varying highp vec2 outGoingTexCoord;\n    uniform int inputWidth;\n    uniform int inputHeight;\n      \n    #define uv0 inCommingTexCoord\n    #define inputImageTexture goingSampler\n    #define inputImageTexture2 inComingsampler\n    #define textureWidth float(inputWidth)\n    #define textureHeight float(inputHeight)\n    #define textureCoordinate uv0\n    \n    uniform lowp float progress;\n    \n    uniform lowp float angle;\n    uniform lowp float blurRadius;\n    uniform lowp float movement;\n    uniform lowp float numSamplesInput;\n    \n    #define PI 3.1415926\n    \n    float motionBlurCalculateInfluence(int index, float numSegments)\n    {\n        return float(index + 1) / (numSegments * (numSegments + 2.0) + 1.0);\n    }\n    \n    void main()\n    {\n        vec2 inSize = vec2(textureWidth, textureHeight);\n        vec2 gid = vec2(textureWidth * uv0.x, textureHeight * uv0.y);\n    \n        float cosAngle = cos(angle);\n        float sinAngle = -sin(angle);\n        float velocityX = blurRadius * cosAngle;\n        float velocityY = blurRadius * sinAngle;\n        vec2 velocity = vec2(velocityX, velocityY);\n    \n        float moveX = movement * cosAngle;\n        float moveY = movement * sinAngle;\n        vec2 move = vec2(moveX, moveY);\n    \n        vec2 sourceCoord = vec2(gid) + move;\n        vec4 outColor = vec4(0, 0, 0, 1);\n        float influence = motionBlurCalculateInfluence(int(numSamplesInput), numSamplesInput);\n        outColor += texture2D(inputImageTexture,  sourceCoord / inSize) * influence;\n    \n        vec2 offsetSegment = velocity / vec2(numSamplesInput);\n        vec2 offset = offsetSegment;\n    \n        for (int i = int(numSamplesInput) - 1; i >= 0; i--) {\n            float weight = motionBlurCalculateInfluence(i, numSamplesInput);\n    \n            vec2 sampleCoord1 = (vec2(sourceCoord) + offset) / inSize;\n            vec2 sampleCoord2 = (vec2(sourceCoord) - offset) / inSize;\n    \n            outColor += texture2D(inputImageTexture,  sampleCoord1) * weight;\n            outColor += texture2D(inputImageTexture,  sampleCoord2) * weight;\n    \n            offset += offsetSegment;\n        }\n        outColor.a = 1.0;\n        gl_FragColor = outColor;\n      }\n        ";

        // Links first, because the location lookups need the final program id.
        setProgramId(loadProgram(vertexShader, fragmentShader));
        this.angleLocation = GLES20.glGetUniformLocation(this.getProgramId(), "angle");
        this.blurRadiusLocation = GLES20.glGetUniformLocation(this.getProgramId(), "blurRadius");
        this.movementLocation = GLES20.glGetUniformLocation(this.getProgramId(), "movement");
        // The uniform in the shader is named numSamplesInput, not numSamples.
        this.numSamplesLocation = GLES20.glGetUniformLocation(this.getProgramId(), "numSamplesInput");
    }
}
