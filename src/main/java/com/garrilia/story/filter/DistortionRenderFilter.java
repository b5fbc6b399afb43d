/*
 * Distorts each frame by shifting where the input texture is sampled. initUniformLocations finds
 * the shader's distortionMap and hasMap uniforms and loads the first image listed under resPath as
 * a texture. applyUniforms then binds that texture to unit 1 each frame and tells the shader
 * whether a map was loaded, so it has to run after initUniformLocations on the same program.
 * resetLocations clears the locations and the texture id together, and until initUniformLocations
 * runs again the shader falls back to the generated waves.
 */
package com.garrilia.story.filter;

import android.opengl.GLES20;
import android.util.Log;
import com.meicam.sdk.NvsCustomVideoFx;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.FileSizeUtils;
import story.presenter.GlHelper;
import story.presenter.TemplateFilter;

/**
 * Wobbling distortion. The first image in resPath is scrolled over the frame as a displacement map;
 * without one the shader makes its own waves.
 */
public final class DistortionRenderFilter extends TemplateFilter {
    private final String resPath;
    /**
     * -1 means no map texture; applyUniforms treats only ids above 0 as a loaded map.
     */
    private int mapTextureId = -1;
    private int mapLocation = -1;
    private int hasMapLocation = -1;

    public DistortionRenderFilter(String resPath) {
        this.resPath = resPath;
    }

    @Override
    protected int createProgram() {
        // The offset blends sine waves with the map's red and green channels recentred to
        // -0.5..0.5, then scales them by 0.04 times a pulse between 0 and 1, so a sample moves at
        // most 0.02 of the frame. The map lookup shifts by 0.1 of its height per timer unit and
        // wraps with fract.
        return compileProgram("\n"
                + "attribute vec4 position;\n"
                + "attribute vec2 inputTextureCoordinate;\n"
                + "varying vec2 uv0;\n"
                + "void main() {\n"
                + "    gl_Position = position;\n"
                + "    uv0 = inputTextureCoordinate;\n"
                + "}\n",
                "\n"
                + "precision mediump float;\n"
                + "uniform sampler2D inputTexture;\n"
                + "uniform float textureWidth;\n"
                + "uniform float textureHeight;\n"
                + "uniform float timer;\n"
                + "uniform float progress;\n"
                + "varying vec2 uv0;\n"
                + "uniform sampler2D distortionMap;\n"
                + "uniform float hasMap;\n"
                + "void main() {\n"
                + "    vec2 wave = vec2(sin(uv0.y * 30.0 + timer * 4.0), cos(uv0.x * 30.0 + timer * 3.0)) * 0.5;\n"
                + "    vec2 map = texture2D(distortionMap, fract(uv0 + vec2(0.0, timer * 0.1))).rg - 0.5;\n"
                + "    vec2 offset = mix(wave, map, hasMap) * 0.04 * (0.5 + 0.5 * sin(timer * 2.0));\n"
                + "    gl_FragColor = texture2D(inputTexture, uv0 + offset);\n"
                + "}\n");
    }

    @Override
    public void initUniformLocations(int program) {
        super.initUniformLocations(program);
        this.mapLocation = GLES20.glGetUniformLocation(program, "distortionMap");
        this.hasMapLocation = GLES20.glGetUniformLocation(program, "hasMap");
        // A null or empty list leaves mapTextureId at -1, so hasMap stays 0 and only the waves are
        // used.
        List<String> paths = FileSizeUtils.listImagePaths(this.resPath);
        if (paths != null && !paths.isEmpty()) {
            this.mapTextureId = GlHelper.INSTANCE.loadTexture(paths.get(0), -1);
        }
    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // The map goes on unit 1; unit 0 is made active again for the input texture.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // Math.max turns the -1 placeholder into texture 0 rather than passing -1 to
        // glBindTexture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Math.max(this.mapTextureId, 0));
        GLES20.glUniform1i(this.mapLocation, 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // In the shader, hasMap 1.0 takes the map alone and 0.0 takes the waves alone.
        GLES20.glUniform1f(this.hasMapLocation, this.mapTextureId > 0 ? 1.0f : 0.0f);
    }

    @Override
    public void resetLocations() {
        this.mapLocation = -1;
        this.hasMapLocation = -1;
        this.mapTextureId = -1;
    }

    @Override
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (TemplateFilter.isDebug()) {
            Log.e("DistortionRenderFilter", "onRenderError with msg: [" + msg + "]");
        }
    }
}
