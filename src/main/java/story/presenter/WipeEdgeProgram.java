/*
 * Compiles a shader that keeps the input's colour and replaces its alpha with a soft wipe edge,
 * and caches the direction, thickness and ratio uniform locations that DirectionalWipePass fills.
 * Pixels on one side of the edge get alpha 0 and those on the other get 1, with an eased ramp
 * across a band as wide as the thickness.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.ShaderProgram;

public final class WipeEdgeProgram extends ShaderProgram {
    private int directionLocation;
    private int thicknessLocation;
    private int ratioLocation;
    private static final String vertexShader = "\n    attribute highp vec2 posAttr;\n    attribute highp vec2 inCommingTexCoordAttr;\n    varying highp vec2 inCommingTexCoord;\n    attribute highp vec2 outGoingTexCoordAttr;\n    varying highp vec2 outGoingTexCoord;\n    void main()\n    {\n       inCommingTexCoord = inCommingTexCoordAttr;\n       outGoingTexCoord = outGoingTexCoordAttr;\n       gl_Position = vec4(posAttr, 0, 1);\n    }\n        ";
    /**
     * With thickness 0.4, w is 1.4 and halfT is 0.2, so for direction 0 the edge centre is 1.4 ×
     * ratio - 0.2. Ratio 0 gives a band of -0.4 to 0 (every pixel alpha 1), ratio 0.5 a band of
     * 0.3 to 0.7, and ratio 1 a band of 1.0 to 1.4 (every pixel alpha 0). Directions 1 and 3 use 1
     * - ratio and invert the alpha, and directions 2 and 3 measure along y. Inside the band the
     * position is eased by a cubic that gives 0.5 at the middle.
     */
    private static final String fragmentShader = "\nprecision mediump float;\nuniform sampler2D inComingsampler;\nuniform sampler2D goingSampler;\nvarying highp vec2 inCommingTexCoord;\nvarying highp vec2 outGoingTexCoord;\nuniform int inputWidth;\nuniform int inputHeight;\n        \n#define uv0 inCommingTexCoord\n#define inputImageTexture goingSampler\n#define inputImageTexture2 inComingsampler\n#define textureWidth float(inputWidth)\n#define textureHeight float(inputHeight)\n\n#define textureCoordinate uv0\n\nuniform lowp float progress;\n\nuniform lowp float direction;\nuniform lowp float thickness;\nuniform lowp float ratio;\n\n#define PI 3.1415926\n\nfloat easeInOutCubic(float t)\n{ // fixed\n    return t < 0.5 ? 4. * t * t * t : (t - 1.) * (2. * t - 2.) * (2. * t - 2.) + 1.;\n}\n\nvoid main()\n{\n    vec2 inSize = vec2(textureWidth, textureHeight);\n    vec2 gid = vec2(textureWidth * uv0.x, textureHeight * uv0.y);\n    \n    vec2 textureSize = inSize;\n    vec2 textureCoord = uv0;\n\n    vec4 inColor = texture2D(inputImageTexture, textureCoord);\n\n    float w = thickness + 1.;\n    float halfT = thickness * 0.5;\n    float alpha;\n    if (direction == 0. || direction == 2.) { // left_to_right or top_to_bottom\n        float center = w * ratio - halfT;\n        float minX = center - halfT;\n        float maxX = center + halfT;\n        float x = direction == 0. ? textureCoord.x : textureCoord.y;\n        if (x < minX) {\n            alpha = 0.;\n        } else if (x > maxX) {\n            alpha = 1.;\n        } else {\n            float r = (x - minX) / thickness;\n            alpha = easeInOutCubic(r);\n        }\n\n    } else { // right_to_left or bottom_to_top\n        float center = w * (1.0 - ratio) - halfT;\n        float minX = center - halfT;\n        float maxX = center + halfT;\n        float x = direction == 1. ? textureCoord.x : textureCoord.y;\n        if (x < minX) {\n            alpha = 1.;\n        } else if (x > maxX) {\n            alpha = 0.;\n        } else {\n            float r = (x - minX) / thickness;\n            alpha = 1.0 - easeInOutCubic(r);\n        }\n    }\n    gl_FragColor = vec4(inColor.rgb, alpha);\n}\n\n        ";

    public WipeEdgeProgram() {
        // Start at -1, the location GL reports for a missing uniform.
        this.directionLocation = -1;
        this.thicknessLocation = -1;
        this.ratioLocation = -1;

        // The program must be linked before the uniform locations can be read.
        setProgramId(loadProgram(vertexShader, fragmentShader));
        this.directionLocation = GLES20.glGetUniformLocation(this.getProgramId(), "direction");
        this.thicknessLocation = GLES20.glGetUniformLocation(this.getProgramId(), "thickness");
        this.ratioLocation = GLES20.glGetUniformLocation(this.getProgramId(), "ratio");
    }

    public final int getDirectionLocation() {
        return this.directionLocation;
    }

    public final int getThicknessLocation() {
        return this.thicknessLocation;
    }

    public final int getRatioLocation() {
        return this.ratioLocation;
    }
}
