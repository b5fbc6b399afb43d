/*
 * Native-built shader filter that selects one of seven split layouts. The constructor turns a
 * filter name into a split type once, initUniformLocations finds the splitType uniform, and
 * applyUniforms sends the stored type on every frame.
 */
package com.garrilia.story.filter;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import story.presenter.BlurType;
import kotlin.jvm.internal.DefaultConstructorMarker;
import story.presenter.FilterKind;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.TemplateFilter;

public final class SplitScreenFilter extends TemplateFilter {
    private static boolean debug;
    public static final Companion Companion = new Companion(null);
    private int splitTypeLocation = -1;
    /**
     * Set only in the constructor, and resetLocations leaves it alone, so the layout survives a
     * location reset.
     */
    private int splitType;

    public SplitScreenFilter(String filterName) {
        Intrinsics.checkNotNullParameter(filterName, "filterName");
        // The name is compared in order against the labels of SCREEN_SPLIT_1 to SCREEN_SPLIT_5
        // from BlurType and SCREEN_SPLIT_6 and SCREEN_SPLIT_7 from FilterKind. The first equal
        // label wins and gives its number, and any other name falls back to 1. A null name throws
        // at the check above.
        this.splitType = Intrinsics.areEqual(filterName, BlurType.SCREEN_SPLIT_1.getLabel()) ? 1 : Intrinsics.areEqual(filterName, BlurType.SCREEN_SPLIT_2.getLabel()) ? 2 : Intrinsics.areEqual(filterName, BlurType.SCREEN_SPLIT_3.getLabel()) ? 3 : Intrinsics.areEqual(filterName, BlurType.SCREEN_SPLIT_4.getLabel()) ? 4 : Intrinsics.areEqual(filterName, BlurType.SCREEN_SPLIT_5.getLabel()) ? 5 : Intrinsics.areEqual(filterName, FilterKind.SCREEN_SPLIT_6.getLabel()) ? 6 : Intrinsics.areEqual(filterName, FilterKind.SCREEN_SPLIT_7.getLabel()) ? 7 : 1;
    }

    @Override // story.presenter.TemplateFilter
    protected int createProgram() {
        return createNativeProgram();
    }

    @Override // story.presenter.TemplateFilter
    public void initUniformLocations(int program) {
        super.initUniformLocations(program);
        this.splitTypeLocation = GLES20.glGetUniformLocation(program, "splitType");
        if (debug) {
            Log.i("SplitScreenFilter", "initUniformLocation");
            Log.d("SplitScreenFilter", "uSplitTypeHandler = [" + this.splitTypeLocation + "]");
        }
    }

    @Override // story.presenter.TemplateFilter
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // Uploaded on each frame from the stored value, so after a new location lookup the program
        // receives the type again.
        GLES20.glUniform1i(this.splitTypeLocation, this.splitType);
    }

    @Override // story.presenter.TemplateFilter
    public void resetLocations() {
        this.splitTypeLocation = -1;
    }

    @Override // story.presenter.TemplateFilter
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (debug) {
            Log.e("SplitScreenFilter", "onRenderError with msg: [" + msg + "]");
        }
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
