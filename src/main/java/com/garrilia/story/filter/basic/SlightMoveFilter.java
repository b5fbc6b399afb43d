/*
 * Shows the frame slightly enlarged and lets it wander around its centre over time. All the work
 * is in the shader, which is fed by the base class's uniforms, so the filter keeps no state and
 * has no locations to reset.
 */
package com.garrilia.story.filter.basic;

import android.util.Log;
import com.meicam.sdk.NvsCustomVideoFx;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.TemplateFilter;

/**
 * Slightly zoomed frame drifting slowly around the centre.
 */
public final class SlightMoveFilter extends TemplateFilter {

    @Override
    protected int createProgram() {
        // Dividing by 1.08 shows the central 92.6% of the frame, leaving about 0.037 spare on each
        // side. That is more than the 0.03 drift, so samples stay inside the texture. The axes use
        // different rates, 0.8 and 0.6 (periods of about 7.85 and 10.5 timer units), so the path
        // is a Lissajous curve rather than a plain circle.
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
                + "void main() {\n"
                + "    vec2 drift = 0.03 * vec2(sin(timer * 0.8), cos(timer * 0.6));\n"
                + "    vec2 uv = (uv0 - 0.5) / 1.08 + 0.5 + drift;\n"
                + "    gl_FragColor = texture2D(inputTexture, uv);\n"
                + "}\n");
    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // The shader runs on the base uniforms alone (timer, progress, texture size).
    }

    @Override
    public void resetLocations() {
    }

    @Override
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (TemplateFilter.isDebug()) {
            Log.e("SlightMoveFilter", "onRenderError with msg: [" + msg + "]");
        }
    }
}
