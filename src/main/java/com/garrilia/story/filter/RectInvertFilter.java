/*
 * Draws the input frame and inverts the colours of pixels that fall in any of four rectangles. The
 * rectangles' positions and shapes are freshly randomised on every applyUniforms call rather than
 * derived from effect time. Each rectangle reaches the shader as a five-float uniform array, in
 * the order noted above ensureProgram. The shader unpacks the arrays into structs, sizes each
 * rectangle from the shorter texture side and tests the fragment's pixel coordinate against it.
 * Locations are fetched after the program is built and cleared by resetLocations.
 */
package com.garrilia.story.filter;

import android.opengl.GLES20;

import com.meicam.sdk.NvsCustomVideoFx;

import story.presenter.TemplateFilter;

/**
 * Inverts the colours inside four randomly placed rectangles each frame.
 */
public final class RectInvertFilter extends TemplateFilter {

    /**
     * Location of element 0 of each shader array; it is -1 until looked up, and glUniform calls on
     * -1 are ignored.
     */
    private int rect0Location = -1;
    private int rect1Location = -1;
    private int rect2Location = -1;
    private int rect3Location = -1;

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
        // Each rectangle's edge is sizeRatio × min(width, height). A full-width rectangle spans
        // the whole width from x = 0 with that edge as its height; otherwise it is a square at x =
        // targetX × width. Both use y = targetY × height. For a 1080×1920 texture with sizeRatio
        // 0.03, targetX 0.5 and targetY 0.25, the edge is 32.4 px and the square covers x 540 to
        // 572.4 and y 480 to 512.4. Bounds include the low edge and exclude the high one. A pixel
        // inside any rectangle gets its rgb inverted with alpha kept, and the loop stops at the
        // first match.
        String fragmentShader = "\n" +
                "precision mediump float;\n" +
                "uniform sampler2D inputTexture;\n" +
                "\n" +
                "uniform float textureWidth;//屏幕宽度\n" +
                "uniform float textureHeight;//屏幕高度\n" +
                "\n" +
                "varying highp vec2 uv0;//0-1之间的值\n" +
                "\n" +
                "struct SignalRect {\n" +
                "    float enabled;\n" +
                "    float useFullWidth;\n" +
                "    float sizeRatio;\n" +
                "    float targetX;\n" +
                "    float targetY;\n" +
                "};\n" +
                "\n" +
                "struct Rect {\n" +
                "    float x;\n" +
                "    float y;\n" +
                "    float width;\n" +
                "    float height;\n" +
                "};\n" +
                "\n" +
                "uniform float u_rect_0[5];\n" +
                "uniform float u_rect_1[5];\n" +
                "uniform float u_rect_2[5];\n" +
                "uniform float u_rect_3[5];\n" +
                "\n" +
                "SignalRect u_rects[4];\n" +
                "\n" +
                "Rect getRect(SignalRect signalRect, vec2 ratio, Rect textureRect)\n" +
                "{\n" +
                "    float edge = signalRect.sizeRatio * min(textureRect.width, textureRect.height);\n" +
                "    vec2 size = (signalRect.useFullWidth > 0.0) ? vec2(textureRect.width, edge) : vec2(edge, edge);\n" +
                "    float x = (signalRect.useFullWidth > 0.0) ? 0. : ratio.x * textureWidth;\n" +
                "    return Rect(x, ratio.y * textureHeight, size.x, size.y);\n" +
                "}\n" +
                "\n" +
                "Rect getTargetRect(SignalRect signalRect, Rect textureRect)\n" +
                "{\n" +
                "    return getRect(signalRect, vec2(signalRect.targetX, signalRect.targetY), textureRect);\n" +
                "}\n" +
                "\n" +
                "void getRects() {\n" +
                "    u_rects[0].enabled = u_rect_0[0];\n" +
                "    u_rects[0].useFullWidth = u_rect_0[1];\n" +
                "    u_rects[0].sizeRatio = u_rect_0[2];\n" +
                "    u_rects[0].targetX = u_rect_0[3];\n" +
                "    u_rects[0].targetY = u_rect_0[4];\n" +
                "    \n" +
                "    u_rects[1].enabled = u_rect_1[0];\n" +
                "    u_rects[1].useFullWidth = u_rect_1[1];\n" +
                "    u_rects[1].sizeRatio = u_rect_1[2];\n" +
                "    u_rects[1].targetX = u_rect_1[3];\n" +
                "    u_rects[1].targetY = u_rect_1[4];\n" +
                "    \n" +
                "    u_rects[2].enabled = u_rect_2[0];\n" +
                "    u_rects[2].useFullWidth = u_rect_2[1];\n" +
                "    u_rects[2].sizeRatio = u_rect_2[2];\n" +
                "    u_rects[2].targetX = u_rect_2[3];\n" +
                "    u_rects[2].targetY = u_rect_2[4];\n" +
                "    \n" +
                "    u_rects[3].enabled = u_rect_3[0];\n" +
                "    u_rects[3].useFullWidth = u_rect_3[1];\n" +
                "    u_rects[3].sizeRatio = u_rect_3[2];\n" +
                "    u_rects[3].targetX = u_rect_3[3];\n" +
                "    u_rects[3].targetY = u_rect_3[4];\n" +
                "}\n" +
                "\n" +
                "bool contains(Rect rect, vec2 coord) {\n" +
                "    if (rect.x <= coord.x && rect.y <= coord.y && rect.x + rect.width > coord.x && rect.y + rect.height > coord.y) {\n" +
                "        return true;\n" +
                "    } else {\n" +
                "        return false;\n" +
                "    }\n" +
                "}\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    getRects();\n" +
                "    int rectsCount = 4;\n" +
                "    vec2 inSize = vec2(textureWidth, textureHeight);\n" +
                "    vec2 coord = vec2(uv0 * inSize);\n" +
                "    \n" +
                "    vec4 inColor = texture2D(inputTexture, uv0);\n" +
                "    Rect textureRect = Rect(0., 0., textureWidth, textureHeight);\n" +
                "    \n" +
                "    bool contain = false;\n" +
                "    for (int i = 0; i < rectsCount; i++) {\n" +
                "        SignalRect signalRect = u_rects[i];\n" +
                "        Rect rect = getTargetRect(signalRect, textureRect);\n" +
                "        if (contains(rect, coord)) {\n" +
                "            vec4 source = texture2D(inputTexture, uv0);\n" +
                "            vec4 invert = vec4(vec3(1.0) - source.rgb, source.a);\n" +
                "            gl_FragColor = invert;\n" +
                "            contain = true;\n" +
                "            break;\n" +
                "        }\n" +
                "    }\n" +
                "    if (!contain) {\n" +
                "        gl_FragColor = inColor;\n" +
                "    }\n" +
                "    return;\n" +
                "}\n" +
                "\n        ";
        return compileProgram(vertexShader, fragmentShader);
    }

    @Override
    public void initUniformLocations(int programId) {
        super.initUniformLocations(programId);
        // Looking up an array uniform by its bare name gives the location of element 0, from which
        // glUniform1fv fills consecutive elements.
        rect0Location = GLES20.glGetUniformLocation(programId, "u_rect_0");
        rect1Location = GLES20.glGetUniformLocation(programId, "u_rect_1");
        rect2Location = GLES20.glGetUniformLocation(programId, "u_rect_2");
        rect3Location = GLES20.glGetUniformLocation(programId, "u_rect_3");
    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        // Each of the four calls draws its own random values, so the rectangles are independent
        // and may overlap. renderContext is not read, so re-rendering the same frame gives a
        // different layout.
        float[] rect0 = ensureProgram();
        // The count is the array length, 5, matching the float[5] declared in the shader.
        GLES20.glUniform1fv(rect0Location, rect0.length, rect0, 0);
        float[] rect1 = ensureProgram();
        GLES20.glUniform1fv(rect1Location, rect1.length, rect1, 0);
        float[] rect2 = ensureProgram();
        GLES20.glUniform1fv(rect2Location, rect2.length, rect2, 0);
        float[] rect3 = ensureProgram();
        GLES20.glUniform1fv(rect3Location, rect3.length, rect3, 0);
    }

    @Override
    public void resetLocations() {
        // Back to -1 so that, until initUniformLocations runs for a new program, uniform uploads
        // are ignored rather than sent to old locations.
        rect0Location = -1;
        rect1Location = -1;
        rect2Location = -1;
        rect3Location = -1;
    }

    // enabled, useFullWidth, sizeRatio, targetX, targetY
    private float[] ensureProgram() {
        // Math.random() returns a value in [0, 1), so about one call in four yields a full-width
        // strip; the cast applies to the random value before the comparison.
        float useFull = (float) Math.random() > 0.75 ? 1.0f : 0.0f;
        // enabled is always 1 and sizeRatio is 0.03. targetX and targetY are fractions of the
        // texture size, so a value near 1 puts the rectangle mostly outside the frame; targetX is
        // not used for full-width strips.
        return new float[] {
                1.0f,
                useFull,
                0.03f,
                (float) Math.random(),
                (float) Math.random()
        };
    }

    /**
     * Render errors reported here are discarded.
     */
    @Override
    public void onRenderError(String message) {
    }

}
