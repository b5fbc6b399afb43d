/*
 * Drives a zoom effect from a natively built program, choosing one of three modes from the filter
 * name and, on each render, setting the zoomin strength and, in two modes, a timer uniform from
 * the effect's elapsed time.
 */
package com.garrilia.story.filter.basic;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import story.presenter.BlurType;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.TemplateFilter;

public final class ZoomInFilter extends TemplateFilter {

    public static final Companion Companion = new Companion(null);
    private static boolean debugLog;
    private int zoomInHandle;
    private final int zoomMode;

    public ZoomInFilter(String filterName) {
        super();
        Intrinsics.checkNotNullParameter(filterName, "filterName");
        this.zoomInHandle = -1;
        // SLIGHT_ZOOM_IN selects mode 1, SLIGHTLY_ZOOM_IN mode 3, and any other name mode 2.
        this.zoomMode = Intrinsics.areEqual((Object) filterName, (Object) BlurType.SLIGHT_ZOOM_IN.getFilterName()) ? 1 : Intrinsics.areEqual((Object) filterName, (Object) BlurType.SLIGHTLY_ZOOM_IN.getFilterName()) ? 3 : 2;
    }

    @Override
    protected int createProgram() {
        return createNativeProgram();
    }

    @Override
    public void initUniformLocations(int program) {
        super.initUniformLocations(program);
        // Looked up after the base locations; resetLocations puts it back to -1.
        this.zoomInHandle = GLES20.glGetUniformLocation(program, "zoomin");
        if (debugLog) {
            Log.i("SlightZoomInFilter", "initUniformLocation");
            Log.d("SlightZoomInFilter", Intrinsics.stringPlus("uZoomInHandler = [", (Object) Integer.valueOf(this.zoomInHandle)) + ']');
        }
    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        int mode = this.zoomMode;
        // Mode 1: the elapsed time, divided by 1000 with long integer division and taken modulo
        // 300, becomes progress p in [0,1), and the timer gets 1 - |2p - 1|, a triangle wave
        // rising from 0 to 1 and back every 300 units; 75 gives p 0.25 and timer 0.5, while 150
        // gives 1.0.
        if (mode == 1) {
            long period = 300;
            float phase = ((renderContext.effectTime - renderContext.effectStartTime) / 1000) % period;
            float one = 1;
            float progress = ((1.0f * phase) * one) / ((float) period);
            GLES20.glUniform1f(getTimerLocation(), one - Math.abs((2 * progress) - one));
            GLES20.glUniform1f(this.zoomInHandle, 0.05f);
        } else if (mode != 3) {
            GLES20.glUniform1f(this.zoomInHandle, 0.5f);
        } else {
            // Mode 3: the timer grows linearly without wrapping; a time difference of 30,000,000
            // becomes 30000 after the division and a timer of 0.5.
            GLES20.glUniform1f(getTimerLocation(), ((((float) ((renderContext.effectTime - renderContext.effectStartTime) / 1000)) * 1.0f) * ((float) 1)) / ((float) 60000));
            GLES20.glUniform1f(this.zoomInHandle, 1.2f);
        }
    }

    @Override
    public void resetLocations() {
        this.zoomInHandle = -1;
    }

    @Override
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (debugLog) {
            Log.e("SlightZoomInFilter", Intrinsics.stringPlus("onRenderError with msg: [", (Object) msg) + ']');
        }
    }

    private native int createNativeProgram();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
