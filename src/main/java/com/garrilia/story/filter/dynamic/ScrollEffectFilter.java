/*
 * Gives TemplateFilter a native shader program and adds no uniforms of its own. As a result,
 * applyUniforms only null-checks its argument and resetLocations has nothing to clear. Render
 * errors are logged only when debugEnabled is set.
 */
package com.garrilia.story.filter.dynamic;

import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.TemplateFilter;

public final class ScrollEffectFilter extends TemplateFilter {

    public static final Companion Companion = new Companion(null);

    private static boolean debugEnabled;

    @Override
    protected int createProgram() {
        // Returns the native program id unchanged to the base class.
        return createNativeProgram();
    }

    @Override
    public void initUniformLocations(int programId) {
        super.initUniformLocations(programId);
        if (debugEnabled) Log.i("ScrollEffectFilter", "initUniformLocation");
    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        // Only the null check runs, since this effect sets no extra uniforms.
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
    }

    @Override
    public void resetLocations() {
    }

    @Override
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (debugEnabled) Log.e("ScrollEffectFilter", "onRenderError with msg: [" + msg + ']');
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Supplies the program id that createProgram hands to the base class.
     */
    private final native int createNativeProgram();
}
