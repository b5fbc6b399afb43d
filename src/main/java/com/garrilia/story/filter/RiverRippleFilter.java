/*
 * Native-built shader filter with no uniforms of its own. On each frame it overwrites the base
 * texture width and height uniforms, whose locations TemplateFilter holds, with a single square
 * size.
 */
package com.garrilia.story.filter;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.TemplateFilter;

public final class RiverRippleFilter extends TemplateFilter {
    private static boolean debug;
    public static final Companion Companion = new Companion(null);

    @Override // story.presenter.TemplateFilter
    protected int createProgram() {
        return createNativeProgram();
    }

    @Override // story.presenter.TemplateFilter
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (debug) {
            Log.e("RiverRippleFilter", "onRenderError with msg: [" + msg + "]");
        }
    }

    @Override // story.presenter.TemplateFilter
    public void resetLocations() {
    }

    @Override // story.presenter.TemplateFilter
    public void initUniformLocations(int program) {
        super.initUniformLocations(program);
        if (debug) {
            Log.i("RiverRippleFilter", "initUniformLocation");
        }
    }

    @Override // story.presenter.TemplateFilter
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // The smaller side of the input frame goes into both uniforms, so a 1920x1080 input
        // reports 1080 by 1080 and a 720x1280 input reports 720 by 720.
        int min = Math.min(renderContext.inputVideoFrame.width, renderContext.inputVideoFrame.height);
        GLES20.glUniform1i(getBaseTexWidthLocation(), min);
        GLES20.glUniform1i(getBaseTexHeightLocation(), min);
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
