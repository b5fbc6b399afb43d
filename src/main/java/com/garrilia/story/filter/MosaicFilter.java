/*
 * Supplies a natively built shader program and sets its float uniform "grid_num" to 15 on every
 * applyUniforms call. The location is found in initUniformLocations after the base class lookup,
 * and resetLocations sets it back to -1.
 */
package com.garrilia.story.filter;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.TemplateFilter;

public final class MosaicFilter extends TemplateFilter {

    private static boolean isDebug;
    public static final Companion Companion = new Companion(null);
    /**
     * -1 until looked up. GL ignores uniform writes to location -1, so calls made before
     * initUniformLocations have no effect.
     */
    private int gridNumHandle = -1;

    @Override
    protected int createProgram() {
        return createNativeProgram();
    }

    @Override
    public void initUniformLocations(int id) {
        super.initUniformLocations(id);
        gridNumHandle = GLES20.glGetUniformLocation(id, "grid_num");
        if (isDebug) {
            Log.i("MosaicFilter", "initUniformLocation");
            Log.d("MosaicFilter", "uGridNumHandler = [" + gridNumHandle + "]");
        }
    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // Fixed grid value each frame, independent of renderContext beyond its null check.
        GLES20.glUniform1f(gridNumHandle, 15f);
    }

    @Override
    public void resetLocations() {
        gridNumHandle = -1;
    }

    private final native int createNativeProgram();

    @Override
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (isDebug) {
            Log.e("MosaicFilter", "onRenderError with msg: [" + msg + "]");
        }
    }

    /**
     * Holds no state; the marker argument is ignored.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
