/*
 * Builds the under-water look in one shader pass from the base uniforms; the Java side adds no
 * uniforms and keeps no state.
 */
package com.garrilia.story.filter.dream;

import android.util.Log;
import com.meicam.sdk.NvsCustomVideoFx;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.TemplateFilter;

/**
 * Under-water look: the frame waves gently, tinted sea green, with moving light ripples.
 */
public final class MermaidFilter extends TemplateFilter {

    @Override
    protected int createProgram() {
        // Sampling coordinates wobble by up to 0.008 of the frame on each axis. The tint keeps 75%
        // of red and 95% of green and lifts blue by 5%. Raising the ripple wave to the 8th power
        // leaves thin bright bands: a wave value of 0.5 becomes about 0.004, so only the crests
        // add close to the full 0.15. min caps each channel at 1.0, and alpha is kept from the
        // input.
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
                + "    vec2 uv = uv0;\n"
                + "    uv.x += 0.008 * sin(uv0.y * 20.0 + timer * 2.0);\n"
                + "    uv.y += 0.008 * cos(uv0.x * 20.0 + timer * 1.7);\n"
                + "    vec4 color = texture2D(inputTexture, uv);\n"
                + "    vec3 tint = color.rgb * vec3(0.75, 0.95, 1.05);\n"
                + "    float ripple = pow(0.5 + 0.5 * sin(uv0.x * 30.0 + uv0.y * 20.0 + timer * 3.0), 8.0);\n"
                + "    gl_FragColor = vec4(min(tint + 0.15 * ripple, vec3(1.0)), color.a);\n"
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
        // Errors are logged only when TemplateFilter.isDebug() is true; otherwise they are
        // dropped.
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (TemplateFilter.isDebug()) {
            Log.e("MermaidFilter", "onRenderError with msg: [" + msg + "]");
        }
    }
}
