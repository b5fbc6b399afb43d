/*
 * Template filter whose shader program comes from native code. On each frame it sets the
 * superclass's progress uniform to 1.0, unless the filter name equals BlurType.GRAY_FADE's name;
 * in that case it sets no uniforms of its own.
 */
package com.garrilia.story.filter.basic;

import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.BlurType;
import story.presenter.TemplateFilter;

public final class GrayFadeFilter extends TemplateFilter {

    /**
     * Fixed at construction: true for any filterName other than BlurType.GRAY_FADE's name,
     * compared with TextUtils.equals.
     */
    private final boolean applyFade;
    private final String filterName;

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private static boolean debugEnabled;

    @Override
    protected int createProgram() {
        return createNativeProgram();
    }

    public GrayFadeFilter(String filterName) {
        super();
        Intrinsics.checkNotNullParameter(filterName, "filterName");
        this.filterName = filterName;
        this.applyFade = !TextUtils.equals(filterName, BlurType.GRAY_FADE.getFilterName());
    }

    @Override
    public void initUniformLocations(int program) {
        super.initUniformLocations(program);
        if (debugEnabled) {
            Log.i("GrayFadeFilter", "initUniformLocation");
        }
    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // The value is the same on every frame and does not depend on the render time.
        if (this.applyFade) {
            GLES20.glUniform1f(getProgressLocation(), 1.0f);
        }
    }

    @Override
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (debugEnabled) {
            Log.e("GrayFadeFilter", Intrinsics.stringPlus("onRenderError with msg: [", (Object) msg).concat("]"));
        }
    }

    /**
     * Nothing to release: the class looks up no uniform locations of its own and holds no GL
     * objects.
     */
    @Override
    public void resetLocations() {
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private final native int createNativeProgram();
}
