/*
 * Renders the first pass of a video effect with a shader program built in native code, plus one
 * extra texture: an image picked from the files under resPath using intensity.
 * initUniformLocations looks up the _MainTex sampler and uploads the chosen image once.
 * applyUniforms binds that texture to unit 1 on every frame and points _MainTex at it.
 * resetLocations returns both handles to -1, the state the constructor sets.
 */
package com.garrilia.story.filter.dynamic.magic;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import story.presenter.FileSizeUtils;
import story.presenter.GlHelper;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.TemplateFilter;

public final class MagicWordsFilterPass0 extends TemplateFilter {

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    private static boolean debug;

    /**
     * Passed to the image picker as its selection value; this class uses it for nothing else.
     */
    private final float intensity;
    private final String resPath;

    private int textureId;
    private int mainTexLocation;

    public MagicWordsFilterPass0(float intensity, String resPath) {
        this.intensity = intensity;
        this.resPath = resPath;
        this.textureId = -1;
        this.mainTexLocation = -1;
    }

    @Override
    protected int createProgram() {
        return createNativeProgram();
    }

    private native int createNativeProgram();

    @Override
    public void initUniformLocations(int programId) {
        super.initUniformLocations(programId);
        this.mainTexLocation = GLES20.glGetUniformLocation(programId, "_MainTex");
        if (debug) {
            Log.d("MagicWordsFilterPass0", Intrinsics.stringPlus("resParentPath:", (Object) this.resPath));
        }

        List<String> listImagePaths = FileSizeUtils.listImagePaths(this.resPath);
        // With no listing or an empty one, textureId stays -1 and applyUniforms binds that value
        // on every frame.
        if (listImagePaths != null && (!listImagePaths.isEmpty())) {
            // Which listed image is chosen depends on intensity, as decided by
            // getImageForAspectRatio.
            String imageForAspectRatio = FileSizeUtils.getImageForAspectRatio(this.intensity, listImagePaths);
            if (debug) {
                Log.d("MagicWordsFilterPass0", Intrinsics.stringPlus("findPath:", (Object) imageForAspectRatio));
            }

            this.textureId = GlHelper.INSTANCE.loadTexture(imageForAspectRatio, -1);
        }
        if (debug) {
            Log.i("MagicWordsFilterPass0", "initUniformLocation");
        }

    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
        GLES20.glUniform1i(this.mainTexLocation, 1);
        // Restores unit 0 as the active unit, so later binds do not displace the texture held on
        // unit 1.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    public void resetLocations() {
        this.textureId = -1;
        this.mainTexLocation = -1;
    }

    @Override
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (debug) {
            Log.e("MagicWordsFilterPass0", "onRenderError with msg: [" + msg + ']');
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
