/*
 * Builds a shader program that samples goingSampler at coordinates scaled around the centre, by a
 * factor that depends on each pixel's distance from the centre and on the scale uniform. It keeps
 * that uniform's location so callers can set it.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.ShaderProgram;

public final class ScaleProgram extends ShaderProgram {
    private int scaleLocation = -1;

    public ScaleProgram() {
        // Each pixel's factor is 1 + ((0.5 - dist)/0.5)·scale, so it is 1 + scale at the centre, 1
        // at distance 0.5, and below 1 beyond that. With scale 0.2, uv (0.75, 0.5) has dist 0.25
        // and factor 1.1, and samples at x = 0.5 + 0.25·1.1 = 0.775.
        setProgramId(loadProgram("\n    attribute highp vec2 posAttr;\n    attribute highp vec2 inCommingTexCoordAttr;\n    varying highp vec2 inCommingTexCoord;\n    attribute highp vec2 outGoingTexCoordAttr;\n    varying highp vec2 outGoingTexCoord;\n    void main()\n    {\n       inCommingTexCoord = inCommingTexCoordAttr;\n       outGoingTexCoord = outGoingTexCoordAttr;\n       gl_Position = vec4(posAttr, 0, 1);\n    }\n        ", "\nprecision mediump float;\nuniform sampler2D inComingsampler;\nuniform sampler2D goingSampler;\nvarying highp vec2 inCommingTexCoord;\nvarying highp vec2 outGoingTexCoord;\nuniform int inputWidth;\nuniform int inputHeight;\n        \n#define uv0 inCommingTexCoord\n#define inputImageTexture goingSampler\n#define inputImageTexture2 inComingsampler\n#define textureWidth float(inputWidth)\n#define textureHeight float(inputHeight)\n\n#define textureCoordinate uv0\n\nuniform lowp float progress;\nuniform float scale;\n\nstruct Matrix2D {\n    float a; float b; float c; float d; float x; float y;\n};\n\nMatrix2D scaleAroundCenter(float scaleX, float scaleY, vec2 center) {\n    float a = scaleX;\n    float b = 0.0;\n    float c = 0.0;\n    float d = scaleY;\n    float x = center.x - center.x * scaleX;\n    float y = center.y - center.y * scaleY;\n    Matrix2D m2d;\n    m2d.a = a;\n    m2d.b = b;\n    m2d.c = c;\n    m2d.d = d;\n    m2d.x = x;\n    m2d.y = y;\n    return m2d;\n}\n\nvec2 matrix2D_multiply(vec2 p, Matrix2D m) {\n    float x = m.a * p.x + m.c * p.y + m.x;\n    float y = m.b * p.x + m.d * p.y + m.y;\n    return vec2(x, y);\n}\n\nvoid main()\n{\n    vec2 center = vec2(0.5);\n    float dist = distance(uv0, center);\n    float percent = 1.0 + ((0.5 - dist) / 0.5) * scale;\n    Matrix2D scaleM = scaleAroundCenter(percent, percent, center);\n    vec2 coordToUse = matrix2D_multiply(uv0, scaleM);\n    vec4 outColor = texture2D(inputImageTexture, coordToUse);\n    gl_FragColor = outColor;\n}\n        "));
        // Looked up after the program id is set. glGetUniformLocation returns -1 when the program
        // has no active scale uniform, so scaleLocation keeps -1 in that case.
        this.scaleLocation = GLES20.glGetUniformLocation(getProgramId(), "scale");
    }

    public final int getScaleLocation() {
        return this.scaleLocation;
    }
}
