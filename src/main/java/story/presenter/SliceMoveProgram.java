/*
 * Compiles a shader pair that cuts the frame into up to eight strips and shifts each strip by its
 * own offset, then caches the uniform locations the slice effect needs. The vertex stage passes
 * both texture coordinates through unchanged. The fragment stage finds the first strip whose
 * bounds contain the pixel's coordinate and moves the sample point by that strip's offset along
 * the chosen direction. It then reads either goingSampler or inComingsampler. Callers upload
 * values through the cached locations while the program is in use.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.ShaderProgram;

public final class SliceMoveProgram extends ShaderProgram {
    /**
     * Each location starts at -1, the value glGetUniformLocation returns for a name that is not an
     * active uniform. OpenGL ignores uploads to -1, so a value sent to an unresolved location is
     * silently dropped.
     */
    private int directionLocation = -1;
    private int useFgTextureLocation = -1;
    private int slice0Location = -1;
    private int slice1Location = -1;
    private int slice2Location = -1;
    private int slice3Location = -1;
    private int slice4Location = -1;
    private int slice5Location = -1;
    private int slice6Location = -1;
    private int slice7Location = -1;

    public SliceMoveProgram() {
        // In the fragment source each sliceNList holds (x, y, offset), where x and y are inclusive
        // lower and upper bounds. Strips are tested in order 0..6, so on overlap the lower index
        // wins, and any pixel outside them takes slice7's offset. Directions 0 and 1 test the y
        // coordinate and shift x (0 subtracts, 1 adds). Directions 2 and 3 test x and shift y (2
        // subtracts, 3 adds). Example: with direction 0, a pixel whose y falls in slice0 with
        // offset 0.3 samples at x - 0.3. A true useFgTexture reads goingSampler, and false reads
        // inComingsampler.
        setProgramId(loadProgram("\n    attribute highp vec2 posAttr;\n    attribute highp vec2 inCommingTexCoordAttr;\n    varying highp vec2 inCommingTexCoord;\n    attribute highp vec2 outGoingTexCoordAttr;\n    varying highp vec2 outGoingTexCoord;\n    void main()\n    {\n       inCommingTexCoord = inCommingTexCoordAttr;\n       outGoingTexCoord = outGoingTexCoordAttr;\n       gl_Position = vec4(posAttr, 0, 1);\n    }\n        ",
                "\nprecision mediump float;\nuniform sampler2D inComingsampler;\nuniform sampler2D goingSampler;\nvarying highp vec2 inCommingTexCoord;\nvarying highp vec2 outGoingTexCoord;\nuniform int inputWidth;\nuniform int inputHeight;\n        \n#define uv0 inCommingTexCoord\n#define inputImageTexture goingSampler\n#define inputImageTexture2 inComingsampler\n#define textureWidth float(inputWidth)\n#define textureHeight float(inputHeight)\n\n#define textureCoordinate uv0\n\nuniform lowp float progress;\nuniform int direction;\nuniform bool useFgTexture;\nuniform float slice0List[3];\nuniform float slice1List[3];\nuniform float slice2List[3];\nuniform float slice3List[3];\nuniform float slice4List[3];\nuniform float slice5List[3];\nuniform float slice6List[3];\nuniform float slice7List[3];\n\nvec3 getVec3(float m[3]) {\n    vec3 v;\n    v.x = m[0];\n    v.y = m[1];\n    v.z = m[2];\n    return v;\n}\n\nbool sliceMoveContains(vec3 slice, float value) {\n    return (value >= slice.x && value <= slice.y);\n}\n\nvoid main()\n{\n    vec2 textureSize = vec2(textureWidth, textureHeight);\n    vec2 textureCoord = uv0;\n    \n    vec3 slice0 = getVec3(slice0List);\n    vec3 slice1 = getVec3(slice1List);\n    vec3 slice2 = getVec3(slice2List);\n    vec3 slice3 = getVec3(slice3List);\n    vec3 slice4 = getVec3(slice4List);\n    vec3 slice5 = getVec3(slice5List);\n    vec3 slice6 = getVec3(slice6List);\n    vec3 slice7 = getVec3(slice7List);\n    \n    float value = (direction == 0 || direction == 1) ? textureCoord.y : textureCoord.x;\n    float ratio = 0.0;\n    if (sliceMoveContains(slice0, value)) {\n        ratio = slice0.z;\n    } else if (sliceMoveContains(slice1, value)) {\n        ratio = slice1.z;\n    } else if (sliceMoveContains(slice2, value)) {\n        ratio = slice2.z;\n    } else if (sliceMoveContains(slice3, value)) {\n        ratio = slice3.z;\n    } else if (sliceMoveContains(slice4, value)) {\n        ratio = slice4.z;\n    } else if (sliceMoveContains(slice5, value)) {\n        ratio = slice5.z;\n    } else if (sliceMoveContains(slice6, value)) {\n        ratio = slice6.z;\n    } else { // use slice7\n        ratio = slice7.z;\n    }\n    \n    if (direction == 0) {\n        textureCoord.x -= ratio;\n    } else if (direction == 1) {\n        textureCoord.x += ratio;\n    } else if (direction == 2) {\n        textureCoord.y -= ratio;\n    } else {\n        textureCoord.y += ratio;\n    }\n    \n    if (useFgTexture) {\n        gl_FragColor = texture2D(inputImageTexture, textureCoord);\n    } else {\n        gl_FragColor = texture2D(inputImageTexture2, textureCoord);\n    }\n}\n        "));
        // These lookups come after setProgramId because each one reads the id back through
        // getProgramId.
        this.directionLocation = GLES20.glGetUniformLocation(this.getProgramId(), "direction");
        this.useFgTextureLocation = GLES20.glGetUniformLocation(this.getProgramId(), "useFgTexture");
        this.slice0Location = GLES20.glGetUniformLocation(this.getProgramId(), "slice0List");
        this.slice1Location = GLES20.glGetUniformLocation(this.getProgramId(), "slice1List");
        this.slice2Location = GLES20.glGetUniformLocation(this.getProgramId(), "slice2List");
        this.slice3Location = GLES20.glGetUniformLocation(this.getProgramId(), "slice3List");
        this.slice4Location = GLES20.glGetUniformLocation(this.getProgramId(), "slice4List");
        this.slice5Location = GLES20.glGetUniformLocation(this.getProgramId(), "slice5List");
        this.slice6Location = GLES20.glGetUniformLocation(this.getProgramId(), "slice6List");
        this.slice7Location = GLES20.glGetUniformLocation(this.getProgramId(), "slice7List");
    }

    public final int getDirectionLocation() {
        return this.directionLocation;
    }

    public final int getUseFgTextureLocation() {
        return this.useFgTextureLocation;
    }

    /**
     * Each slice getter returns the location of a float[3] array uniform, which is filled with
     * glUniform1fv and a count of 3.
     */
    public final int getSlice0Location() {
        return this.slice0Location;
    }

    public final int getSlice1Location() {
        return this.slice1Location;
    }

    public final int getSlice2Location() {
        return this.slice2Location;
    }

    public final int getSlice3Location() {
        return this.slice3Location;
    }

    public final int getSlice4Location() {
        return this.slice4Location;
    }

    public final int getSlice5Location() {
        return this.slice5Location;
    }

    public final int getSlice6Location() {
        return this.slice6Location;
    }

    public final int getSlice7Location() {
        return this.slice7Location;
    }
}
