/*
 * Compiles a two-texture GLSL ES 2.0 program that blends an incoming frame over an outgoing one,
 * then keeps the locations of its four custom uniforms. The vertex stage maps positions through
 * one 3x3 matrix and both texture coordinate sets through another. The fragment stage samples both
 * frames, picks a blend formula by the rounded mode and mixes the result with the outgoing color
 * by intensity. Callers set these uniforms through the getters' locations while this program is
 * the current one, since glUniform calls affect only the program in use.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.ShaderProgram;

/**
 * Blends the incoming frame over the outgoing one in a BlendMode (by ordinal; modes without a
 * formula here draw the incoming frame as normal does), faded in by intensity. Both transforms are
 * column-major 3x3 affine matrices: vertexTransform for positions, textureTransform for texture
 * coordinates.
 */
public final class AlphaProgram extends ShaderProgram {
    /**
     * Like the other three, this stays -1 when the linked program has no such active uniform, and
     * glUniform calls at -1 are silently ignored. For the float[9] arrays the location names
     * element 0, so one glUniform1fv call with count 9 fills the whole matrix.
     */
    private int vertexTransformLocation = -1;
    private int textureTransformLocation = -1;
    /**
     * The float is rounded in the shader by adding 0.5 and truncating, so 4.9999 and 5.0 both
     * select mode 5, which takes the per-channel max. Numbers with no branch, such as 4 or 9, fall
     * through to returning the incoming color unchanged.
     */
    private int blendModeLocation = -1;
    /**
     * Mixes the outgoing color toward the blended one, so 0 leaves the outgoing frame and 1 gives
     * the full blend. For example, with base 0.8, blended 0.4 and intensity 0.25, the result is
     * 0.8 + 0.25 × (0.4 − 0.8) = 0.7. The output alpha is always 1.
     */
    private int intensityLocation = -1;

    public AlphaProgram() {
        // loadProgram takes the vertex source first and then the fragment source. In apply,
        // entries 0 and 1 are the first column, 3 and 4 the second, and 6 and 7 the translation;
        // entries 2, 5 and 8 are never read. For example, m = [2,0,0, 0,2,0, -1,-1,1] maps (0.5,
        // 0.5) to (0, 0). The divide-based modes clamp their divisor to 0.001, so in mode 2 with
        // top 0 and base 0.5 the result is 1 − min(500, 1) = 0 rather than a division by zero.
        setProgramId(loadProgram("\n"
                + "attribute highp vec2 posAttr;\n"
                + "attribute highp vec2 inCommingTexCoordAttr;\n"
                + "varying highp vec2 inCommingTexCoord;\n"
                + "attribute highp vec2 outGoingTexCoordAttr;\n"
                + "varying highp vec2 outGoingTexCoord;\n"
                + "uniform float vertexTransform[9];\n"
                + "uniform float textureTransform[9];\n"
                + "vec2 apply(float m[9], vec2 p)\n"
                + "{\n"
                + "    return vec2(m[0] * p.x + m[3] * p.y + m[6], m[1] * p.x + m[4] * p.y + m[7]);\n"
                + "}\n"
                + "void main()\n"
                + "{\n"
                + "    inCommingTexCoord = apply(textureTransform, inCommingTexCoordAttr);\n"
                + "    outGoingTexCoord = apply(textureTransform, outGoingTexCoordAttr);\n"
                + "    gl_Position = vec4(apply(vertexTransform, posAttr), 0, 1);\n"
                + "}\n",
                "\n"
                + "precision mediump float;\n"
                + "uniform sampler2D inComingsampler;\n"
                + "uniform sampler2D goingSampler;\n"
                + "varying highp vec2 inCommingTexCoord;\n"
                + "varying highp vec2 outGoingTexCoord;\n"
                + "uniform float blendMode;\n"
                + "uniform float intensity;\n"
                + "vec3 blend(vec3 base, vec3 top, int mode)\n"
                + "{\n"
                + "    if (mode == 0) return min(base, top);\n"
                + "    if (mode == 1) return base * top;\n"
                + "    if (mode == 2) return 1.0 - min((1.0 - base) / max(top, 0.001), 1.0);\n"
                + "    if (mode == 3) return max(base + top - 1.0, 0.0);\n"
                + "    if (mode == 5) return max(base, top);\n"
                + "    if (mode == 6 || mode == 38) return 1.0 - (1.0 - base) * (1.0 - top);\n"
                + "    if (mode == 7) return min(base / max(1.0 - top, 0.001), 1.0);\n"
                + "    if (mode == 8 || mode == 37) return min(base + top, 1.0);\n"
                + "    if (mode == 10) return mix(2.0 * base * top, 1.0 - 2.0 * (1.0 - base) * (1.0 - top), step(0.5, base));\n"
                + "    if (mode == 11) return mix(2.0 * base * top + base * base * (1.0 - 2.0 * top), sqrt(base) * (2.0 * top - 1.0) + 2.0 * base * (1.0 - top), step(0.5, top));\n"
                + "    if (mode == 12) return mix(2.0 * base * top, 1.0 - 2.0 * (1.0 - base) * (1.0 - top), step(0.5, top));\n"
                + "    if (mode == 17) return abs(base - top);\n"
                + "    if (mode == 18) return base + top - 2.0 * base * top;\n"
                + "    if (mode == 19) return max(base - top, 0.0);\n"
                + "    if (mode == 20) return min(base / max(top, 0.001), 1.0);\n"
                + "    if (mode == 30) return 1.0 - abs(1.0 - base - top);\n"
                + "    if (mode == 35) return (base + top) * 0.5;\n"
                + "    return top;\n"
                + "}\n"
                + "void main()\n"
                + "{\n"
                + "    vec4 base = texture2D(goingSampler, outGoingTexCoord);\n"
                + "    vec4 top = texture2D(inComingsampler, inCommingTexCoord);\n"
                + "    gl_FragColor = vec4(mix(base.rgb, blend(base.rgb, top.rgb, int(blendMode + 0.5)), intensity), 1.0);\n"
                + "}\n"));
        // The lookups need the linked id, so setProgramId must run first. They happen only here,
        // once.
        this.vertexTransformLocation = GLES20.glGetUniformLocation(getProgramId(), "vertexTransform");
        this.textureTransformLocation = GLES20.glGetUniformLocation(getProgramId(), "textureTransform");
        this.blendModeLocation = GLES20.glGetUniformLocation(getProgramId(), "blendMode");
        this.intensityLocation = GLES20.glGetUniformLocation(getProgramId(), "intensity");
    }

    public final int getVertexTransformLocation() {
        return this.vertexTransformLocation;
    }

    public final int getTextureTransformLocation() {
        return this.textureTransformLocation;
    }

    public final int getBlendModeLocation() {
        return this.blendModeLocation;
    }

    public final int getIntensityLocation() {
        return this.intensityLocation;
    }
}
