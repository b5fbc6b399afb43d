/*
 * Adds two horizontally shifted ghost copies to the frame in one shader pass fed by the base
 * uniforms, with no uniforms or state of its own.
 */
package com.garrilia.story.filter.dynamic;

import android.util.Log;
import com.meicam.sdk.NvsCustomVideoFx;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.TemplateFilter;

/**
 * Two faint copies of the frame drift out to either side and back, like a phantom image.
 */
public final class PhantomFilter extends TemplateFilter {

    @Override
    protected int createProgram() {
        // The shift runs from 0 to 0.04 of the frame width as sin goes from -1 to 1. The weights
        // 0.6 + 0.2 + 0.2 add up to 1, so overall brightness stays the same. When the shift is 0,
        // all three samples coincide and the frame comes out unchanged. Alpha is taken from the
        // centre sample only.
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
                + "    vec2 offset = vec2(0.02 + 0.02 * sin(timer * 3.0), 0.0);\n"
                + "    vec4 base = texture2D(inputTexture, uv0);\n"
                + "    vec4 left = texture2D(inputTexture, uv0 + offset);\n"
                + "    vec4 right = texture2D(inputTexture, uv0 - offset);\n"
                + "    gl_FragColor = vec4(base.rgb * 0.6 + (left.rgb + right.rgb) * 0.2, base.a);\n"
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
            Log.e("PhantomFilter", "onRenderError with msg: [" + msg + "]");
        }
    }
}
