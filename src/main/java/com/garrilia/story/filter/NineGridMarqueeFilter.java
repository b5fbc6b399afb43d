/*
 * Supplies a natively built shader program driven by elapsed effect time, four fixed timing
 * uniforms and the input frame size. initUniformLocations resolves five uniforms by name after the
 * base class lookup. applyUniforms writes them, together with the width and height locations the
 * base class exposes, and resetLocations clears only this class's five handles. Debug logging
 * follows TemplateFilter.Companion.isDebugEnabled() rather than a per-class flag.
 */
package com.garrilia.story.filter;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.GlFilterHooks;
import story.presenter.TemplateFilter;

public final class NineGridMarqueeFilter extends TemplateFilter implements GlFilterHooks {

    public static final Companion Companion = new Companion(null);
    /**
     * Uniform locations for the current program. They are -1 until initUniformLocations runs and
     * again after resetLocations.
     */
    private int elapsedTimeHandle = -1;
    private int pauseTimeHandle = -1;
    private int switchIntervalHandle = -1;
    private int switchLoopsHandle = -1;
    private int timeSpanHandle = -1;

    @Override
    protected int createProgram() {
        return createNativeProgram();
    }

    @Override
    public void initUniformLocations(int id) {
        super.initUniformLocations(id);
        elapsedTimeHandle = GLES20.glGetUniformLocation(id, "elapsedTime");
        timeSpanHandle = GLES20.glGetUniformLocation(id, "timeSpan");
        pauseTimeHandle = GLES20.glGetUniformLocation(id, "pauseTime");
        switchIntervalHandle = GLES20.glGetUniformLocation(id, "switchInterval");
        switchLoopsHandle = GLES20.glGetUniformLocation(id, "switchLoops");
        if (TemplateFilter.Companion.isDebugEnabled()) {
            Log.i("NineGridMarqueeFilter", "initUniformLocation");
            Log.d("NineGridMarqueeFilter", "uElapsedTimeHandler = [" + elapsedTimeHandle + "]");
            Log.d("NineGridMarqueeFilter", "uTimeSpanHandler = [" + timeSpanHandle + "]");
            Log.d("NineGridMarqueeFilter", "uPauseTimeHandler = [" + pauseTimeHandle + "]");
            Log.d("NineGridMarqueeFilter", "uSwitchIntervalHandler = [" + switchIntervalHandle + "]");
            Log.d("NineGridMarqueeFilter", "uSwitchLoopsHandler = [" + switchLoopsHandle + "]");
        }
    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // Difference in effect time as a float. The division by 1,000 below turns, for example,
        // 2,500,000 into 2500.
        float elapsedTime = (float) (renderContext.effectTime - renderContext.effectStartTime);
        GLES20.glUniform1f(elapsedTimeHandle, elapsedTime / 1_000);
        // These four values do not change with time. switchLoops is sent with glUniform1i, which
        // under GL ES only matches an int or sampler uniform.
        GLES20.glUniform1f(timeSpanHandle, 100f);
        GLES20.glUniform1f(pauseTimeHandle, 500f);
        GLES20.glUniform1f(switchIntervalHandle, 200f);
        GLES20.glUniform1i(switchLoopsHandle, 6);
        // Frame size is sent as ints each frame, so the shader sees the current input dimensions
        // even if they change between frames.
        GLES20.glUniform1i(getTextureWidthLocation(), renderContext.inputVideoFrame.width);
        GLES20.glUniform1i(getTextureHeightLocation(), renderContext.inputVideoFrame.height);
    }

    @Override
    public void resetLocations() {
        // The base class's texture width and height locations are not touched here.
        elapsedTimeHandle = -1;
        timeSpanHandle = -1;
        pauseTimeHandle = -1;
        switchIntervalHandle = -1;
        switchLoopsHandle = -1;
    }

    private native int createNativeProgram();

    @Override
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (TemplateFilter.Companion.isDebugEnabled()) {
            Log.e("NineGridMarqueeFilter", "onRenderError with msg: [" + msg + "]");
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
