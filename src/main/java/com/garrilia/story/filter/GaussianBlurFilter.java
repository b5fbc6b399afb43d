/*
 * Blurs the frame with a weighted 7x7 sample grid whose spread follows the effect's progress. The
 * opening flag is fixed at construction: false through the public constructor and true through
 * BlurRenderFilter. initUniformLocations looks up its uniform, applyUniforms sends it every frame,
 * and the shader uses it to run the blur forward or backward over progress.
 */
package com.garrilia.story.filter;

import android.opengl.GLES20;
import android.util.Log;
import com.meicam.sdk.NvsCustomVideoFx;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.TemplateFilter;

/**
 * Gaussian blur over the effect's span: closing (BLUR_CLOSE) goes from sharp to a blur of about
 * 8 pixels; BlurRenderFilter opens the other way.
 */
public class GaussianBlurFilter extends TemplateFilter {
    /**
     * Picks the direction: true blurs by 1 - progress, false by progress.
     */
    private final boolean opening;
    private int openingLocation = -1;

    public GaussianBlurFilter() {
        this(false);
    }

    protected GaussianBlurFilter(boolean opening) {
        this.opening = opening;
    }

    @Override
    protected int createProgram() {
        // The seven taps per axis sit at -3..3 steps of 8*amount/3 pixels, so the outer taps reach
        // 8*amount pixels. At amount 0.5 a step is about 1.33 px and the edge tap is 4 px out. The
        // weights exp(-(i*i+j*j)/8) fall to about 0.105 at the corners, and dividing by their sum
        // keeps brightness. At amount 0 every tap reads the same texel, so the frame passes
        // through unchanged.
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
                + "uniform float opening;\n"
                + "void main() {\n"
                + "    float amount = opening > 0.5 ? 1.0 - progress : progress;\n"
                + "    vec2 px = 8.0 * amount / 3.0 / vec2(textureWidth, textureHeight);\n"
                + "    vec4 sum = vec4(0.0);\n"
                + "    float total = 0.0;\n"
                + "    for (int i = -3; i <= 3; i++) {\n"
                + "        for (int j = -3; j <= 3; j++) {\n"
                + "            float k = exp(-float(i * i + j * j) / 8.0);\n"
                + "            sum += texture2D(inputTexture, uv0 + vec2(float(i), float(j)) * px) * k;\n"
                + "            total += k;\n"
                + "        }\n"
                + "    }\n"
                + "    gl_FragColor = sum / total;\n"
                + "}\n");
    }

    @Override
    public void initUniformLocations(int program) {
        super.initUniformLocations(program);
        this.openingLocation = GLES20.glGetUniformLocation(program, "opening");
    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // A location of -1, before initUniformLocations or after resetLocations, makes GL ignore
        // this call.
        GLES20.glUniform1f(this.openingLocation, this.opening ? 1.0f : 0.0f);
    }

    @Override
    public void resetLocations() {
        this.openingLocation = -1;
    }

    @Override
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (TemplateFilter.isDebug()) {
            Log.e("GaussianBlurFilter", "onRenderError with msg: [" + msg + "]");
        }
    }
}
