/*
 * Pass-0 raindrop filter built on TemplateFilter that gets its program from native code and sets
 * no uniforms of its own. applyUniforms and resetLocations do nothing beyond a null check, and
 * initUniformLocations only defers to the superclass before an optional log line.
 */
package com.garrilia.story.filter.compose;

import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import story.presenter.TemplateFilter;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RaindropPass0Filter extends TemplateFilter {
    public RaindropPass0Filter() {
    }

    @Override
    protected int createProgram() {
        return createNativeProgram();
    }

    /**
     * Defaults to false, so the Log calls below stay silent until it is set to true.
     */
    private static boolean logEnabled;

    public static final RaindropPass0Filter.Companion companion = new Companion(null);

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
    }

    @Override
    public void initUniformLocations(int programId) {
        super.initUniformLocations(programId);
        // Logs only after the superclass has set up its locations.
        if(logEnabled) Log.i("RaindropPass0Filter","initUniformLocation");
    }

    @Override
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if(logEnabled) Log.e("RaindropPass0Filter","onRenderError with msg: [" + msg + "]");
    }

    @Override
    public void resetLocations() {
    }

    private final native int createNativeProgram();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
