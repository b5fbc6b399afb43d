/*
 * Native-built shader filter driven by one uniform, alphaTimeLine. Its location is looked up once
 * per program, and resetLocations returns it to -1. On every frame it receives a fraction of
 * elapsed effect time that wraps every 150,000 units.
 */
package com.garrilia.story.filter;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.TemplateFilter;

public final class SplashWhiteFilter extends TemplateFilter {
    private static boolean debug;
    public static final Companion Companion = new Companion(null);
    private int alphaTimeLineLocation = -1;

    @Override // story.presenter.TemplateFilter
    protected int createProgram() {
        return createNativeProgram();
    }

    @Override // story.presenter.TemplateFilter
    public void initUniformLocations(int program) {
        super.initUniformLocations(program);
        this.alphaTimeLineLocation = GLES20.glGetUniformLocation(program, "alphaTimeLine");
        if (debug) {
            Log.i("SplashWhiteFilter", "initUniformLocation");
            Log.d("SplashWhiteFilter", "uAlphaTimeLineHandler = [" + this.alphaTimeLineLocation + "]");
        }
    }

    @Override // story.presenter.TemplateFilter
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // Floating-point division keeps the sub-unit part that integer division would drop.
        float f2 = (renderContext.effectTime - renderContext.effectStartTime) / 1000.0f;
        // Sawtooth from 0 toward 1: 225,000 elapsed gives 225, then 225 % 150 = 75, then 75 / 150
        // = 0.5.
        GLES20.glUniform1f(this.alphaTimeLineLocation, f2 % 150.0f / 150.0f);
    }

    @Override // story.presenter.TemplateFilter
    public void resetLocations() {
        // Until initUniformLocations runs again, glUniform1f at -1 is ignored.
        this.alphaTimeLineLocation = -1;
    }

    @Override // story.presenter.TemplateFilter
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (debug) {
            Log.e("SplashWhiteFilter", "onRenderError with msg: [" + msg + "]");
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
