/*
 * Hands a natively built shader program to TemplateFilter without setting any values of its own.
 * initUniformLocations defers to the base class, applyUniforms only rejects a null context, and
 * resetLocations is empty because this class keeps no locations. Render errors are logged only
 * while debugEnabled is true.
 */
package com.garrilia.story.filter.basic;

import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.TemplateFilter;

public final class ExposureReduceFilter extends TemplateFilter {

    private static boolean debugEnabled;

    public static final Companion Companion = new Companion(null);

    @Override
    protected int createProgram() {
        // The program id comes straight from the native library, with no checks on the Java side.
        return createNativeProgram();
    }

    @Override
    public void initUniformLocations(int program) {
        super.initUniformLocations(program);
        if (debugEnabled) {
            Log.i("ExposureReduceFilter", "initUniformLocation");
        }
    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        // Throws if renderContext is null; nothing else happens per frame.
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");

    }

    @Override
    public void resetLocations() {

    }

    @Override
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (debugEnabled) {
            Log.e("ExposureReduceFilter", "onRenderError with msg: [" + msg + ']');
        }
    }

    /**
     * Implemented natively; its return value is the program that TemplateFilter renders with.
     */
    private native int createNativeProgram();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
