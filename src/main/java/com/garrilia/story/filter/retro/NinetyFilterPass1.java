/*
 * Wraps the first pass of a natively built two-texture shader and caches the location of its
 * inputImageTexture2 sampler. initUniformLocations looks up that location after the inherited
 * setup, and resetLocations returns it to -1. applyUniforms writes no uniforms, so the sampler
 * keeps whatever value the program or base class gives it.
 */
package com.garrilia.story.filter.retro;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import story.presenter.TemplateFilter;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NinetyFilterPass1 extends TemplateFilter{

    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
    private static boolean debugEnabled;
    /**
     * -1 means not yet looked up, or not present in the program.
     */
    private int inputImageTexture2Location = -1;

    @Override
    protected int createProgram() {
        return this.createNativeProgram();
    }

    @Override
    public void initUniformLocations(int programID) {
        super.initUniformLocations(programID);

         // GL returns -1 if the linked program has no active sampler with this name.
         this.inputImageTexture2Location = GLES20.glGetUniformLocation(programID,
                "inputImageTexture2");

        if (debugEnabled) {
            Log.i("NinetyFilterPass1", "initUniformLocation");
        }

    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        // Only the null check on renderContext runs; no texture is bound and no uniform is written
        // here.
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
    }

    @Override
    public void resetLocations() {
        // Forces a fresh lookup on the next initUniformLocations call.
        this.inputImageTexture2Location = -1;
    }

    @Override
    public void onRenderError(String msg) {
        // Render errors are logged only while debugEnabled is true and are otherwise ignored.
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (debugEnabled) {
            Log.e("NinetyFilterPass1", "onRenderError with msg: [" + msg + ']');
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
