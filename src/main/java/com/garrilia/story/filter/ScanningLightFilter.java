/*
 * Native-built shader filter that samples a second texture, an image found under resParentPath.
 * initUniformLocations looks up three extra uniforms and loads that image as a GL texture.
 * applyUniforms then binds the texture to unit 16 and derives a progress value and a background
 * index from the position in an 8000 ms cycle. The texture id lives in bitmapTextureId between
 * these calls, and resetLocations clears it.
 */
package com.garrilia.story.filter;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import story.presenter.FileSizeUtils;
import story.presenter.GlHelper;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.TemplateFilter;

public final class ScanningLightFilter extends TemplateFilter {
    private static boolean debug;
    public static final Companion Companion = new Companion(null);

    /**
     * May be null, because the no-argument constructor passes null through the mask constructor.
     */
    private final String resParentPath;

    public ScanningLightFilter(String resParentPath) {
        this.resParentPath = resParentPath;
    }

    /**
     * When bit 0 of mask is set, resParentPath is replaced by null.
     */
    public ScanningLightFilter(String resParentPath, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : resParentPath);
    }

    private int inputTexture2Location = -1;
    private int lightBarRatioLocation = -1;
    private int backgroundIndexLocation = -1;
    /**
     * GL texture id from GlHelper.loadTexture. It stays -1 when no image list is found, and
     * applyUniforms binds whatever value it holds.
     */
    private int bitmapTextureId = -1;
    private float progress;

    public ScanningLightFilter() {
        // Same result as new ScanningLightFilter(null).
        this(null, 1, null);
    }

    @Override // story.presenter.TemplateFilter
    protected int createProgram() {
        return createNativeProgram();
    }

    @Override // story.presenter.TemplateFilter
    public void initUniformLocations(int program) {
        super.initUniformLocations(program);
        this.inputTexture2Location = GLES20.glGetUniformLocation(program, "inputTexture2");
        this.lightBarRatioLocation = GLES20.glGetUniformLocation(program, "lightBarRatio");
        this.backgroundIndexLocation = GLES20.glGetUniformLocation(program, "backgroundIndex");
        if (debug) {
            Log.d("ScanningLightFilter", Intrinsics.stringPlus("resParentPath:", this.resParentPath));
        }
        // The image lookup and texture load run here, so they repeat whenever locations are
        // initialised. A null or empty list leaves bitmapTextureId unchanged.
        List<String> a2 = FileSizeUtils.listImagePaths(this.resParentPath);
        if (a2 != null && !a2.isEmpty()) {
            String a3 = FileSizeUtils.findFirstImageMatching(a2, "filter_scanning_light_bar");
            if (debug) {
                Log.d("ScanningLightFilter", Intrinsics.stringPlus("findPath:", a3));
            }
            this.bitmapTextureId = GlHelper.INSTANCE.loadTexture(a3, -1);
        }
        if (debug) {
            Log.i("ScanningLightFilter", "initUniformLocation");
            Log.d("ScanningLightFilter", "uInputTextureHandler2 = [" + this.inputTexture2Location + "]");
            Log.d("ScanningLightFilter", "uProgressHandler = [" + getProgressLocation() + "]");
            Log.d("ScanningLightFilter", "uLightBarRatioHandler = [" + this.lightBarRatioLocation + "]");
            Log.d("ScanningLightFilter", "uBgIndexHandler = [" + this.backgroundIndexLocation + "]");
            Log.d("ScanningLightFilter", "uBitmapTextureHandler = [" + this.bitmapTextureId + "]");
        }
    }

    @Override // story.presenter.TemplateFilter
    public void initAttribLocations(int programId) {
        super.initAttribLocations(programId);
        if (debug) {
            Log.i("ScanningLightFilter", "initAttrLocation");
            Log.d("ScanningLightFilter", "");
        }
    }

    @Override // story.presenter.TemplateFilter
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // The sampler uniform takes the unit number 16, not the texture id. Switching back to unit
        // 0 afterwards leaves any later bind on the default unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE16);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.bitmapTextureId);
        GLES20.glUniform1i(this.inputTexture2Location, 16);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Kept in the progress field; the progress uniform below is set from the cycle instead.
        this.progress = (renderContext.effectTime - renderContext.effectStartTime) * 1.0f / (renderContext.effectEndTime - renderContext.effectStartTime);
        float cycleMillis = 8000;
        // Position within the 8000 ms light bar cycle, in [0, 1)
        float cycle = ((((renderContext.effectTime - renderContext.effectStartTime) / 1000.0f) % cycleMillis) * 1.0f) / cycleMillis;
        // abs(sin(2π·cycle)) is 0 at cycle 0 and 0.5 and peaks at 1 at 0.25 and 0.75. At 3,000,000
        // elapsed, cycle = 3000 % 8000 / 8000 = 0.375, which gives about 0.707 and background
        // index 1.
        float abs = Math.abs((float) Math.sin(2 * cycle * 3.141592653589793d));
        // Index by quarter: up to 0.25 gives 0, up to 0.5 gives 1, up to 0.75 keeps the default 2,
        // and beyond gives 3.
        int backgroundIndex = 2;
        if (cycle <= 0.25d) {
            backgroundIndex = 0;
        } else if (cycle <= 0.5d) {
            backgroundIndex = 1;
        } else if (!(cycle <= 0.75d)) {
            backgroundIndex = 3;
        }
        GLES20.glUniform1f(getProgressLocation(), abs);
        // Fixed value of 1/6, sent every frame.
        GLES20.glUniform1f(this.lightBarRatioLocation, 0.16666667f);
        GLES20.glUniform1i(this.backgroundIndexLocation, backgroundIndex);
    }

    @Override // story.presenter.TemplateFilter
    public void resetLocations() {
        this.inputTexture2Location = -1;
        this.lightBarRatioLocation = -1;
        this.backgroundIndexLocation = -1;
        // Clears the texture id as well, so the next initUniformLocations loads the image again.
        this.bitmapTextureId = -1;
    }

    @Override // story.presenter.TemplateFilter
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (debug) {
            Log.e("ScanningLightFilter", "onRenderError with msg: [" + msg + "]");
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
