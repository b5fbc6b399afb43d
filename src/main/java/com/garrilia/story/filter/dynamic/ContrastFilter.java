/*
 * Supplies a contrast effect whose shader program is built in native code. The Java side only
 * looks up the ContrastFactor uniform and writes a fixed value into it on each frame.
 * initUniformLocations must run before applyUniforms for that value to land, and resetLocations
 * undoes the lookup.
 */
package com.garrilia.story.filter.dynamic;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import story.presenter.TemplateFilter;

public final class ContrastFilter extends TemplateFilter {

    public static final Companion Companion = new Companion();
    private static boolean debug;
    /**
     * Holds -1 until initUniformLocations runs and again after resetLocations.
     */
    private int contrastFactorHandler = -1;

    public ContrastFilter() {
    }

    @Override
    protected int createProgram() {
        return this.createNativeProgram();
    }

    @Override
    public void initUniformLocations(int program) {
        super.initUniformLocations(program);
        this.contrastFactorHandler = GLES20.glGetUniformLocation(program, "ContrastFactor");
        if (debug) {
            Log.i("ContrastFilter", "initUniformLocation");
            Log.d("ContrastFilter", "uContrastFactorHandler = [" + this.contrastFactorHandler + ']');
        }

    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        // The factor is the constant 3.0 on every frame, and renderContext is not read. Under
        // OpenGL ES, glUniform1f with location -1 is a silent no-op.
        GLES20.glUniform1f(this.contrastFactorHandler, 3.0F);
    }

    @Override
    public void resetLocations() {
        this.contrastFactorHandler = -1;
    }

    @Override
    public void onRenderError(String msg) {
        if (debug) {
            Log.e("ContrastFilter", "onRenderError with msg: [" + msg + ']');
        }

    }

    private final native int createNativeProgram();

    public static final class Companion {
        private Companion() {
        }
    }
}
