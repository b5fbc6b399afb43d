/*
 * Renders a pulsing zoom with a red/green colour split. On each frame, the elapsed effect time is
 * wrapped to a 10-second cycle and passed through a frame timeline, which picks a scale from a
 * 16-entry table. That scale goes to the fragment shader as one uniform. The shader zooms about
 * the centre by that factor and pushes red and green samples apart along the image diagonal,
 * further apart the larger the scale. Uniform locations are looked up after the program is built
 * and before uniforms are applied, and resetLocations clears them again.
 */
package com.garrilia.story.filter;

import android.opengl.GLES20;

import com.meicam.sdk.NvsCustomVideoFx;

import story.presenter.TemplateFilter;
import story.presenter.FrameTimeline;

/**
 * Chromatic split zoom whose scale steps through a table by elapsed effect time.
 */
public final class ChromaticPulseFilter extends TemplateFilter {

    /**
     * Cycle length in seconds; elapsed time is taken modulo this value, and it is also handed to
     * the timeline together with 0.
     */
    private final double period = 10;
    /**
     * Zoom factors by slot: the first eight climb from 1.0 to about 1.295 and the last eight hold
     * at 1.0. With a factor of 1.0 the shader neither zooms nor splits colours, so the pulse rests
     * for the second half of the table.
     */
    private float[] scaleTable = new float[] {
            1.00000f, 1.07031f, 1.13125f, 1.18281f, 1.22500f, 1.25781f, 1.28125f, 1.29531f,
            1.00000f, 1.00000f, 1.00000f, 1.00000f, 1.00000f, 1.00000f, 1.00000f, 1.00000f
    };

    /**
     * Built from scaleTable.length (16), which is known here because scaleTable is initialised
     * above; applyUniforms uses the returned index straight into scaleTable, so it must stay
     * within 0 to 15.
     */
    private final FrameTimeline timer = new FrameTimeline(0, period, scaleTable.length, 30.0f);

    /**
     * Stays -1 until initUniformLocations runs; GLES ignores glUniform calls on location -1, so
     * nothing is set before then.
     */
    private int scaleLocation = -1;

    @Override
    protected int createProgram() {
        String vertexShader = "\n" +
                "attribute highp vec2 position;\n" +
                "attribute highp vec2 inputTextureCoordinate;\n" +
                "varying highp vec2 uv0;\n" +
                "void main()\n" +
                "{\n" +
                "    uv0 = inputTextureCoordinate.xy;\n" +
                "    gl_Position = vec4(position, 0, 1);\n" +
                "}  \n        ";
        // The shader maps pixel p to centre + (p - centre) / u_scaleFactor, so a factor above 1
        // samples a smaller area and zooms in. The split distance is fitted linearly: a factor of
        // 1.0 gives 0 px and 1.2 gives 1.5% of the width. At width 1080 and the top value 1.29531,
        // that is 0.29531 / 0.2 × 16.2 ≈ 23.9 px. Red is offset by that distance along the angle
        // atan2(h, w), green along the opposite angle, blue not at all, and blue's alpha is kept.
        String fragmentShader = "\n" +
                "precision mediump float;\n" +
                "\n" +
                "uniform float u_scaleFactor;\n" +
                "\n" +
                "uniform sampler2D inputTexture;\n" +
                "lowp float saturation = 0.;\n" +
                "\n" +
                "uniform float textureWidth;//屏幕宽度\n" +
                "uniform float textureHeight;//屏幕高度\n" +
                "\n" +
                "varying highp vec2 uv0;//0-1之间的值\n" +
                "\n" +
                "struct matrix1D {\n" +
                "    float s;\n" +
                "    float x;\n" +
                "};\n" +
                "\n" +
                "matrix1D matrix1D_fit(float fromMin, float fromMax, float toMin, float toMax) {\n" +
                "    float scale = (toMax - toMin) / (fromMax - fromMin);\n" +
                "    float offset = toMin - fromMin * scale;\n" +
                "    return matrix1D(scale, offset);\n" +
                "}\n" +
                "\n" +
                "float matrix1D_multiply(float p, matrix1D m) {\n" +
                "    return p * m.s + m.x;\n" +
                "}\n" +
                "\n" +
                "struct matrix2D {\n" +
                "    float a;\n" +
                "    float b;\n" +
                "    float c;\n" +
                "    float d;\n" +
                "    float x;\n" +
                "    float y;\n" +
                "};\n" +
                "\n" +
                "matrix2D matrix2D_rotationAngle(float radian) {\n" +
                "    float cosa = cos(radian);\n" +
                "    float sina = sin(radian);\n" +
                "    return matrix2D(cosa, sina, -sina, cosa, 0.0, 0.0);\n" +
                "}\n" +
                "\n" +
                "vec2 matrix2D_multiply(vec2 p, matrix2D m) {\n" +
                "    float x = m.a * p.x + m.c * p.y + m.x;\n" +
                "    float y = m.b * p.x + m.d * p.y + m.y;\n" +
                "    return vec2(x, y);\n" +
                "}\n" +
                "\n" +
                "matrix2D matrix2D_scaleAroundCenter(float scaleX, float scaleY, vec2 center) {\n" +
                "    float a = scaleX;\n" +
                "    float b = 0.0;\n" +
                "    float c = 0.0;\n" +
                "    float d = scaleY;\n" +
                "    float x = center.x - center.x * scaleX;\n" +
                "    float y = center.y - center.y * scaleY;\n" +
                "    return matrix2D(a, b, c, d, x, y);\n" +
                "}\n" +
                "\n" +
                "const float PI = 3.1415926;\n" +
                "float atan2(float y, float x) {\n" +
                "    if (x > 0.) {\n" +
                "        return atan(y/x);\n" +
                "    } else if (y >= 0. && x < 0.) {\n" +
                "        return atan(y/x) + PI;\n" +
                "    } else if (y < 0. && x < 0.) {\n" +
                "        return atan(y/x) - PI;\n" +
                "    } else if (y > 0. && x == 0.) {\n" +
                "        return PI / 2.;\n" +
                "    } else if (y < 0. && x == 0.) {\n" +
                "        return -(PI / 2.);\n" +
                "    } else if (y == 0. && x == 0.) {\n" +
                "        return 0.;\n" +
                "    }\n" +
                "}\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    vec2 inSize = vec2(textureWidth, textureHeight);\n" +
                "    float scaleValue = u_scaleFactor;\n" +
                "    \n" +
                "    matrix1D toOffset = matrix1D_fit(1.0, 1.2, 0.0, inSize.x * 0.015);\n" +
                "    float offsetDistance = matrix1D_multiply(scaleValue, toOffset);\n" +
                "    \n" +
                "    // sample smaller area means scale bigger\n" +
                "    vec2 scale = vec2(1.0/ scaleValue);\n" +
                "    vec2 center = inSize / vec2(2.0);\n" +
                "    \n" +
                "    // green channel offset\n" +
                "    float gAngle = atan2(-inSize.y, -inSize.x);\n" +
                "    matrix2D gRotate = matrix2D_rotationAngle(gAngle);\n" +
                "    vec2 gOffset = matrix2D_multiply(vec2(offsetDistance, 0.0), gRotate);\n" +
                "    \n" +
                "    // red channel offset\n" +
                "    float rAngle = atan2(inSize.y, inSize.x);\n" +
                "    matrix2D rRotate = matrix2D_rotationAngle(rAngle);\n" +
                "    vec2 rOffset = matrix2D_multiply(vec2(offsetDistance, 0.0), rRotate);\n" +
                "    \n" +
                "    // whole scale matrix that based on center\n" +
                "    matrix2D scaleMatrix = matrix2D_scaleAroundCenter(scale.x, scale.y, center);\n" +
                "    vec2 newCoord = matrix2D_multiply(vec2(uv0 * inSize), scaleMatrix);\n" +
                "    \n" +
                "    vec4 tr = texture2D(inputTexture, (newCoord - rOffset) / inSize);\n" +
                "    vec4 tg = texture2D(inputTexture, (newCoord - gOffset) / inSize);\n" +
                "    vec4 tb = texture2D(inputTexture, newCoord / inSize);\n" +
                "\n" +
                "    gl_FragColor = vec4(tr.r, tg.g, tb.b, tb.a);\n" +
                "    return;\n" +
                "}\n" +
                "\n        ";
        return compileProgram(vertexShader, fragmentShader);
    }

    @Override
    public void initUniformLocations(int programId) {
        super.initUniformLocations(programId);
        scaleLocation = GLES20.glGetUniformLocation(programId, "u_scaleFactor");
    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        // The start-to-now difference is divided by one million, so both times are taken as
        // microseconds; 23.5 s of elapsed time becomes 3.5 after the modulo below. Java's % keeps
        // the sign, so a time before the start would give a negative value.
        double elapsedSeconds = (renderContext.effectTime - renderContext.effectStartTime) / 1_000_000.0;
        int index = timer.indexAt((elapsedSeconds % period));
        float scale = scaleTable[index];
        GLES20.glUniform1f(scaleLocation, scale);
    }

    @Override
    public void resetLocations() {
        scaleLocation = -1;
    }

    @Override
    public void onRenderError(String message) {
    }

}
