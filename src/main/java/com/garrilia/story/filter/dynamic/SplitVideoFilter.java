/*
 * Wraps a natively built shader program and sets its speed uniform to a constant 15.0 on every
 * frame, using the location cached by initUniformLocations.
 */
package com.garrilia.story.filter.dynamic;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import story.presenter.TemplateFilter;

public final class SplitVideoFilter extends TemplateFilter {

    public static final SplitVideoFilterCompanion Companion = new SplitVideoFilterCompanion();
    private static final String TAG = "SplitVideoFilter";
    private static boolean debugEnabled;

    private int speedHandle = -1;

    private final native int createNativeProgram();

    @Override
    protected int createProgram() {
        return createNativeProgram();
    }

    @Override
    public void initUniformLocations(int programId) {
        super.initUniformLocations(programId);
        // Returns -1 if the program has no active speed uniform, which makes the call in
        // applyUniforms a no-op.
        this.speedHandle = GLES20.glGetUniformLocation(programId, "speed");
        if (debugEnabled) {
            Log.i(TAG, "initUniformLocation");
            Log.d(TAG, "uSpeedHandler = [" + this.speedHandle + ']');
        }
    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        // Constant regardless of render time, and the context argument is not read; while
        // speedHandle is -1, before lookup or after resetLocations, OpenGL ignores this call.
        GLES20.glUniform1f(this.speedHandle, 15.0f);
    }

    @Override
    public void resetLocations() {
        this.speedHandle = -1;
    }

    @Override
    public void onRenderError(String msg) {
        // Render errors are logged only when debugEnabled is true.
        if (debugEnabled) {
            Log.e(TAG, "onRenderError with msg: [" + msg + ']');
        }
    }

    public static final class SplitVideoFilterCompanion {
        private SplitVideoFilterCompanion() {
        }
    }
}
