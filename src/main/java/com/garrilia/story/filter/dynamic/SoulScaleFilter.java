/*
 * Supplies a natively built shader program with a mix amount and a scale factor chosen per frame
 * from two 16-entry tables, and points its inputImageTexture2 sampler at texture unit 0.
 * initUniformLocations caches the three locations and resetLocations sets them back to -1, so
 * applyUniforms affects the shader only between those two calls.
 */
package com.garrilia.story.filter.dynamic;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import java.util.ArrayList;
import java.util.List;

import story.presenter.TemplateFilter;

public final class SoulScaleFilter extends TemplateFilter {

    public static final SoulScaleFilterCompanion Companion = new SoulScaleFilterCompanion();
    private static final String TAG = "SoulScaleFilter";
    private static boolean debugEnabled;

    /**
     * Mix values fall as the index rises while the matching scalePercentTable entries rise;
     * applyUniforms reads only indices 0 to 14 of each table.
     */
    private static final List<Float> mixturePercentTable = toFloatList(new double[]{
            0.411498, 0.340743, 0.283781, 0.237625, 0.199993, 0.169133, 0.143688, 0.122599,
            0.037117, 0.02887, 0.022595, 0.017788, 0.01, 0.01, 0.01, 0.01});
    private static final List<Float> scalePercentTable = toFloatList(new double[]{
            1.084553, 1.173257, 1.266176, 1.363377, 1.464923, 1.570877, 1.6813, 1.796254,
            1.915799, 2.039995, 2.168901, 2.302574, 2.302574, 2.302574, 2.302574, 2.302574});
    private int mixturePercentHandle = -1;
    private int scalePercentHandle = -1;
    private int inputImageTextureHandle = -1;

    private static List<Float> toFloatList(double[] values) {
        List<Float> list = new ArrayList<>(values.length);
        for (double value : values) {
            list.add((float) value);
        }
        return list;
    }

    private final native int createNativeProgram();

    @Override
    protected int createProgram() {
        return createNativeProgram();
    }

    @Override
    public void initUniformLocations(int programId) {
        super.initUniformLocations(programId);
        // Each lookup yields -1 when the name is not an active uniform of the linked program, and
        // OpenGL ignores the matching uniform call.
        this.mixturePercentHandle = GLES20.glGetUniformLocation(programId, "mixturePercent");
        this.scalePercentHandle = GLES20.glGetUniformLocation(programId, "scalePercent");
        this.inputImageTextureHandle = GLES20.glGetUniformLocation(programId, "inputImageTexture2");
        if (debugEnabled) {
            Log.i(TAG, "initUniformLocation");
        }
    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        float frameTimeSeconds = (renderContext.effectTime - renderContext.effectStartTime) / 1000.0f / 1000.0f;
        float framesPerSecond = 30;
        // Frame number within the current second at 30 frames per second.
        int frameIndex = (int) (frameTimeSeconds * framesPerSecond % framesPerSecond);
        // frameIndex lies in 0..29, and the remainder by 15 plays the tables twice per second;
        // e.g. 0.6 s gives 18, 18 % 15 = 3, so mixture 0.237625 and scale 1.363377. A negative
        // elapsed time would give a negative index, and get would throw.
        int mixtureIndex = frameIndex % (mixturePercentTable.size() - 1);
        int scaleIndex = frameIndex % (scalePercentTable.size() - 1);
        GLES20.glUniform1f(this.mixturePercentHandle, mixturePercentTable.get(mixtureIndex).floatValue());
        GLES20.glUniform1f(this.scalePercentHandle, scalePercentTable.get(scaleIndex).floatValue());
        GLES20.glUniform1i(this.inputImageTextureHandle, 0);
    }

    @Override
    public void resetLocations() {
        // Resets to -1 so the uniform calls in applyUniforms do nothing on the GL side until
        // locations are looked up again.
        this.mixturePercentHandle = -1;
        this.scalePercentHandle = -1;
        this.inputImageTextureHandle = -1;
    }

    @Override
    public void onRenderError(String msg) {
        // Render errors are logged only when debugEnabled is true.
        if (debugEnabled) {
            Log.e(TAG, "onRenderError with msg: [" + msg + ']');
        }
    }

    public static final class SoulScaleFilterCompanion {
        private SoulScaleFilterCompanion() {
        }
    }
}
