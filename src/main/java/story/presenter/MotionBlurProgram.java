/*
 * Compiles a motion-blur shader program and caches its uniform locations for SlidePass to fill
 * before each draw. The fragment shader converts each pixel to pixel coordinates, shifts them by
 * movement along angle, jumps one full width when remirror is 1, and sums weighted samples spread
 * along the same axis by blurRadius.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.ShaderProgram;

public final class MotionBlurProgram extends ShaderProgram {

    /**
     * Kept at −1 until looked up; GL returns −1 for a name that is absent or unused, and uniform
     * calls at −1 are ignored.
     */
    private int angleLocation = -1;
    private int blurRadiusLocation = -1;
    private int movementLocation = -1;
    private int numSamplesLocation = -1;
    private int remirrorLocation = -1;

    // 横向滑动
    public MotionBlurProgram() {
        // The centre sample uses index n, giving (n+1)/(n²+2n+1) = 1/(n+1), and pair i gets
        // (i+1)/(n+1)² per sample, so the weights sum to 1; with n = 20 the centre is 1/21, the
        // nearest pair 20/441 each and the farthest 1/441. Remirror with angle 0 and width 1000: a
        // pixel at 200 moved 300 reaches 500, not past 1000, so it reads 1500. Only goingSampler
        // is read, at the incoming coordinates.
        setProgramId(loadProgram("\n    attribute highp vec2 posAttr;\n    attribute highp vec2 inCommingTexCoordAttr;\n    varying highp vec2 inCommingTexCoord;\n    attribute highp vec2 outGoingTexCoordAttr;\n    varying highp vec2 outGoingTexCoord;\n    void main()\n    {\n        inCommingTexCoord = inCommingTexCoordAttr;\n        outGoingTexCoord = outGoingTexCoordAttr;\n        gl_Position = vec4(posAttr, 0, 1);\n    }\n   ", "\n    precision mediump float;\n    uniform sampler2D inComingsampler;\n    uniform sampler2D goingSampler;\n    varying highp vec2 inCommingTexCoord;\n    varying highp vec2 outGoingTexCoord;\n    uniform int inputWidth;\n    uniform int inputHeight;\n      \n    #define uv0 inCommingTexCoord\n    #define inputImageTexture goingSampler\n    #define inputImageTexture2 inComingsampler\n    #define textureWidth float(inputWidth)\n    #define textureHeight float(inputHeight)\n    #define textureCoordinate uv0\n    \n    uniform lowp float progress;\n    \n    uniform lowp float angle;\n    uniform lowp float blurRadius;\n    uniform lowp float movement;\n    uniform lowp float numSamplesInput;\n    uniform int remirror;\n    \n    #define PI 3.1415926\n    \n    float motionBlurCalculateInfluence(int index, float numSegments)\n    {\n        return float(index + 1) / (numSegments * (numSegments + 2.0) + 1.0);\n    }\n    \n    void main()\n    {\n        vec2 inSize = vec2(textureWidth, textureHeight);\n        vec2 gid = vec2(textureWidth * uv0.x, textureHeight * uv0.y);\n    \n        float cosAngle = cos(angle);\n        float sinAngle = -sin(angle);\n        float velocityX = blurRadius * cosAngle;\n        float velocityY = blurRadius * sinAngle;\n        vec2 velocity = vec2(velocityX, velocityY);\n    \n        float moveX = movement * cosAngle;\n        float moveY = movement * sinAngle;\n        vec2 move = vec2(moveX, moveY);\n    \n        vec2 sourceCoord = vec2(gid) + move;\n        if (remirror == 1) {\n            if (angle == 0.0) {\n                if (sourceCoord.x <= inSize.x) {\n                    sourceCoord = vec2(sourceCoord.x + inSize.x, sourceCoord.y);\n                } else {\n                    sourceCoord = vec2(sourceCoord.x - inSize.x, sourceCoord.y);\n                }\n            } else {\n                if (sourceCoord.x >= 0.0) {\n                    sourceCoord = vec2(sourceCoord.x - inSize.x, sourceCoord.y);\n                } else {\n                    sourceCoord = vec2(sourceCoord.x + inSize.x, sourceCoord.y);\n                }\n            }\n        }\n        vec4 outColor = vec4(0, 0, 0, 1);\n        float influence = motionBlurCalculateInfluence(int(numSamplesInput), numSamplesInput);\n        outColor += texture2D(inputImageTexture,  sourceCoord / inSize) * influence;\n    \n        vec2 offsetSegment = velocity / vec2(numSamplesInput);\n        vec2 offset = offsetSegment;\n    \n        for (int i = int(numSamplesInput) - 1; i >= 0; i--) {\n            float weight = motionBlurCalculateInfluence(i, numSamplesInput);\n    \n            vec2 sampleCoord1 = (vec2(sourceCoord) + offset) / inSize;\n            vec2 sampleCoord2 = (vec2(sourceCoord) - offset) / inSize;\n    \n            outColor += texture2D(inputImageTexture,  sampleCoord1) * weight;\n            outColor += texture2D(inputImageTexture,  sampleCoord2) * weight;\n    \n            offset += offsetSegment;\n        }\n        outColor.a = 1.0;\n        gl_FragColor = outColor;\n      }\n        "));
        // Names must match the fragment shader's declarations; numSamplesInput is a float there,
        // so SlidePass sends its count with glUniform1f.
        angleLocation = GLES20.glGetUniformLocation(getProgramId(), "angle");
        blurRadiusLocation = GLES20.glGetUniformLocation(getProgramId(), "blurRadius");
        movementLocation = GLES20.glGetUniformLocation(getProgramId(), "movement");
        numSamplesLocation = GLES20.glGetUniformLocation(getProgramId(), "numSamplesInput");
        remirrorLocation = GLES20.glGetUniformLocation(getProgramId(), "remirror");
    }

    public final int getAngleLocation() {
        return angleLocation;
    }

    public final int getBlurRadiusLocation() {
        return blurRadiusLocation;
    }

    public final int getMovementLocation() {
        return movementLocation;
    }

    public final int getNumSamplesLocation() {
        return numSamplesLocation;
    }

    public final int getRemirrorLocation() {
        return remirrorLocation;
    }

}
