/*
 * Shakes the picture by setting the "directionX" and "directionY" uniforms to a small offset
 * chosen from the time since the effect started. initUniformLocations looks up both locations and
 * resetLocations clears them. On each frame, applyUniforms turns the elapsed time into an index
 * into two offset tables and uploads the scaled pair.
 */
package com.garrilia.story.filter.basic;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.TemplateFilter;

public final class ScreenShakeFilter extends TemplateFilter {

    /**
     * Read together by index, the pairs are (-1,-1), (-1,1), (1,1), (1,-1) and (0,0): indices 0 to
     * 3 visit the four diagonals and index 4 is no offset. applyUniforms scales each entry by
     * 0.01.
     */
    private static final int[] shakeOffsetsX = {-1, -1, 1, 1, 0};
    private static final int[] shakeOffsetsY = {-1, 1, 1, -1, 0};

    /**
     * -1 until initUniformLocations runs; glUniform1f silently ignores location -1.
     */
    private int directionXHandler = -1;
    private int directionYHandler = -1;

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private static boolean debugEnabled;

    @Override
    protected int createProgram() {
        return createNativeProgram();
    }

    @Override
    public void initUniformLocations(int program) {
        super.initUniformLocations(program);
        this.directionXHandler = GLES20.glGetUniformLocation(program, "directionX");
        this.directionYHandler = GLES20.glGetUniformLocation(program, "directionY");
        if (debugEnabled) {
            Log.i("ScreenShakeFilter", "initUniformLocation");
            Log.d("ScreenShakeFilter", Intrinsics.stringPlus("programId = [", (Object) Integer.valueOf(program)).concat("]"));
            Log.d("ScreenShakeFilter", Intrinsics.stringPlus("uDirectionXHandler = [", (Object) Integer.valueOf(this.directionXHandler)).concat("]"));
            Log.d("ScreenShakeFilter", Intrinsics.stringPlus("uDirectionYHandler = [", (Object) Integer.valueOf(this.directionYHandler)).concat("]"));
        }
    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // 20 steps per second over a 10-step cycle, mirrored so the index runs 0..4 and back
        int floor = ((int) ((float) Math.floor((double) ((((float) (renderContext.effectTime - renderContext.effectStartTime)) / 1000.0f) / 1000.0f) * 20))) % 10;
        // Worked example: 350,000 microseconds elapsed gives 0.35 s, 7 steps, 7 % 10 = 7, mirrored
        // to 9 - 7 = 2, so both offsets are 1 * 0.01 = 0.01. Across one cycle the index runs
        // 0,1,2,3,4,4,3,2,1,0, which stays inside the five-entry tables.
        if (floor >= 5) {
            floor = 9 - floor;
        }
        if (debugEnabled) {
            Log.d("ScreenShakeFilter", Intrinsics.stringPlus("id = [", (Object) Integer.valueOf(floor)).concat("]"));
            Log.d("ScreenShakeFilter", "uDirectionXHandlerValue = [" + (((float) shakeOffsetsX[floor]) * 0.01f) + "]");
            Log.d("ScreenShakeFilter", "uDirectionYHandlerValue = [" + (((float) shakeOffsetsY[floor]) * 0.01f) + "]");
        }
        // Each axis gets -0.01, 0 or 0.01, taken from the same index so X and Y stay paired.
        GLES20.glUniform1f(this.directionXHandler, ((float) shakeOffsetsX[floor]) * 0.01f);
        GLES20.glUniform1f(this.directionYHandler, ((float) shakeOffsetsY[floor]) * 0.01f);
    }

    @Override
    public void resetLocations() {
        // After this, uniform uploads are no-ops until initUniformLocations runs again.
        this.directionXHandler = -1;
        this.directionYHandler = -1;
    }

    @Override
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (debugEnabled) {
            Log.e("ScreenShakeFilter", Intrinsics.stringPlus("onRenderError with msg: [", (Object) msg).concat("]"));
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private final native int createNativeProgram();
}
