/*
 * Runs a natively built color-shift glitch pass that takes one float uniform, grid_num.
 * initUniformLocations caches its location on the linked program, applyUniforms writes 15.0 to it
 * on each frame, and resetLocations puts the handle back to -1. The lookup must come before the
 * first applyUniforms for the value to reach the shader.
 */
package com.garrilia.story.filter.retro;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import story.presenter.TemplateFilter;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 色偏色流水线故障
 */
public final class GlitchColor2Pass2Filter extends TemplateFilter{

    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
    private static boolean debugEnabled;
    /**
     * -1 until looked up; GL ignores uniform writes to -1, so an early applyUniforms has no
     * effect.
     */
    private int gridNumLocation = -1;

    @Override
    protected int createProgram() {
        return this.createNativeProgram();
    }

    @Override
    public void initUniformLocations(int programID) {
        super.initUniformLocations(programID);
        // Returns -1 if the linked program has no active uniform named grid_num, for example when
        // the shader does not use it.
        gridNumLocation = GLES20.glGetUniformLocation(programID, "grid_num");
        if (debugEnabled) {
            Log.i("GlitchColor2Pass2Filter", "initUniformLocation");
            // Logging the handle makes a -1, meaning a missing uniform, visible during debugging.
            Log.d("GlitchColor2Pass2Filter", "uGridNumHandler = [" + gridNumLocation + ']');
        }

    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // Sent as a float, so the shader must declare grid_num as a float; the value is constant
        // on every frame.
        GLES20.glUniform1f(gridNumLocation, 15.0F);
    }

    @Override
    public void resetLocations() {
        // After this, a new initUniformLocations call is needed before grid_num reaches the shader
        // again.
        gridNumLocation = -1;
    }

    @Override
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (debugEnabled) {
            Log.e("GlitchColor2Pass2Filter", "onRenderError with msg: [" + msg + ']');
        }

    }

    private native int createNativeProgram();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
