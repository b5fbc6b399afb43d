/*
 * Produces a repeating jolt, zoom and flash in one shader pass from the base uniforms, with no
 * uniforms or state of its own.
 */
package com.garrilia.story.filter.dynamic;

import android.util.Log;
import com.meicam.sdk.NvsCustomVideoFx;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.TemplateFilter;

/**
 * Twice a second the frame jolts, zooms in a little and flashes bright, then settles.
 */
public final class ShakeTwinkle1Filter extends TemplateFilter {

    @Override
    protected int createProgram() {
        // beat is a sawtooth: it jumps to 1 each time timer*2 crosses a whole number, then falls
        // linearly toward 0 until the next one. At beat 1 the view is zoomed to 1/1.05 ≈ 95% of
        // the frame, shifted by up to 0.02 and brightened by 1.4. At beat 0.5 the brightness
        // factor is 1 + 0.4 × 0.25 = 1.1. The fast sin and cos make the shake jitter, and min
        // keeps channels at 1.0 or below.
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
                + "    float beat = 1.0 - fract(timer * 2.0);\n"
                + "    vec2 shake = beat * 0.02 * vec2(sin(timer * 50.0), cos(timer * 43.0));\n"
                + "    vec2 uv = (uv0 - 0.5) / (1.0 + 0.05 * beat) + 0.5 + shake;\n"
                + "    vec4 color = texture2D(inputTexture, uv);\n"
                + "    gl_FragColor = vec4(min(color.rgb * (1.0 + 0.4 * beat * beat), vec3(1.0)), color.a);\n"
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
        // Errors are logged only when TemplateFilter.isDebug() is true; otherwise they are
        // dropped.
        if (TemplateFilter.isDebug()) {
            Log.e("ShakeTwinkle1Filter", "onRenderError with msg: [" + msg + "]");
        }
    }
}
