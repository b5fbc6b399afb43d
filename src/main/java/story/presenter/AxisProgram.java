/*
 * Compiles a shader that smears one line of the source across the whole frame. Each output pixel
 * copies the texel at the frame's centre column or centre row, chosen by the axis uniform. The
 * constructor links the program and then looks up the axis uniform's location for AxisPass to
 * fill.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.ShaderProgram;

public final class AxisProgram extends ShaderProgram {
    /**
     * Stays -1 if the uniform is missing, and GL ignores uniform uploads to location -1.
     */
    private int axisLocation;
    private static final String vertexShader = "\n    attribute highp vec2 posAttr;\n    attribute highp vec2 inCommingTexCoordAttr;\n    varying highp vec2 inCommingTexCoord;\n    attribute highp vec2 outGoingTexCoordAttr;\n    varying highp vec2 outGoingTexCoord;\n    void main()\n    {\n        inCommingTexCoord = inCommingTexCoordAttr;\n        outGoingTexCoord = outGoingTexCoordAttr;\n        gl_Position = vec4(posAttr, 0, 1);\n    }\n    ";
    /**
     * With axis 0 the sample x is center.x / width, for example 540 / 1080 = 0.5, while y follows
     * the pixel, so every column repeats the middle one. Any other axis value fixes y at 0.5
     * instead.
     */
    private static final String fragmentShader = "\n        precision mediump float;\nuniform sampler2D inComingsampler;\nuniform sampler2D goingSampler;\nvarying highp vec2 inCommingTexCoord;\nvarying highp vec2 outGoingTexCoord;\nuniform int inputWidth;\nuniform int inputHeight;\nuniform lowp float progress;\n\nuniform lowp float axis;\n        \n#define uv0 inCommingTexCoord\n#define inputImageTexture goingSampler\n#define inputImageTexture2 inComingsampler\n#define textureWidth float(inputWidth)\n#define textureHeight float(inputHeight)\n\n#define textureCoordinate uv0\n\n\n\n#define PI 3.1415926\n\nvoid main()\n{\n    vec2 center = vec2(vec2(textureWidth, textureHeight) / 2.0);\n    vec2 gid = vec2(textureWidth * uv0.x, textureHeight * uv0.y);\n\n    vec4 outColor;\n    if (axis == 0.) { // horizontal\n        outColor = texture2D(inputImageTexture, vec2(center.x / textureWidth, gid.y / textureHeight));\n    } else {\n        outColor = texture2D(inputImageTexture, vec2(gid.x / textureWidth, center.y / textureHeight));\n    }\n    gl_FragColor = outColor;\n}\n\n        ";

    public final int getAxisLocation() {
        return this.axisLocation;
    }

    public AxisProgram() {
        this.axisLocation = -1;
        setProgramId(loadProgram(vertexShader, fragmentShader));
        this.axisLocation = GLES20.glGetUniformLocation(this.getProgramId(), "axis");
    }
}
