/*
 * Runs a color-radiation glitch shader whose GL program is built in native code, while the Java
 * side manages only two float uniforms. initUniformLocations must run on the linked program before
 * applyUniforms, which writes offset 0.01 and blurSize 0.2 on every frame. resetLocations returns
 * both handles to -1 until the next lookup.
 */
package com.garrilia.story.filter.retro;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import story.presenter.TemplateFilter;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 颜色辐射故障
 */
public final class ColorRadiationFilter extends TemplateFilter{

    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
    private static boolean debugEnabled;
    /**
     * Both locations start at -1, which GL ignores in glUniform calls, so applyUniforms before
     * initUniformLocations writes nothing.
     */
    private int offsetLocation = -1;
    private int blurSizeLocation = -1;

    @Override
    protected int createProgram() {
        return this.createNativeProgram();
    }

    @Override
    public void initUniformLocations(int programID) {
        super.initUniformLocations(programID);
        offsetLocation = GLES20.glGetUniformLocation(programID, "offset");
        blurSizeLocation = GLES20.glGetUniformLocation(programID, "blurSize");

        if (debugEnabled) {
            Log.i("ColorRadiationFilter", "initUniformLocation");
        }

    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // The values are the same on every call whatever renderContext holds, so these two
        // uniforms never vary from the Java side.
        GLES20.glUniform1f(offsetLocation, 0.01f);
        GLES20.glUniform1f(blurSizeLocation, 0.2f);
    }

    @Override
    public void resetLocations() {
        offsetLocation = -1;
        blurSizeLocation = -1;
    }

    @Override
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (debugEnabled) {
            Log.e("ColorRadiationFilter", "onRenderError with msg: [" + msg + ']');
        }

    }

    /**
     * Implemented through JNI; the id it returns is what createProgram hands back.
     */
    private native int createNativeProgram();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

}
