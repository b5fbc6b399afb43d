/*
 * Compiles the GLSL program for the bounds transition and looks up its uniform locations once. The
 * fragment shader turns each texture coordinate into a pixel position. Inside bounds1 it samples
 * the outgoing frame, and inside bounds2 the incoming frame, each through its own 3x3 matrix and
 * tinted by its own color. Everything else gets one of four corner colors. UniformBinder reads the
 * locations through the getters to upload per-frame values.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.ShaderProgram;

public final class ColorBoundsProgram extends ShaderProgram {
    private int bounds1Location;
    private int bounds2Location;
    private int blColorLocation;
    private int brColorLocation;
    private int color1Location;
    private int color2Location;
    private int matrix1Location;
    private int matrix2Location;
    private int tlColorLocation;
    private int trColorLocation;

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

    public final int getColor1Location() {
        return this.color1Location;
    }

    public final int getColor2Location() {
        return this.color2Location;
    }

    public final int getTlColorLocation() {
        return this.tlColorLocation;
    }

    public final int getTrColorLocation() {
        return this.trColorLocation;
    }

    public final int getBlColorLocation() {
        return this.blColorLocation;
    }

    public final int getBrColorLocation() {
        return this.brColorLocation;
    }

    public ColorBoundsProgram() {
        // -1 is what glGetUniformLocation returns for a name that is not an active uniform, and GL
        // ignores uploads to location -1, so a missing uniform turns its upload into a no-op.
        this.bounds1Location = -1;
        this.matrix1Location = -1;
        this.bounds2Location = -1;
        this.matrix2Location = -1;
        this.color1Location = -1;
        this.color2Location = -1;
        this.tlColorLocation = -1;
        this.trColorLocation = -1;
        this.blColorLocation = -1;
        this.brColorLocation = -1;
        // Bounds hold x, y, width, height in pixels, and containment is half-open, so x + width is
        // outside. vec3(gid,1) times a column-filled mat3 reads the nine floats as rows: x' = m0*x
        // + m1*y + m2, y' = m3*x + m4*y + m5. bounds1 is tested first and wins where the
        // rectangles overlap. moveAlpha blends rgb toward the tint by its alpha and keeps the
        // frame's alpha. Other pixels whose y is past the bottom of bounds2 choose tl or tr by
        // bounds1.x; the rest choose bl or br by bounds2.x.
        setProgramId(loadProgram("\n    attribute highp vec2 posAttr;\n    attribute highp vec2 inCommingTexCoordAttr;\n    varying highp vec2 inCommingTexCoord;\n    attribute highp vec2 outGoingTexCoordAttr;\n    varying highp vec2 outGoingTexCoord;\n    void main()\n    {\n       inCommingTexCoord = inCommingTexCoordAttr;\n       outGoingTexCoord = outGoingTexCoordAttr;\n       gl_Position = vec4(posAttr, 0, 1);\n    }\n        ", "\nprecision mediump float;\nuniform sampler2D inComingsampler;\nuniform sampler2D goingSampler;\nvarying highp vec2 inCommingTexCoord;\nvarying highp vec2 outGoingTexCoord;\nuniform int inputWidth;\nuniform int inputHeight;\n        \n#define uv0 inCommingTexCoord\n#define inputImageTexture goingSampler\n#define inputImageTexture2 inComingsampler\n#define textureWidth float(inputWidth)\n#define textureHeight float(inputHeight)\n\n#define textureCoordinate uv0\n\nuniform lowp float progress;\n\nuniform float bounds1List[4];\nuniform float matrix1List[9];\nuniform float bounds2List[4];\nuniform float matrix2List[9];\n\nuniform float color1List[4];\nuniform float color2List[4];\nuniform float tlColorList[4];\nuniform float trColorList[4];\nuniform float blColorList[4];\nuniform float brColorList[4];\n\nstruct Matrix2D {\n    float a; float b; float c; float d; float x; float y;\n};\n\nmat3 getMat3(float m[9]) {\n    mat3 mat = mat3(m[0], m[1], m[2], m[3], m[4], m[5], m[6], m[7], m[8]);\n    return mat;\n}\n\nvec4 getVec4(float m[4]) {\n    vec4 v;\n    v.r = m[0];\n    v.g = m[1];\n    v.b = m[2];\n    v.a = m[3];\n    return v;\n}\n\nvec4 moveAlpha(vec4 base, vec4 overlay, float mixValue) {\n    return vec4(mix(base.rgb, overlay.rgb, overlay.a * mixValue), base.a);\n}\n\nbool moveContains(vec4 bounds, vec2 gid)\n{\n    float w = bounds.z;\n    float h = bounds.w;\n    float minX = bounds.x;\n    float minY = bounds.y;\n    float maxX = bounds.x + w;\n    float maxY = bounds.y + h;\n    return (gid.x >= minX && gid.x < maxX && gid.y >= minY && gid.y < maxY);\n}\n\nvoid main()\n{\n    vec2 inSize = vec2(textureWidth, textureHeight);\n    vec2 gid = vec2(textureWidth * uv0.x, textureHeight * uv0.y);\n\n    vec2 uv = uv0;\n    \n    vec4 result;\n    vec4 bounds1 = getVec4(bounds1List);\n    vec4 bounds2 = getVec4(bounds2List);\n    mat3 matrix1 = getMat3(matrix1List);\n    mat3 matrix2 = getMat3(matrix2List);\n    vec4 color1 = getVec4(color1List);\n    vec4 color2 = getVec4(color2List);\n    vec4 tlColor = getVec4(tlColorList);\n    vec4 trColor = getVec4(trColorList);\n    vec4 blColor = getVec4(blColorList);\n    vec4 brColor = getVec4(brColorList);\n    \n    if (moveContains(bounds1, vec2(gid))) {\n        vec3 coord1 = vec3(gid, 1) * matrix1;\n        vec2 coord = vec2(coord1.x - bounds1.x / bounds1.z, coord1.y - bounds1.y / bounds1.w);\n        vec4 baseColor = texture2D(inputImageTexture, coord);\n        result = moveAlpha(baseColor, color1, 1.0);\n\n    } else if (moveContains(bounds2, vec2(gid))) {\n        vec3 coord2 = vec3(gid, 1) * matrix2;\n        vec2 coord = vec2(coord2.x - bounds2.x / bounds2.z, coord2.y - bounds2.y / bounds2.w);\n        vec4 baseColor = texture2D(inputImageTexture2, coord);\n        result = moveAlpha(baseColor, color2, 1.0);\n\n    } else {\n        if (gid.y > bounds2.y + bounds2.w) {\n            if (gid.x < bounds1.x) {\n                result = tlColor;\n            } else {\n                result = trColor;\n            }\n        } else {\n            if (gid.x < bounds2.x) {\n                result = blColor;\n            } else {\n                result = brColor;\n            }\n        }\n    }\n    \n    gl_FragColor = result;\n}\n        "));
        // Lookups read getProgramId, so they must follow setProgramId.
        this.bounds1Location = GLES20.glGetUniformLocation(getProgramId(), "bounds1List");
        this.matrix1Location = GLES20.glGetUniformLocation(getProgramId(), "matrix1List");
        this.bounds2Location = GLES20.glGetUniformLocation(getProgramId(), "bounds2List");
        this.matrix2Location = GLES20.glGetUniformLocation(getProgramId(), "matrix2List");
        this.color1Location = GLES20.glGetUniformLocation(getProgramId(), "color1List");
        this.color2Location = GLES20.glGetUniformLocation(getProgramId(), "color2List");
        this.tlColorLocation = GLES20.glGetUniformLocation(getProgramId(), "tlColorList");
        this.trColorLocation = GLES20.glGetUniformLocation(getProgramId(), "trColorList");
        this.blColorLocation = GLES20.glGetUniformLocation(getProgramId(), "blColorList");
        this.brColorLocation = GLES20.glGetUniformLocation(getProgramId(), "brColorList");
    }
}
