/*
 * Repeats the middle third of the frame three times along one axis. The constructor fixes the axis
 * from filterName. initUniformLocations finds the vertical uniform, and applyUniforms sends it
 * every frame so the shader can choose between uv0.y and uv0.x.
 */
package com.garrilia.story.filter;

import android.opengl.GLES20;
import android.util.Log;
import com.meicam.sdk.NvsCustomVideoFx;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.BlurType;
import story.presenter.TemplateFilter;

/**
 * Three copies of the frame's middle third side by side (TG2, FilterKind.THREE_GRID_HORIZONTAL)
 * or stacked (TG1, BlurType.THREE_GRID_VERTICAL).
 */
public final class ThreeGridFilter extends TemplateFilter {
    private final boolean vertical;
    private int verticalLocation = -1;

    public ThreeGridFilter(String filterName) {
        Intrinsics.checkNotNullParameter(filterName, "filterName");
        // Only a name equal to BlurType.THREE_GRID_VERTICAL's label gives the stacked layout;
        // every other name gives the side-by-side one.
        this.vertical = Intrinsics.areEqual(filterName, BlurType.THREE_GRID_VERTICAL.getLabel());
    }

    @Override
    protected int createProgram() {
        // fract(v * 3.0) restarts at each third of the output and is squeezed into 1/3..2/3 of the
        // source. At v = 0.8, fract(2.4) = 0.4 maps to 0.4 / 3 + 1/3 ≈ 0.467. The other coordinate
        // passes through unchanged.
        return compileProgram("\n"
                + "attribute vec4 position;\n"
                + "attribute vec2 inputTextureCoordinate;\n"
                + "varying vec2 uv0;\n"
                + "void main() {\n"
                + "    gl_Position = position;\n"
                + "    uv0 = inputTextureCoordinate;\n"
                + "}\n",
                "\n"
                + "precision mediump float;\n"
                + "uniform sampler2D inputTexture;\n"
                + "uniform float textureWidth;\n"
                + "uniform float textureHeight;\n"
                + "uniform float timer;\n"
                + "uniform float progress;\n"
                + "varying vec2 uv0;\n"
                + "uniform float vertical;\n"
                + "void main() {\n"
                + "    float v = vertical > 0.5 ? uv0.y : uv0.x;\n"
                + "    float cell = fract(v * 3.0) / 3.0 + 1.0 / 3.0;\n"
                + "    vec2 uv = vertical > 0.5 ? vec2(uv0.x, cell) : vec2(cell, uv0.y);\n"
                + "    gl_FragColor = texture2D(inputTexture, uv);\n"
                + "}\n");
    }

    @Override
    public void initUniformLocations(int program) {
        super.initUniformLocations(program);
        this.verticalLocation = GLES20.glGetUniformLocation(program, "vertical");
    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // A location of -1, before initUniformLocations or after resetLocations, makes GL ignore
        // this call.
        GLES20.glUniform1f(this.verticalLocation, this.vertical ? 1.0f : 0.0f);
    }

    @Override
    public void resetLocations() {
        this.verticalLocation = -1;
    }

    @Override
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (TemplateFilter.isDebug()) {
            Log.e("ThreeGridFilter", "onRenderError with msg: [" + msg + "]");
        }
    }
}
