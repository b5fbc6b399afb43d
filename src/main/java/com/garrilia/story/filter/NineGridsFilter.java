/*
 * Drives a native-built shader that animates a sliding tile grid of nine cells.
 * initUniformLocations looks up the uniform locations once per program, after TemplateFilter
 * resolves its own. On each frame, applyUniforms turns elapsed effect time into a 0–1 progress.
 * buildUniform then picks a row of cellLayouts and an eased fraction within it, and the resulting
 * NineSliceUniform values are uploaded as int and float uniforms. Until the lookup runs, every
 * location holds -1, and GL ignores glUniform calls at -1.
 */
package com.garrilia.story.filter;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;
import com.garrilia.story.filter.data.NineSliceUniform;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import story.presenter.TemplateFilter;

public final class NineGridsFilter extends TemplateFilter {
    /**
     * Static flag read by initUniformLocations and onRenderError; while false, which is its
     * default, neither of them logs.
     */
    private static boolean debug;
    public static final Companion Companion = new Companion(null);
    /**
     * Locations of the nine cell uniforms, filled by initUniformLocations; each stays -1 until
     * then.
     */
    private int cell0Location = -1;
    private int cell1Location = -1;
    private int cell2Location = -1;
    private int cell3Location = -1;
    private int cell4Location = -1;
    private int cell5Location = -1;
    private int cell6Location = -1;
    private int cell7Location = -1;
    private int cell8Location = -1;

    // Frames of a sliding tile animation: nine cell values (-1 is the empty cell) plus a tenth value per frame.
    private final Integer[][] cellLayouts = {new Integer[]{1, 2, 4, 0, 3, 5, 6, -1, 7, 3}, new Integer[]{1, 2, 4, 0, -1, 5, 6, 3, 7, 5}, new Integer[]{1, 2, 4, 0, 5, -1, 6, 3, 7, 4}, new Integer[]{1, 2, -1, 0, 5, 4, 6, 3, 7, 2}, new Integer[]{1, -1, 2, 0, 5, 4, 6, 3, 7, 1}, new Integer[]{-1, 1, 2, 0, 5, 4, 6, 3, 7, 0}, new Integer[]{0, 1, 2, -1, 5, 4, 6, 3, 7, 5}, new Integer[]{0, 1, 2, 5, -1, 4, 6, 3, 7, 3}, new Integer[]{0, 1, 2, 5, 3, 4, 6, -1, 7, 6}, new Integer[]{0, 1, 2, 5, 3, 4, -1, 6, 7, 5}, new Integer[]{0, 1, 2, -1, 3, 4, 5, 6, 7, 3}, new Integer[]{0, 1, 2, 3, -1, 4, 5, 6, 7, 4}, new Integer[]{0, 1, 2, 3, 4, -1, 5, 6, 7, 7}, new Integer[]{0, 1, 2, 3, 4, 7, 5, 6, -1, 6}, new Integer[]{0, 1, 2, 3, 4, 7, 5, -1, 6, 5}, new Integer[]{0, 1, 2, 3, 4, 7, -1, 5, 6, 3}, new Integer[]{0, 1, 2, -1, 4, 7, 3, 5, 6, 4}, new Integer[]{0, 1, 2, 4, -1, 7, 3, 5, 6, 5}, new Integer[]{0, 1, 2, 4, 5, 7, 3, -1, 6, 6}, new Integer[]{0, 1, 2, 4, 5, 7, 3, 6, -1, 7}, new Integer[]{0, 1, 2, 4, 5, -1, 3, 6, 7, 5}, new Integer[]{0, 1, 2, 4, -1, 5, 3, 6, 7, 4}, new Integer[]{0, 1, 2, -1, 4, 5, 3, 6, 7, 3}, new Integer[]{0, 1, 2, 3, 4, 5, -1, 6, 7, 6}, new Integer[]{0, 1, 2, 3, 4, 5, 6, -1, 7, 7}, new Integer[]{0, 1, 2, 3, 4, 5, 6, 7, -1, 8}};

    /**
     * Fixed value passed into NineSliceUniform on every frame; nothing in this class changes it.
     */
    private float edgeWidth = 0.01f;
    private int targetIndexLocation = -1;
    private int sourceIndexLocation = -1;
    private int animRatioLocation = -1;
    private int borderRatioLocation = -1;
    private int animIndexLocation = -1;
    private int textureWidthLocation2 = -1;
    private int textureHeightLocation2 = -1;

    @Override // story.presenter.TemplateFilter
    public boolean isUsingNormalTexCoords() {
        return true;
    }

    /**
     * Clamps to [0, 1] and returns (t - 1)^3 + 1, which rises fast and then flattens: 0 gives 0,
     * 0.5 gives 1 - 0.125 = 0.875, and 1 gives 1. The divide and multiply by 1.0f leave the value
     * unchanged.
     */
    private final float easeOutCubic(float fraction) {
        float clamped = RangesKt.coerceIn(fraction, 0.0f, 1.0f) / 1.0f;
        return (((clamped - 1.0f) * (clamped - 1.0f) * (clamped - 1.0f)) + 1.0f) * 1.0f;
    }

    /**
     * Splits progress into cellLayouts.length (26) equal slices, one per frame. For progress = 0.1, framePosition =
     * 0.1 * 26 = 2.6, so frame 2 is used with a local fraction of 0.6, eased to 1 - 0.4^3 = 0.936.
     */
    private final NineSliceUniform buildUniform(float progress, NvsCustomVideoFx.VideoFrame frame) {
        float sliceSize = 1.0f / this.cellLayouts.length;
        float framePosition = RangesKt.coerceIn(progress, 0.0f, 1.0f) / sliceSize;
        float floor = (float) Math.floor(framePosition);
        float easeOutCubic = easeOutCubic(framePosition - floor);
        Integer[] numArr = this.cellLayouts[(int) floor];
        int length = numArr.length;
        // Linear scan for the -1 marker. Every row of cellLayouts has it among its first nine
        // entries, so with the current table the loop always breaks before the fallback to -1.
        int emptyCellIndex = 0;
        while (true) {
            if (emptyCellIndex >= length) {
                emptyCellIndex = -1;
                break;
            }
            if (numArr[emptyCellIndex].intValue() == -1) {
                break;
            }
            emptyCellIndex++;
        }
        // Position of the first occurrence of the row's largest value. Cells hold at most 7, so
        // only the last row, whose tenth entry is 8, gives index 9 and falls back to the empty
        // cell, which is 8 there. Any other row uses tile 7's position, for example 8 in the first
        // row.
        int indexOf = ArraysKt.indexOf(numArr, ArraysKt.maxOrThrow(numArr));
        if (indexOf > 8) {
            indexOf = emptyCellIndex;
        }
        // Arguments go in by position: the nine cell values, the row's tenth value, the empty-cell
        // index, the max-value index, the eased fraction, edgeWidth, and the output frame width
        // and height.
        return new NineSliceUniform(numArr[0].intValue(), numArr[1].intValue(), numArr[2].intValue(), numArr[3].intValue(), numArr[4].intValue(), numArr[5].intValue(), numArr[6].intValue(), numArr[7].intValue(), numArr[8].intValue(), numArr[9].intValue(), emptyCellIndex, indexOf, easeOutCubic, this.edgeWidth, frame.width, frame.height);
    }

    @Override // story.presenter.TemplateFilter
    protected int createProgram() {
        return createNativeProgram();
    }

    @Override // story.presenter.TemplateFilter
    public void resetLocations() {
    }

    @Override // story.presenter.TemplateFilter
    public void initUniformLocations(int program) {
        // TemplateFilter resolves its shared locations before this filter adds its own.
        super.initUniformLocations(program);
        this.cell0Location = GLES20.glGetUniformLocation(program, "cell0");
        this.cell1Location = GLES20.glGetUniformLocation(program, "cell1");
        this.cell2Location = GLES20.glGetUniformLocation(program, "cell2");
        this.cell3Location = GLES20.glGetUniformLocation(program, "cell3");
        this.cell4Location = GLES20.glGetUniformLocation(program, "cell4");
        this.cell5Location = GLES20.glGetUniformLocation(program, "cell5");
        this.cell6Location = GLES20.glGetUniformLocation(program, "cell6");
        this.cell7Location = GLES20.glGetUniformLocation(program, "cell7");
        this.cell8Location = GLES20.glGetUniformLocation(program, "cell8");
        this.animIndexLocation = GLES20.glGetUniformLocation(program, "animIndex");
        this.targetIndexLocation = GLES20.glGetUniformLocation(program, "targetIndex");
        this.sourceIndexLocation = GLES20.glGetUniformLocation(program, "sourceIndex");
        this.animRatioLocation = GLES20.glGetUniformLocation(program, "animRatio");
        this.borderRatioLocation = GLES20.glGetUniformLocation(program, "borderRatio");
        if (debug) {
            Log.i("NineGridFilter", "initUniformLocation");
            Log.d("NineGridFilter", "m_program_uniformLoc_animIndex = [" + this.animIndexLocation + "]");
            Log.d("NineGridFilter", "m_program_uniformLoc_targetIndex = [" + this.targetIndexLocation + "]");
            Log.d("NineGridFilter", "m_program_uniformLoc_sourceIndex = [" + this.sourceIndexLocation + "]");
            Log.d("NineGridFilter", "m_program_uniformLoc_animRatio = [" + this.animRatioLocation + "]");
            Log.d("NineGridFilter", "m_program_uniformLoc_borderRatio = [" + this.borderRatioLocation + "]");
        }
    }

    @Override // story.presenter.TemplateFilter
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // Fraction of the effect span already played: with start 0, end 2,000,000 and time 500,000
        // it is 0.25. Multiplying by 1.0f makes the division floating point.
        float progress = (renderContext.effectTime - renderContext.effectStartTime) * 1.0f / (renderContext.effectEndTime - renderContext.effectStartTime);
        NvsCustomVideoFx.VideoFrame videoFrame = renderContext.outputVideoFrame;
        // Throws on a null output frame before buildUniform reads its width and height.
        Intrinsics.checkNotNullExpressionValue(videoFrame, "renderContext.outputVideoFrame");
        NineSliceUniform buildUniform = buildUniform(progress, videoFrame);
        // glUniform calls act on the program currently in use. Cell values and indices go through
        // glUniform1i; ratios and sizes go through glUniform1f.
        GLES20.glUniform1i(this.cell0Location, buildUniform.getCell0());
        GLES20.glUniform1i(this.cell1Location, buildUniform.getCell1());
        GLES20.glUniform1i(this.cell2Location, buildUniform.getCell2());
        GLES20.glUniform1i(this.cell3Location, buildUniform.getCell3());
        GLES20.glUniform1i(this.cell4Location, buildUniform.getCell4());
        GLES20.glUniform1i(this.cell5Location, buildUniform.getCell5());
        GLES20.glUniform1i(this.cell6Location, buildUniform.getCell6());
        GLES20.glUniform1i(this.cell7Location, buildUniform.getCell7());
        GLES20.glUniform1i(this.cell8Location, buildUniform.getCell8());
        GLES20.glUniform1i(this.animIndexLocation, buildUniform.getAnimIndex());
        GLES20.glUniform1i(this.targetIndexLocation, buildUniform.getTargetIndex());
        GLES20.glUniform1i(this.sourceIndexLocation, buildUniform.getSourceIndex());
        GLES20.glUniform1f(this.animRatioLocation, buildUniform.getAnimRatio());
        GLES20.glUniform1f(this.borderRatioLocation, buildUniform.getBorderRatio());
        GLES20.glUniform1f(this.textureWidthLocation2, buildUniform.getTextureWidth());
        GLES20.glUniform1f(this.textureHeightLocation2, buildUniform.getTextureHeight());
    }

    @Override // story.presenter.TemplateFilter
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        // Render errors are only logged, and only while debug is set; nothing is rethrown or
        // reset.
        if (debug) {
            Log.e("NineGridFilter", "onRenderError with msg: [" + msg + "]");
        }
    }

    /**
     * Builds the GL program in native code and returns its id, which createProgram hands to
     * TemplateFilter.
     */
    private final native int createNativeProgram();

    /**
     * Holds no state; the constructor taking a DefaultConstructorMarker only forwards to the
     * private one so the static field can create it.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
