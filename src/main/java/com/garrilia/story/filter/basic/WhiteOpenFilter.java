/*
 * Supplies a natively built program to TemplateFilter and sets no uniforms beyond those the base
 * class handles; the overrides only check arguments and, when debugLog is set, log render errors
 * and uniform location setup.
 */
package com.garrilia.story.filter.basic;

import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.TemplateFilter;

public final class WhiteOpenFilter extends TemplateFilter {

    public static final Companion Companion = new Companion(null);
    /**
     * Gates both Log calls; defaults to false.
     */
    private static boolean debugLog;

    @Override
    protected int createProgram() {
        return createNativeProgram();
    }

    @Override
    public void resetLocations() {
    }


    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
    }

    @Override
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (debugLog) {
            Log.e("WhiteOpenFilter", Intrinsics.stringPlus("onRenderError with msg: [", (Object) msg) + ']');
        }
    }

    private native int createNativeProgram();

    @Override
    public void initUniformLocations(int program) {
        // The base class looks up the shared locations; this override only adds a log line.
        super.initUniformLocations(program);
        if (debugLog) {
            Log.i("WhiteOpenFilter", "initUniformLocation");
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
