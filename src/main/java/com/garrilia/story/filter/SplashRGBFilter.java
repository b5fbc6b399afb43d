/*
 * Native-built shader filter whose only per-frame input is the base progress uniform. That uniform
 * gets a sawtooth that climbs from 0 toward 1 and wraps every 1,000,000 units of elapsed effect
 * time.
 */
package com.garrilia.story.filter;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.TemplateFilter;

public final class SplashRGBFilter extends TemplateFilter {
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
            Log.i("SplashRGBFilter", "initUniformLocation");
        }
    }

    @Override // story.presenter.TemplateFilter
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // Elapsed time is divided by 1000, wrapped at 1000 and scaled to a fraction: 2,345,000
        // gives 2345, then 345, then 0.345. The 1.0f makes the last division floating point.
        float f2 = (renderContext.effectTime - renderContext.effectStartTime) / 1000 % 1000L * 1.0f / 1000L;
        GLES20.glUniform1f(getProgressLocation(), f2);
    }

    @Override // story.presenter.TemplateFilter
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (debug) {
            Log.e("SplashRGBFilter", "onRenderError with msg: [" + msg + "]");
        }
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
