/*
 * Feeds a natively built shader program five float uniforms on each frame. createProgram hands
 * program creation to native code, and initUniformLocations caches the five uniform locations in
 * instance fields after the superclass lookups. applyUniforms turns the effect's elapsed time into
 * a frame number, picks one entry from each of four 72-entry tables, and holds the shake uniform
 * at zero. Values reach the shader only after initUniformLocations has run, because OpenGL
 * silently ignores uniform calls on location -1, which the handles hold at first and again after
 * resetLocations.
 */
package com.garrilia.story.filter.dynamic;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import java.util.ArrayList;
import java.util.List;

import story.presenter.TemplateFilter;

public final class SkinNeedlingFilter extends TemplateFilter {

    /**
     * Empty holder instance; its class has only a private constructor and no members.
     */
    public static final SkinNeedlingFilterCompanion Companion = new SkinNeedlingFilterCompanion();
    private static final String TAG = "SkinNeedlingFilter";
    private static boolean debugEnabled;

    // Per-frame uniform values; each row of twelve ends in four zero frames.
    private static final List<Float> scanLineJitterXTable = toFloatList(new double[]{
            0.03, 0.01, 0.02, 0.06, 0.065, 0.05, 0.03, 0.04, 0.0, 0.0, 0.0, 0.0,
            0.04, 0.07, 0.06, 0.075, 0.03, 0.035, 0.05, 0.065, 0.0, 0.0, 0.0, 0.0,
            0.073, 0.05, 0.08, 0.05, 0.07, 0.035, 0.017, 0.04, 0.0, 0.0, 0.0, 0.0,
            0.038, 0.02, 0.025, 0.08, 0.055, 0.025, 0.06, 0.02, 0.0, 0.0, 0.0, 0.0,
            0.022, 0.04, 0.03, 0.016, 0.028, 0.02, 0.045, 0.03, 0.0, 0.0, 0.0, 0.0,
            0.014, 0.03, 0.022, 0.034, 0.075, 0.056, 0.012, 0.034, 0.0, 0.0, 0.0, 0.0});
    /**
     * Same 6-by-12 layout as the X table; all four tables hold 72 entries, so applyUniforms
     * computes the same index for each and they stay in step frame by frame.
     */
    private static final List<Float> scanLineJitterYTable = toFloatList(new double[]{
            0.9, 0.77, 0.8, 0.65, 0.45, 0.7, 0.35, 0.65, 0.0, 0.0, 0.0, 0.0,
            0.9, 0.68, 0.7, 0.85, 0.44, 0.56, 0.78, 0.89, 0.0, 0.0, 0.0, 0.0,
            0.94, 0.88, 0.65, 0.32, 0.63, 0.85, 0.92, 0.95, 0.0, 0.0, 0.0, 0.0,
            0.82, 0.95, 0.82, 0.72, 0.35, 0.25, 0.4, 0.74, 0.0, 0.0, 0.0, 0.0,
            0.87, 0.6, 0.39, 0.24, 0.49, 0.6, 0.88, 0.85, 0.0, 0.0, 0.0, 0.0,
            0.95, 0.88, 0.64, 0.28, 0.37, 0.54, 0.66, 0.82, 0.0, 0.0, 0.0, 0.0});
    private static final List<Float> colorDriftXTable = toFloatList(new double[]{
            0.025, 0.035, 0.05, 0.025, 0.04, 0.035, 0.03, 0.02, 0.0, 0.0, 0.0, 0.0,
            0.035, 0.055, 0.04, 0.02, 0.025, 0.07, 0.006, 0.04, 0.0, 0.0, 0.0, 0.0,
            0.025, 0.025, 0.015, 0.025, 0.0075, 0.075, 0.0175, 0.015, 0.0, 0.0, 0.0, 0.0,
            0.04, 0.035, 0.025, 0.035, 0.02, 0.045, 0.03, 0.025, 0.0, 0.0, 0.0, 0.0,
            0.015, 0.02, 0.035, 0.0275, 0.02, 0.015, 0.01, 0.008, 0.0, 0.0, 0.0, 0.0,
            0.02, 0.026, 0.046, 0.032, 0.016, 0.015, 0.04, 0.02, 0.0, 0.0, 0.0, 0.0});
    private static final List<Float> colorDriftYTable = toFloatList(new double[]{
            0.05, 0.04, 0.03, 0.08, 0.07, 0.06, 0.05, 0.02, 0.0, 0.0, 0.0, 0.0,
            0.04, 0.06, 0.15, 0.1, 0.2, 0.1, 0.04, 0.03, 0.0, 0.0, 0.0, 0.0,
            0.08, 0.05, 0.07, 0.03, 0.09, 0.07, 0.06, 0.15, 0.0, 0.0, 0.0, 0.0,
            0.03, 0.07, 0.09, 0.08, 0.05, 0.02, 0.01, 0.04, 0.0, 0.0, 0.0, 0.0,
            0.05, 0.02, 0.04, 0.06, 0.08, 0.05, 0.02, 0.01, 0.0, 0.0, 0.0, 0.0,
            0.04, 0.06, 0.09, 0.08, 0.06, 0.02, 0.01, 0.03, 0.0, 0.0, 0.0, 0.0});
    /**
     * Locations filled by initUniformLocations; -1 means not yet looked up or reset, and OpenGL
     * treats uniform calls on -1 as no-ops.
     */
    private int scanLineJitterXHandle = -1;
    private int scanLineJitterYHandle = -1;
    private int colorDriftXHandle = -1;
    private int colorDriftYHandle = -1;
    private int horizontalShakeHandle = -1;

    /**
     * Narrows each double to float in source order, so a list index equals the position in the
     * literal array.
     */
    private static List<Float> toFloatList(double[] values) {
        List<Float> list = new ArrayList<>(values.length);
        for (double value : values) {
            list.add((float) value);
        }
        return list;
    }

    /**
     * Implemented in native code; its program id is returned unchanged by createProgram.
     */
    private final native int createNativeProgram();

    @Override
    protected int createProgram() {
        return createNativeProgram();
    }

    @Override
    public void initUniformLocations(int programId) {
        // The lookups below need a current GL context and the same programId, and each returns -1
        // for a name the linked shader does not expose as an active uniform.
        super.initUniformLocations(programId);
        this.scanLineJitterXHandle = GLES20.glGetUniformLocation(programId, "uScanLineJitter_x");
        this.scanLineJitterYHandle = GLES20.glGetUniformLocation(programId, "uScanLineJitter_y");
        this.colorDriftXHandle = GLES20.glGetUniformLocation(programId, "uColorDrift_x");
        this.colorDriftYHandle = GLES20.glGetUniformLocation(programId, "uColorDrift_y");
        this.horizontalShakeHandle = GLES20.glGetUniformLocation(programId, "uHorizontalShake");
        if (debugEnabled) {
            Log.i(TAG, "initUniformLocation");
            Log.d(TAG, "uJitterXHandler = [" + this.scanLineJitterXHandle + ']');
            Log.d(TAG, "uJitterYHandler = [" + this.scanLineJitterYHandle + ']');
            Log.d(TAG, "uColorDriftXHandler = [" + this.colorDriftXHandle + ']');
            Log.d(TAG, "uColorDriftYHandler = [" + this.colorDriftYHandle + ']');
            Log.d(TAG, "uHorizontalShakeHandler = [" + this.horizontalShakeHandle + ']');
        }
    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        // Difference of the two render-context times divided by one million; the following steps
        // treat the result as seconds.
        float elapsedSeconds = (renderContext.effectTime - renderContext.effectStartTime) / 1000.0f / 1000.0f;
        // Frame number at 30 frames per second.
        int frameIndex = (int) (float) Math.floor(elapsedSeconds * 30);
        // Remainder by size - 1, which is 71, keeps indices in 0..70, so the sequence restarts
        // every 71 frames; e.g. 2.5 s gives frame 75, 75 % 71 = 4, so X jitter 0.065 and Y jitter
        // 0.45. effectTime must not precede effectStartTime, since Java's remainder keeps a
        // negative sign and get would then throw.
        int indexX = frameIndex % (scanLineJitterXTable.size() - 1);
        int indexY = frameIndex % (scanLineJitterYTable.size() - 1);
        int xDriftIndex = frameIndex % (colorDriftXTable.size() - 1);
        int yDriftIndex = frameIndex % (colorDriftYTable.size() - 1);
        GLES20.glUniform1f(this.scanLineJitterXHandle, scanLineJitterXTable.get(indexX).floatValue());
        GLES20.glUniform1f(this.scanLineJitterYHandle, scanLineJitterYTable.get(indexY).floatValue());
        GLES20.glUniform1f(this.colorDriftXHandle, colorDriftXTable.get(xDriftIndex).floatValue());
        GLES20.glUniform1f(this.colorDriftYHandle, colorDriftYTable.get(yDriftIndex).floatValue());
        // Horizontal shake is sent as zero on every frame.
        GLES20.glUniform1f(this.horizontalShakeHandle, 0.0f);
    }

    @Override
    public void resetLocations() {
        // Back to -1 so later applyUniforms calls have no GL effect until initUniformLocations
        // runs for a new program.
        this.scanLineJitterXHandle = -1;
        this.scanLineJitterYHandle = -1;
        this.colorDriftXHandle = -1;
        this.colorDriftYHandle = -1;
        this.horizontalShakeHandle = -1;
    }

    @Override
    public void onRenderError(String msg) {
        // Errors are logged only when debugEnabled is set; otherwise the message is dropped.
        if (debugEnabled) {
            Log.e(TAG, "onRenderError with msg: [" + msg + ']');
        }
    }

    public static final class SkinNeedlingFilterCompanion {
        private SkinNeedlingFilterCompanion() {
        }
    }
}
