/*
 * Gives TemplateFilter a native shader program and sets two fixed float uniforms, fRadius and
 * blurSize, on every applyUniforms call. initUniformLocations looks up their locations after the
 * base class's own lookups, and resetLocations returns both to -1.
 */
package com.garrilia.story.filter.dynamic;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.TemplateFilter;

public final class RayEmissionFilter extends TemplateFilter {

    public static final Companion Companion = new Companion(null);

    /**
     * -1 until initUniformLocations runs; GL ignores uniform calls at location -1, so applying
     * before lookup changes nothing.
     */
    private int uRadiusHandler = -1;
    private int uBlurSizeHandler = -1;
    private static boolean debugEnabled;

    @Override
    protected int createProgram() {
        return createNativeProgram();
    }

    @Override
    public void initUniformLocations(int programId) {
        super.initUniformLocations(programId);
        uRadiusHandler = GLES20.glGetUniformLocation(programId, "fRadius");
        uBlurSizeHandler = GLES20.glGetUniformLocation(programId, "blurSize");

        if (debugEnabled) Log.i("RayEmissionFilter", "initUniformLocation");

        if (debugEnabled) Log.d("RayEmissionFilter", "uRadiusHandler = [" + uRadiusHandler + ']');

        if (debugEnabled) Log.d("RayEmissionFilter", "uBlurSizeHandler = [" + uBlurSizeHandler + ']');
    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // Both values are constants; renderContext is only null-checked.
        GLES20.glUniform1f(uRadiusHandler, 25.0f);
        GLES20.glUniform1f(uBlurSizeHandler, 5.0f);
    }

    @Override
    public void resetLocations() {
        uRadiusHandler = -1;
        uBlurSizeHandler = -1;
    }

    @Override
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (debugEnabled) Log.e("RayEmissionFilter", "onRenderError with msg: [" + msg + ']');
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Supplies the program id that createProgram hands to the base class.
     */
    private final native int createNativeProgram();
}
