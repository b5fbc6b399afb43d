/*
 * Overlays a centre-zoomed copy of the frame on itself, with zoom and blend strength stepped
 * through a 19-row keyframe table. The row is chosen by elapsed effect time wrapped to a 10-second
 * cycle and passed through a frame timeline. applyUniforms uploads the row's two values, and the
 * shader zooms the sample coordinate about the centre and mixes the zoomed colour in. Locations
 * are fetched after the program is built and cleared by resetLocations.
 */
package com.garrilia.story.filter;

import android.opengl.GLES20;

import com.meicam.sdk.NvsCustomVideoFx;

import story.presenter.TemplateFilter;
import story.presenter.FrameTimeline;

/**
 * Blends a centre-zoomed copy over the frame, stepping through scale and alpha keyframes by elapsed time.
 */
public final class ZoomBlendFilter extends TemplateFilter {

    private int scaleValueLocation = -1;
    private int alphaLocation = -1;

    /**
     * Rows are {scale, alpha}, with the trailing comment repeating alpha. The first 13 rows have
     * alpha 0, which leaves the frame unchanged; the last six zoom from 1.0 to 1.30 in steps of
     * 0.06 while alpha falls from 0.6 to 0.1.
     */
    private final float[][] keyframes = new float[][]{
            {1.0f, 0.0f}, // 0.00000
            {1.0f, 0.0f}, // 0.00000
            {1.0f, 0.0f}, // 0.00000
            {1.0f, 0.0f}, // 0.00000
            {1.0f, 0.0f}, // 0.00000
            {1.0f, 0.0f}, // 0.00000
            {1.0f, 0.0f}, // 0.00000
            {1.0f, 0.0f}, // 0.00000
            {1.0f, 0.0f}, // 0.00000
            {1.0f, 0.0f}, // 0.00000
            {1.0f, 0.0f}, // 0.00000
            {1.0f, 0.0f}, // 0.00000
            {1.0f, 0.0f}, // 0.00000
            {1.0f, 0.6f}, // 0.60000
            {1.06f, 0.5f}, // 0.50000
            {1.12f, 0.4f}, // 0.40000
            {1.18f, 0.3f}, // 0.30000
            {1.24f, 0.2f}, // 0.20000
            {1.30f, 0.1f}, // 0.10000
    };

    private final double period = 10;
    /**
     * Built with keyframes.length (19), which is set above; the returned index goes straight into
     * keyframes, so it must stay within 0 to 18.
     */
    private final FrameTimeline timer = new FrameTimeline(0, period, keyframes.length, 30.0f);

    @Override
    protected int createProgram() {
        // position is declared vec4 and passed straight to gl_Position; GL fills missing attribute
        // components with z = 0 and w = 1, so two-component vertex data still works.
        String vertexShader = "\n" +
                "precision highp float;\n" +
                "attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "\n" +
                "varying vec2 uv0;\n" +
                "\n" +
                "void main() {\n" +
                "    gl_Position = position;\n" +
                "    uv0 = inputTextureCoordinate.xy;\n" +
                "}\n        ";
        // soulGetScaleMatrix's vectors become matrix columns, and soulTransformPoint multiplies
        // the point as a row vector (p * matrix), so each output component is a dot product with
        // one of those vectors and the translation is applied. Writing matrix * p would use the
        // transpose and lose the translation. At scaleValue 1.30 and width 1080, x = 0 maps to 540
        // - 540/1.3 ≈ 124.6, so the overlay samples an inner region. The mix weight is overlay
        // alpha × alpha, and output alpha comes from the input.
        String fragmentShader = "\n" +
                "       precision mediump float;\n" +
                "        uniform sampler2D inputTexture;\n" +
                "\n" +
                "        uniform float textureWidth;//屏幕宽度\n" +
                "        uniform float textureHeight;//屏幕高度\n" +
                "\n" +
                "        varying highp vec2 uv0;//0-1之间的值\n" +
                "\n" +
                "        uniform float scaleValue;\n" +
                "        uniform float alpha;\n" +
                "\n" +
                "        vec2 soulTransformPoint(vec2 point, mat3 matrix)\n" +
                "        {\n" +
                "            vec3 p = vec3(point, 1);\n" +
                "            vec3 r = p * matrix;\n" +
                "            return vec2(r.x, r.y);\n" +
                "        }\n" +
                "\n" +
                "        mat3 soulGetScaleMatrix(vec2 scale, vec2 center)\n" +
                "        {\n" +
                "            vec3 row0 = vec3(scale.x, 0, center.x - center.x * scale.x);\n" +
                "            vec3 row1 = vec3(0, scale.y, center.y - center.y * scale.y);\n" +
                "            vec3 row2 = vec3(0, 0, 1);\n" +
                "            return mat3(row0, row1, row2);\n" +
                "        }\n" +
                "\n" +
                "        void main()\n" +
                "        {\n" +
                "            vec2 inSize = vec2(textureWidth, textureHeight);\n" +
                "            vec2 textureCoord = uv0;\n" +
                "            vec2 gid = vec2(uv0.x * textureWidth, uv0.y * textureHeight);\n" +
                "            vec4 inColor = texture2D(inputTexture, textureCoord);\n" +
                "\n" +
                "            // sample smaller area means scale bigger\n" +
                "            vec2 scale = vec2(1.0 / scaleValue);\n" +
                "            vec2 center = vec2(textureWidth / 2.0, textureHeight / 2.0);\n" +
                "\n" +
                "            // whole scale matrix that based on center\n" +
                "            mat3 scaleMatrix = soulGetScaleMatrix(scale, center);\n" +
                "            vec2 newCoord = soulTransformPoint(gid, scaleMatrix);\n" +
                "\n" +
                "            vec4 overlay = texture2D(inputTexture, newCoord / inSize);\n" +
                "\n" +
                "            vec4 outColor = vec4(mix(inColor.rgb, overlay.rgb, overlay.a * alpha), inColor.a);\n" +
                "\n" +
                "            gl_FragColor = outColor;\n" +
                "        }\n" +
                "\n        ";
        return compileProgram(vertexShader, fragmentShader);
    }

    @Override
    public void initUniformLocations(int programId) {
        super.initUniformLocations(programId);
        scaleValueLocation = GLES20.glGetUniformLocation(programId, "scaleValue");
        alphaLocation = GLES20.glGetUniformLocation(programId, "alpha");
    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        // The microsecond difference becomes seconds, then is taken modulo 10, so 13.2 s of effect
        // time reads as 3.2 s into the cycle.
        double elapsedSeconds = (renderContext.effectTime - renderContext.effectStartTime) / 1_000_000.0;
        int index = timer.indexAt((elapsedSeconds % period));
        float[] row = keyframes[index];
        float scaleValue = row[0];
        float alpha = row[1];
        GLES20.glUniform1f(scaleValueLocation, scaleValue);
        GLES20.glUniform1f(alphaLocation, alpha);
    }

    @Override
    public void resetLocations() {
        scaleValueLocation = -1;
        alphaLocation = -1;
    }

    @Override
    public void onRenderError(String message) {
    }

}
