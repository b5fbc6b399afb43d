/*
 * Wraps the second natively built silent-color pass with no Java-side uniforms; it returns the
 * native program id and logs when debugEnabled is true.
 */
package com.garrilia.story.filter.retro;

import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import story.presenter.TemplateFilter;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SilentColorPass1Filter extends TemplateFilter{

    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
    private static boolean debugEnabled;


    @Override
    protected int createProgram() {
        // The GL program id is supplied by JNI and returned unchanged.
        return this.createNativeProgram();
    }

    @Override
    public void initUniformLocations(int programID) {
        // The inherited lookup does all the setup; the only addition is an optional log line.
        super.initUniformLocations(programID);
        if (debugEnabled) {
            Log.i("SilentColorPass1Filter", "initUniformLocation");
        }

    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        // Nothing is bound or written per frame beyond the null check on renderContext.
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
    }

    /**
     * No cached locations exist, so there is nothing to clear.
     */
    @Override
    public void resetLocations() {
    }

    @Override
    public void onRenderError(String msg) {
        // Fails fast on a null message before the optional logging.
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (debugEnabled) {
            Log.e("SilentColorPass1Filter", "onRenderError with msg: [" + msg + ']');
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
