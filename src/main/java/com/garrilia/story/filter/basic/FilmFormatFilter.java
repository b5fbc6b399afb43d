/*
 * Overlays an image texture in a template filter whose program comes from native code. Uniform
 * setup lists image files under resParentPath and passes them with strength to FileSizeUtils to
 * pick one path, which is then loaded as a GL texture. On each frame that texture is bound for the
 * "_MainTex" sampler. initUniformLocations must run before applyUniforms, and resetLocations
 * releases what it created.
 */
package com.garrilia.story.filter.basic;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.FileSizeUtils;
import story.presenter.GlHelper;
import story.presenter.TemplateFilter;

public final class FilmFormatFilter extends TemplateFilter {

    private final String resParentPath;
    private final float strength;

    /**
     * Location of the "_MainTex" sampler; -1 until initUniformLocations runs and again after
     * resetLocations.
     */
    private int mainTexHandler;
    /**
     * GL name of the loaded overlay texture, or -1 when none is held; only this sentinel decides
     * whether a delete is needed.
     */
    private int textureId;

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private static boolean debugEnabled;

    @Override
    protected int createProgram() {
        return createNativeProgram();
    }

    public FilmFormatFilter(float strength, String resParentPath) {
        this.strength = strength;
        this.resParentPath = resParentPath;
        this.textureId = -1;
        this.mainTexHandler = -1;
    }

    @Override
    public void initUniformLocations(int program) {
        super.initUniformLocations(program);
        this.mainTexHandler = GLES20.glGetUniformLocation(program, "_MainTex");
        if (debugEnabled) {
            Log.d("FilmFormatFilter", Intrinsics.stringPlus("resParentPath:", (Object) this.resParentPath));
        }
        // A null or empty list skips loading, so textureId keeps whatever value it already had.
        List<String> listImagePaths = FileSizeUtils.listImagePaths(this.resParentPath);
        if (listImagePaths != null && (listImagePaths.isEmpty() ^ true)) {
            String imageForAspectRatio = FileSizeUtils.getImageForAspectRatio(this.strength, listImagePaths);
            if (debugEnabled) {
                Log.d("FilmFormatFilter", Intrinsics.stringPlus("findPath:", (Object) imageForAspectRatio));
            }
            // Deletes the texture from an earlier call before loading a new one, so repeated setup
            // does not leave GL textures behind.
            if (this.textureId != -1) {
                GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
            }
            this.textureId = GlHelper.INSTANCE.loadTexture(imageForAspectRatio, -1);
        }
        if (debugEnabled) {
            Log.i("FilmFormatFilter", "initUniformLocation");
        }
    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // The overlay sits on unit 1 to match the sampler value set below; unit 0 is made active
        // again afterwards so later texture binds land on unit 0 as before.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
        GLES20.glUniform1i(this.mainTexHandler, 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    public void resetLocations() {
        // Returning both to -1 makes the next initUniformLocations look the sampler up again and
        // reload the texture.
        if (this.textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
        }
        this.textureId = -1;
        this.mainTexHandler = -1;
    }

    @Override
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (debugEnabled) {
            Log.e("FilmFormatFilter", Intrinsics.stringPlus("onRenderError with msg: [", (Object) msg).concat("]"));
        }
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
