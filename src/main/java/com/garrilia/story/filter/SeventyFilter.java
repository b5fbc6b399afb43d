/*
 * Native-built shader filter with no uniforms of its own. initUniformLocations only lets
 * TemplateFilter resolve its locations, and applyUniforms just checks the render context for null.
 * The visible result depends entirely on the native program and the base class.
 */
package com.garrilia.story.filter;

import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.TemplateFilter;

public final class SeventyFilter extends TemplateFilter {
    private static boolean debug;
    public static final Companion Companion = new Companion(null);

    @Override // story.presenter.TemplateFilter
    protected int createProgram() {
        return createNativeProgram();
    }

    @Override // story.presenter.TemplateFilter
    public void resetLocations() {
    }

    @Override // story.presenter.TemplateFilter
    public void initUniformLocations(int program) {
        super.initUniformLocations(program);
        if (debug) {
            Log.i("SeventyFilter", "initUniformLocation");
        }
    }

    @Override // story.presenter.TemplateFilter
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
    }

    @Override // story.presenter.TemplateFilter
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        // Errors are only logged, and only while debug is set.
        if (debug) {
            Log.e("SeventyFilter", "onRenderError with msg: [" + msg + "]");
        }
    }

    /**
     * Returns the program id that createProgram passes to TemplateFilter.
     */
    private final native int createNativeProgram();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
