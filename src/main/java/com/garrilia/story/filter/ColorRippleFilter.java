/*
 * Supplies a natively built shader program and feeds it three fixed float uniforms: "GLITCH",
 * "swing" and "yStep". initUniformLocations resolves all three names on the given program after
 * the base class lookup, applyUniforms writes the constants on each call, and resetLocations sets
 * the handles back to -1.
 */
package com.garrilia.story.filter;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.TemplateFilter;

public final class ColorRippleFilter extends TemplateFilter {

    private static boolean isDebug;
    public static final Companion Companion = new Companion(null);
    /**
     * Uniform locations for the current program. Each stays -1 until initUniformLocations runs,
     * and GL silently ignores writes to location -1.
     */
    private int glitchHandle = -1;
    private int swingHandle = -1;
    private int yStepHandle = -1;

    @Override
    protected int createProgram() {
        return createNativeProgram();
    }

    @Override
    public void initUniformLocations(int id) {
        super.initUniformLocations(id);
        // Uniform names are case-sensitive, so "GLITCH" must match the shader exactly or the
        // lookup returns -1.
        glitchHandle = GLES20.glGetUniformLocation(id, "GLITCH");
        swingHandle = GLES20.glGetUniformLocation(id, "swing");
        yStepHandle = GLES20.glGetUniformLocation(id, "yStep");
        if (isDebug) {
            Log.i("ColorRippleFilter", "initUniformLocation");
            Log.d("ColorRippleFilter", "uGlitchHandler = [" + glitchHandle + "]");
            Log.d("ColorRippleFilter", "uSwingHandler = [" + swingHandle + "]");
            Log.d("ColorRippleFilter", "uYStepHandler = [" + yStepHandle + "]");
        }
    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // The same three values are sent every frame. renderContext is only null-checked, so the
        // effect does not change over time.
        GLES20.glUniform1f(glitchHandle, 0.1f);
        GLES20.glUniform1f(swingHandle, 8f);
        GLES20.glUniform1f(yStepHandle, 10f);
    }

    @Override
    public void resetLocations() {
        glitchHandle = -1;
        swingHandle = -1;
        yStepHandle = -1;
    }

    private final native int createNativeProgram();

    @Override
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (isDebug) {
            Log.e("ColorRippleFilter", "onRenderError with msg: [" + msg + "]");
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
