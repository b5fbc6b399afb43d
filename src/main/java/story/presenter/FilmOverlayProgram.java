/*
 * Builds the shader that places the outgoing frame in one rect and the incoming frame in a second
 * rect of the output, each darkened by a shared overlay texture. For every pixel the fragment
 * shader tests the first rect, then the second. It maps the pixel through that rect's 3x3 matrix
 * into texture coordinates and samples the frame and the overlay there. Pixels in neither rect
 * become opaque black. The constructor compiles the program, then looks up the uniform locations
 * that FilmOverlayRenderer uploads before each draw.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.ShaderProgram;

/**
 * Shader program that draws both frames inside their bounds, darkened by a film overlay texture.
 */
public final class FilmOverlayProgram extends ShaderProgram {

    /**
     * These uniform locations stay -1 until the lookups at the end of the constructor, and GL
     * ignores uploads to location -1.
     */
    private int bounds1Location;
    private int matrix1Location;
    private int bounds2Location;
    private int matrix2Location;
    private int overlayAlphaLocation;


    /**
     * These getters feed FilmOverlayRenderer.onComplete. It uploads 4 floats to each bounds array
     * and fills each matrix array from AffineTransform.toFloatArray.
     */
    public final int getBounds1Location() {
        return this.bounds1Location;
    }

    public final int getMatrix1Location() {
        return this.matrix1Location;
    }

    public final int getBounds2Location() {
        return this.bounds2Location;
    }

    public final int getMatrix2Location() {
        return this.matrix2Location;
    }

    public final int getOverlayAlphaLocation() {
        return this.overlayAlphaLocation;
    }

    public FilmOverlayProgram() {
        super();
        bounds1Location = -1;
        matrix1Location = -1;
        bounds2Location = -1;
        matrix2Location = -1;
        overlayAlphaLocation = -1;
        // The shader works in pixels: gid is uv0 times the inputWidth and inputHeight uniforms,
        // which this class does not set. At 1920x1080, uv0 (0.5, 0.5) gives gid (960, 540). Each
        // bounds array holds x, y, width, height, and filmContains includes the min edge but
        // excludes the max edge. The first rect is tested first, so where the rects overlap the
        // outgoing frame (goingSampler) wins. getMat3 fills the mat3 column by column and gid is
        // multiplied as a row vector, so coord.x is m[0]*gid.x + m[1]*gid.y + m[2].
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
                        + "uniform float bounds1List[4];\n"
                        + "uniform float matrix1List[9];\n"
                        + "uniform float bounds2List[4];\n"
                        + "uniform float matrix2List[9];\n"
                        + "uniform sampler2D overlayTexture;\n"
                        + "uniform lowp float overlayAlpha;\n"
                        + "\n"
                        + "struct Matrix2D {\n"
                        + "    float a; float b; float c; float d; float x; float y;\n"
                        + "};\n"
                        + "\n"
                        + "mat3 getMat3(float m[9]) {\n"
                        + "    mat3 mat = mat3(m[0], m[1], m[2], m[3], m[4], m[5], m[6], m[7], m[8]);\n"
                        + "    return mat;\n"
                        + "}\n"
                        + "\n"
                        + "vec4 getVec4(float m[4]) {\n"
                        + "    vec4 v;\n"
                        + "    v.r = m[0];\n"
                        + "    v.g = m[1];\n"
                        + "    v.b = m[2];\n"
                        + "    v.a = m[3];\n"
                        + "    return v;\n"
                        + "}\n"
                        + "\n"
                        + "vec4 filmAlpha(vec4 base, vec4 overlay, float mixValue) {\n"
                        + "    return vec4(mix(base.rgb, vec3(0, 0, 0), overlay.g * mixValue), base.a);\n"
                        + "}\n"
                        + "\n"
                        + "bool filmContains(vec4 bounds, vec2 gid)\n"
                        + "{\n"
                        + "    float w = bounds.z;\n"
                        + "    float h = bounds.w;\n"
                        + "    float minX = bounds.x;\n"
                        + "    float minY = bounds.y;\n"
                        + "    float maxX = bounds.x + w;\n"
                        + "    float maxY = bounds.y + h;\n"
                        + "    return (gid.x >= minX && gid.x < maxX && gid.y >= minY && gid.y < maxY);\n"
                        + "}\n"
                        + "\n"
                        + "void main()\n"
                        + "{\n"
                        + "    vec2 inSize = vec2(textureWidth, textureHeight);\n"
                        + "    vec2 gid = vec2(textureWidth * uv0.x, textureHeight * uv0.y);\n"
                        + "\n"
                        + "    vec2 uv = uv0;\n"
                        + "    \n"
                        + "    vec4 result;\n"
                        + "    vec4 bounds = getVec4(bounds1List);\n"
                        + "    vec4 bounds2 = getVec4(bounds2List);\n"
                        + "    if (filmContains(bounds, vec2(gid))) {\n"
                        + "        vec3 coord1 = vec3(gid, 1) * getMat3(matrix1List);\n"
                        + "        vec2 coord = vec2(coord1.x - bounds.x / bounds.z, coord1.y - bounds.y / bounds.w);\n"
                        + "        vec4 baseColor = texture2D(inputImageTexture, coord);\n"
                        + "        vec4 overlayColor = texture2D(overlayTexture, coord);\n"
                        + "        result = filmAlpha(baseColor, overlayColor, overlayAlpha);\n"
                        + "\n"
                        + "    } else if (filmContains(bounds2, vec2(gid))) {\n"
                        + "        vec3 coord2 = vec3(gid, 1) * getMat3(matrix2List);\n"
                        + "        vec2 coord = vec2(coord2.x - bounds2.x / bounds2.z, coord2.y - bounds2.y / bounds2.w);\n"
                        + "        vec4 baseColor = texture2D(inputImageTexture2, coord);\n"
                        + "        vec4 overlayColor = texture2D(overlayTexture, coord);\n"
                        + "        result = filmAlpha(baseColor, overlayColor, overlayAlpha);\n"
                        + "\n"
                        + "    } else {\n"
                        + "        result = vec4(0, 0, 0, 1);\n"
                        + "    }\n"
                        + "    \n"
                        + "    gl_FragColor = result;\n"
                        + "}\n"
                        + "        "));

        // The lookups need the linked program id set just above, so they must stay after
        // setProgramId.
        bounds1Location = GLES20.glGetUniformLocation(getProgramId(), "bounds1List");
        // Each matrix uniform takes 9 floats. After the multiply, the shader also subtracts
        // bounds.x / bounds.z and bounds.y / bounds.w, so a rect at x 0 leaves coord.x unchanged.
        matrix1Location = GLES20.glGetUniformLocation(getProgramId(), "matrix1List");
        bounds2Location = GLES20.glGetUniformLocation(getProgramId(), "bounds2List");
        matrix2Location = GLES20.glGetUniformLocation(getProgramId(), "matrix2List");
        // overlayAlpha scales the darkening in filmAlpha: rgb moves toward black by overlay.g *
        // overlayAlpha and alpha is kept. Overlay green 0.8 at alpha 0.5 darkens by 40%, and alpha
        // 0 leaves the frame unchanged.
        overlayAlphaLocation = GLES20.glGetUniformLocation(getProgramId(), "overlayAlpha");
    }
}
