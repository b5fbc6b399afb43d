/*
 * Wraps a GL program built in native code; the Java side sets no uniforms and only adds optional
 * logging around the inherited setup.
 */
package com.garrilia.story.filter.retro;

import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import story.presenter.TemplateFilter;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 四角抖动
 */
public final class CornerJitterFilter extends TemplateFilter{

    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
    private static boolean debugEnabled;

    @Override
    protected int createProgram() {
        // The program id comes entirely from the JNI method; no shader source is kept on the Java
        // side.
        return this.createNativeProgram();
    }

    @Override
    public void initUniformLocations(int programID) {
        super.initUniformLocations(programID);
        if (debugEnabled) {
            Log.i("CornerJitterFilter", "initUniformLocation");
        }

    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        // Only checks renderContext for null and fails fast with an exception; no uniforms are
        // written, so the program runs with whatever the native side and base class set.
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
    }

    /**
     * Nothing to clear, since no uniform locations are cached here.
     */
    @Override
    public void resetLocations() {
    }

    @Override
    public void onRenderError(String msg) {
        // Errors are only logged, and only while debugEnabled is true; otherwise they are dropped
        // without a trace.
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (debugEnabled) {
            Log.e("CornerJitterFilter", "onRenderError with msg: [" + msg + ']');
        }

    }

    private native int createNativeProgram();


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
