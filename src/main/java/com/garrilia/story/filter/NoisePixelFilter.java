/*
 * Native-built shader filter whose only uniform of its own is slider_value. The location is looked
 * up once per program, the uniform is set to the fixed value 1.5 on every frame regardless of time
 * or frame size, and resetLocations returns the location to -1 until the next lookup.
 */
package com.garrilia.story.filter;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.TemplateFilter;

public final class NoisePixelFilter extends TemplateFilter {
    private static boolean debug;
    public static final Companion Companion = new Companion(null);
    private int sliderValueLocation = -1;

    @Override // story.presenter.TemplateFilter
    protected int createProgram() {
        return createNativeProgram();
    }

    @Override // story.presenter.TemplateFilter
    public void initUniformLocations(int program) {
        super.initUniformLocations(program);
        this.sliderValueLocation = GLES20.glGetUniformLocation(program, "slider_value");
        if (debug) {
            Log.i("NoisePixelFilter", "initUniformLocation");
            Log.d("NoisePixelFilter", "uSliderValueHandler = [" + this.sliderValueLocation + "]");
        }
    }

    @Override // story.presenter.TemplateFilter
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // The strength is constant: the render context is only checked for null, never read.
        GLES20.glUniform1f(this.sliderValueLocation, 1.5f);
    }

    @Override // story.presenter.TemplateFilter
    public void resetLocations() {
        // At -1, glUniform1f calls are ignored until initUniformLocations runs again.
        this.sliderValueLocation = -1;
    }

    @Override // story.presenter.TemplateFilter
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (debug) {
            Log.e("NoisePixelFilter", "onRenderError with msg: [" + msg + "]");
        }
    }

    /**
     * Program id built in native code and returned through createProgram.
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
