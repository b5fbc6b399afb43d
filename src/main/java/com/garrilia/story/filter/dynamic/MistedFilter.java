/*
 * Draws a blurred, whitened copy of the frame in one shader pass driven only by the base uniforms;
 * the class keeps no state of its own.
 */
package com.garrilia.story.filter.dynamic;

import android.util.Log;
import com.meicam.sdk.NvsCustomVideoFx;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.TemplateFilter;

/**
 * Soft blur under a white haze that thickens and thins slowly.
 */
public final class MistedFilter extends TemplateFilter {

    @Override
    protected int createProgram() {
        // The 3x3 taps sit at -3, 0 and +3 pixels on each axis, and each has an equal weight of
        // 1/9. haze swings between 0.15 and 0.30 as sin goes from -1 to 1. At sin = 0 it is 0.225,
        // so 22.5% white is mixed into the colour. Alpha comes from the blurred sample.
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
                + "    vec2 px = 3.0 / vec2(textureWidth, textureHeight);\n"
                + "    vec4 sum = vec4(0.0);\n"
                + "    for (int i = -1; i <= 1; i++) {\n"
                + "        for (int j = -1; j <= 1; j++) {\n"
                + "            sum += texture2D(inputTexture, uv0 + vec2(float(i), float(j)) * px);\n"
                + "        }\n"
                + "    }\n"
                + "    vec4 blur = sum / 9.0;\n"
                + "    float haze = 0.15 + 0.15 * (0.5 + 0.5 * sin(timer * 1.5));\n"
                + "    gl_FragColor = vec4(mix(blur.rgb, vec3(1.0), haze), blur.a);\n"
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
            Log.e("MistedFilter", "onRenderError with msg: [" + msg + "]");
        }
    }
}
