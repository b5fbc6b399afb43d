/*
 * Renders a video effect with a shader program built in native code, plus a second texture: a
 * noise image found by name among the images listed under resPath. initUniformLocations looks up
 * the extra sampler uniform and uploads that image once. applyUniforms then binds it to texture
 * unit 1 on every frame and passes the frame's width and height as integer uniforms. Both handles
 * start at -1 and resetLocations sets them back to -1, so applyUniforms relies on
 * initUniformLocations having run on the same program first.
 */
package com.garrilia.story.filter.dynamic;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import story.presenter.FileSizeUtils;
import story.presenter.GlHelper;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.TemplateFilter;

/**
 * 动态特效类型：x_signal（x 信号）
 */
public final class XSignalFilter extends TemplateFilter {

    private static boolean debug;

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    /**
     * Folder searched for the noise image; it is null when the no-argument constructor is used.
     */
    private final String resPath;

    /**
     * GL texture name of the noise image; it stays -1 when the folder lists no images.
     */
    private int noiseTextureId;
    private int inputTextureLocation2;

    public XSignalFilter(String resPath) {
        this.resPath = resPath;
        noiseTextureId = -1;
        inputTextureLocation2 = -1;
    }

    /**
     * Default-argument form: when bit 0 of mask is set, the given resPath is ignored and null is
     * used instead.
     */
    public /* synthetic */ XSignalFilter(String resPath, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? null : resPath);
    }

    public XSignalFilter() {
        this(null, 1, null);
    }

    @Override
    protected int createProgram() {
        return createNativeProgram();
    }

    private native int createNativeProgram();

    @Override
    public void initUniformLocations(int programId) {
        super.initUniformLocations(programId);
        this.inputTextureLocation2 = GLES20.glGetUniformLocation(programId, "inputImageTexture2");
        if (debug) {
            Log.d("XSignalFilter", Intrinsics.stringPlus("resParentPath:", (Object) this.resPath));
        }
        List<String> listImagePaths = FileSizeUtils.listImagePaths(this.resPath);
        // A null or empty listing skips the upload, so noiseTextureId keeps -1 and applyUniforms
        // binds that value.
        if (listImagePaths != null && (!listImagePaths.isEmpty())) {
            // Only the first listed image whose path matches the noise name is used.
            String findFirstImageMatching = FileSizeUtils.findFirstImageMatching(listImagePaths, "filter_dynamic_x_signal_noise");
            if (debug) {
                Log.d("XSignalFilter", Intrinsics.stringPlus("findPath:", (Object) findFirstImageMatching));
            }

            this.noiseTextureId = GlHelper.INSTANCE.loadTexture(findFirstImageMatching, -1);
        }
        if (debug) {
            Log.i("XSignalFilter", "initUniformLocation");
        }

    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.noiseTextureId);
        GLES20.glUniform1i(this.inputTextureLocation2, 1);
        // Makes unit 0 active again, so later texture binds go to unit 0 and do not replace the
        // noise texture held on unit 1.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(getTextureWidthLocation(), renderContext.inputVideoFrame.width);
        GLES20.glUniform1i(getTextureHeightLocation(), renderContext.inputVideoFrame.height);
    }

    @Override
    public void resetLocations() {
        this.noiseTextureId = -1;
        this.inputTextureLocation2 = -1;
    }

    @Override
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (debug) {
            Log.e("XSignalFilter", "onRenderError with msg: [" + msg + ']');
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
