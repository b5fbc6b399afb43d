/*
 * Supplies a disco light effect whose shader program comes from native code. The Java side looks
 * up the speed uniform once per program and writes a fixed value into it on each frame.
 * initUniformLocations must run before applyUniforms, and resetLocations puts the handle back to
 * -1.
 */
package com.garrilia.story.filter.dynamic;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import story.presenter.TemplateFilter;

public final class DiscoLightFilter extends TemplateFilter {

    public static final Companion Companion = new Companion();
    private static boolean debug;
    private int speedHandler = -1;

    public DiscoLightFilter() {
    }

    @Override
    protected int createProgram() {
        return this.createNativeProgram();
    }

    @Override
    public void initUniformLocations(int program) {
        super.initUniformLocations(program);
        this.speedHandler = GLES20.glGetUniformLocation(program, "speed");
        if (debug) {
            Log.i("DiscoLightFilter", "initUniformLocation");
            Log.d("DiscoLightFilter", "uSpeedHandler = [" + this.speedHandler + ']');
        }

    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        // Speed is fixed at 15.0 whatever the effect time. While the handle is -1 the call changes
        // nothing.
        GLES20.glUniform1f(this.speedHandler, 15.0F);
    }

    @Override
    public void resetLocations() {
        this.speedHandler = -1;
    }

    @Override
    public void onRenderError(String msg) {
        if (debug) {
            Log.e("DiscoLightFilter", "onRenderError with msg: [" + msg + ']');
        }

    }

    private final native int createNativeProgram();

    public static final class Companion {
        private Companion() {
        }
    }
}
