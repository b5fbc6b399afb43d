/*
 * Sets the per-frame values for a native blur program. initUniformLocations looks up the
 * "stepSize" location once per program, on top of the locations TemplateFilter finds.
 * applyUniforms then writes a fixed step of 0.8 and the input frame's width and height into the
 * size uniforms that TemplateFilter located. resetLocations clears the stored location so that it
 * is looked up again for the next program.
 */
package com.garrilia.story.filter.basic;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.TemplateFilter;

public final class BlurVertical2Filter extends TemplateFilter {

    private static boolean debugEnabled;

    public static final Companion Companion = new Companion(null);

    private int uStepSizeHandler = -1;

    @Override
    protected int createProgram() {
        return createNativeProgram();
    }

    @Override
    public void initUniformLocations(int program) {
        super.initUniformLocations(program);
        // glGetUniformLocation gives -1 when the program has no active "stepSize", and GL ignores
        // glUniform calls made on location -1.
        this.uStepSizeHandler = GLES20.glGetUniformLocation(program, "stepSize");
        if (debugEnabled) {
            Log.i("BlurVerticalFilter", "initUniformLocation");
            Log.d("BlurVerticalFilter", "uStepSizeHandler = [" + this.uStepSizeHandler + ']');
        }
    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // The step does not depend on the frame; each frame gets the same 0.8.
        GLES20.glUniform1f(this.uStepSizeHandler, 0.8f);
        // Sent with glUniform1i, so the sizes arrive as whole numbers, e.g. a 1280x720 frame gives
        // 1280 and 720.
        GLES20.glUniform1i(getBaseTexWidthLocation(), renderContext.inputVideoFrame.width);
        GLES20.glUniform1i(getBaseTexHeightLocation(), renderContext.inputVideoFrame.height);
    }

    @Override
    public void resetLocations() {
        // Only this class's own location is reset here; the base size locations are read through
        // TemplateFilter's getters.
        this.uStepSizeHandler = -1;
    }

    @Override
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (debugEnabled) {
            Log.e("BlurVerticalFilter", "onRenderError with msg: [" + msg + ']');
        }
    }

    /**
     * Returns the id of the GL program built natively for this blur.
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
