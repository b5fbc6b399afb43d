/*
 * Drives a pulsing scale effect through a natively built shader program. Its scale uniform follows
 * a short table of values indexed by elapsed effect time at 30 steps per second. The location is
 * looked up in initUniformLocations and cleared in resetLocations, so applyUniforms only has an
 * effect in between.
 */
package com.garrilia.story.filter.dynamic;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import story.presenter.TemplateFilter;

public final class Fake3DFilter extends TemplateFilter {

    public static final Companion Companion = new Companion();
    private static boolean debug;
    /**
     * Fifteen entries, of which the modulo in applyUniforms can reach the first fourteen.
     */
    private static final float[] scaleValues = new float[]{1.0F, 1.07F, 1.1F, 1.13F, 1.17F, 1.2F, 1.2F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F};
    private int scaleHandler = -1;

    public Fake3DFilter() {
    }

    @Override
    protected int createProgram() {
        return this.createNativeProgram();
    }

    @Override
    public void initUniformLocations(int program) {
        super.initUniformLocations(program);
        this.scaleHandler = GLES20.glGetUniformLocation(program, "scale");
        if (debug) {
            Log.i("Fake3DFilter", "initUniformLocation");
            Log.d("Fake3DFilter", "uScaleHandler = [" + this.scaleHandler + ']');
        }

    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        // Elapsed time is divided by one million, scaled by 30 and wrapped at 30, which gives
        // 0..29; for example, 1,100,000 elapsed gives 33 % 30 = 3.
        int frameIndex = (int)((float)(renderContext.effectTime - renderContext.effectStartTime) / 1000.0F / 1000.0F * (float)30 % (float)30);
        // Wrapping by length minus one keeps scaleIndex in 0..13. Frame 3 picks 1.13, frames
        // 14..27 repeat indices 0..13, and frames 28 and 29 give 0 and 1.
        int scaleIndex = frameIndex % (scaleValues.length - 1);
        if (debug) {
            Log.d("Fake3DFilter", "onRenderTexture -> frameIndex = [" + frameIndex + ']');
        }

        GLES20.glUniform1f(this.scaleHandler, scaleValues[scaleIndex]);
    }

    @Override
    public void resetLocations() {
        this.scaleHandler = -1;
    }

    @Override
    public void onRenderError(String msg) {
        if (debug) {
            Log.e("Fake3DFilter", "onRenderError with msg: [" + msg + ']');
        }

    }

    private final native int createNativeProgram();

    public static final class Companion {
        private Companion() {
        }
    }
}
