/*
 * Gives TemplateFilter a native shader program plus three swing uniforms, which are set to
 * constants each time applyUniforms runs. initUniformLocations adds these three lookups after the
 * base class's, and resetLocations returns them to -1 so locations from an old program are not
 * reused.
 */
package com.garrilia.story.filter.dynamic;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.TemplateFilter;

public final class ShakeTwinkle2Filter extends TemplateFilter {

    public static final Companion Companion = new Companion(null);

    /**
     * -1 until initUniformLocations runs; GL ignores uniform calls at location -1, so applying
     * before lookup changes nothing.
     */
    private int uSwingPeriodHandler = -1;
    private int uSwingMaxAngleHandler = -1;
    private int uSwingCenterHandler = -1;
    private static boolean debugEnabled;

    @Override
    protected int createProgram() {
        return createNativeProgram();
    }

    @Override
    public void initUniformLocations(int programId) {
        super.initUniformLocations(programId);
        uSwingPeriodHandler = GLES20.glGetUniformLocation(programId, "swing_period");
        uSwingMaxAngleHandler = GLES20.glGetUniformLocation(programId, "swing_max_angle");
        uSwingCenterHandler = GLES20.glGetUniformLocation(programId, "swing_center");

        if (debugEnabled) Log.i("ShakeTwinkle2Filter", "initUniformLocation");

        if (debugEnabled) Log.d("ShakeTwinkle2Filter", "uSwingPeriodHandler = [" + uSwingPeriodHandler + ']');

        if (debugEnabled) Log.d("ShakeTwinkle2Filter", "uSwingMaxAngleHandler = [" + uSwingMaxAngleHandler + ']');

        if (debugEnabled) Log.d("ShakeTwinkle2Filter", "uSwingCenterHandler = [" + uSwingCenterHandler + ']');
    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // Constant values: a period of 1.0, a maximum angle of 12.0, and a center of (0.5, 0.75)
        // passed below as one vec2.
        GLES20.glUniform1f(uSwingPeriodHandler, 1.0f);
        GLES20.glUniform1f(uSwingMaxAngleHandler, 12.0f);
        // A count of 1 with a two-float array sets a single vec2, read from offset 0.
        GLES20.glUniform2fv(uSwingCenterHandler, 1, new float[]{0.5f, 0.75f}, 0);
    }

    @Override
    public void resetLocations() {
        uSwingPeriodHandler = -1;
        uSwingMaxAngleHandler = -1;
        uSwingCenterHandler = -1;
    }

    @Override
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (debugEnabled) Log.e("ShakeTwinkle2Filter", "onRenderError with msg: [" + msg + ']');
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
