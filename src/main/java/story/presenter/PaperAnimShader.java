/*
 * Compiles a vertex and fragment program through loadProgram and caches the locations of four of
 * its uniforms, which the getters hand to the drawing code that sets them. The lookups are GLES20
 * calls, so the constructor needs a current GL context on its thread. A location stays -1 when the
 * name is not an active uniform; the samplers, inputWidth and inputHeight are not looked up here.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.ShaderProgram;

/**
 * Tear-paper pass: the paper frame (paperTexture, unit 2) is laid over the canvas by transform, a
 * forward paper-to-canvas fit. Where the paper's alpha is above coverage the outgoing frame stays,
 * below it the incoming frame shows, and the torn edge (edgeSoftness wide) is tinted with noise.
 */
public final class PaperAnimShader extends ShaderProgram {
    private int transformLocation = -1;
    private int noiseLocation = -1;
    private int edgeSoftnessLocation = -1;
    private int coverageLocation = -1;

    /**
     * The vertex stage passes both texture coordinates through and uses posAttr as clip-space x
     * and y. In the fragment stage, gid is the canvas pixel, and toPaper undoes the affine fit
     * stored column-major in transform (linear part at 0, 1, 3, 4, offset at 6, 7), so a·d − b·c
     * must not be 0. With an identity linear part and offset (100, 50), canvas pixel (460, 252.5)
     * maps to paper pixel (360, 202.5), sampled at (0.5, 0.5) of the 720×405 paper.
     */
    public PaperAnimShader() {
        // keep rises from 0 to 1 as paper alpha crosses coverage ± edgeSoftness/2, and the noise
        // tint 0.6·edge peaks where keep is 0.5. With coverage 0.5 and edgeSoftness 0.2, alpha 0.5
        // gives 40% frame blend and 60% noise colour, while alpha 0.6 or more shows only the
        // outgoing frame.
        setProgramId(loadProgram("\n"
                + "attribute highp vec2 posAttr;\n"
                + "attribute highp vec2 inCommingTexCoordAttr;\n"
                + "varying highp vec2 inCommingTexCoord;\n"
                + "attribute highp vec2 outGoingTexCoordAttr;\n"
                + "varying highp vec2 outGoingTexCoord;\n"
                + "void main()\n"
                + "{\n"
                + "    inCommingTexCoord = inCommingTexCoordAttr;\n"
                + "    outGoingTexCoord = outGoingTexCoordAttr;\n"
                + "    gl_Position = vec4(posAttr, 0, 1);\n"
                + "}\n",
                "\n"
                + "precision mediump float;\n"
                + "uniform sampler2D inComingsampler;\n"
                + "uniform sampler2D goingSampler;\n"
                + "uniform sampler2D paperTexture;\n"
                + "varying highp vec2 inCommingTexCoord;\n"
                + "varying highp vec2 outGoingTexCoord;\n"
                + "uniform int inputWidth;\n"
                + "uniform int inputHeight;\n"
                + "uniform float transform[9];\n"
                + "uniform float noise[4];\n"
                + "uniform float edgeSoftness;\n"
                + "uniform float coverage;\n"
                + "const vec2 paperSize = vec2(720.0, 405.0);\n"
                + "vec2 toPaper(vec2 p)\n"
                + "{\n"
                + "    float a = transform[0];\n"
                + "    float b = transform[1];\n"
                + "    float c = transform[3];\n"
                + "    float d = transform[4];\n"
                + "    vec2 q = p - vec2(transform[6], transform[7]);\n"
                + "    return vec2(d * q.x - c * q.y, a * q.y - b * q.x) / (a * d - b * c);\n"
                + "}\n"
                + "void main()\n"
                + "{\n"
                + "    vec2 gid = inCommingTexCoord * vec2(float(inputWidth), float(inputHeight));\n"
                + "    float paper = texture2D(paperTexture, toPaper(gid) / paperSize).a;\n"
                + "    float keep = smoothstep(coverage - 0.5 * edgeSoftness, coverage + 0.5 * edgeSoftness, paper);\n"
                + "    float edge = 1.0 - abs(2.0 * keep - 1.0);\n"
                + "    vec4 color = mix(texture2D(inComingsampler, inCommingTexCoord), texture2D(goingSampler, outGoingTexCoord), keep);\n"
                + "    gl_FragColor = vec4(mix(color.rgb, vec3(noise[0], noise[1], noise[2]), 0.6 * edge), 1.0);\n"
                + "}\n"));
        this.transformLocation = GLES20.glGetUniformLocation(getProgramId(), "transform");
        this.noiseLocation = GLES20.glGetUniformLocation(getProgramId(), "noise");
        this.edgeSoftnessLocation = GLES20.glGetUniformLocation(getProgramId(), "edgeSoftness");
        this.coverageLocation = GLES20.glGetUniformLocation(getProgramId(), "coverage");
    }

    public final int getTransformLocation() {
        return this.transformLocation;
    }

    public final int getNoiseLocation() {
        return this.noiseLocation;
    }

    public final int getEdgeSoftnessLocation() {
        return this.edgeSoftnessLocation;
    }

    public final int getCoverageLocation() {
        return this.coverageLocation;
    }
}
