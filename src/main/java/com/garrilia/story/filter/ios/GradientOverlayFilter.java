/*
 * Overlays a colour gradient that changes over time. Three fixed GradientRect presets hold four
 * corner Colors each. Every frame, applyUniforms works out how far into the effect the frame is,
 * blends the current preset with the next, and sends the four blended corners to the uniforms
 * found in initUniformLocations. The shader fills the frame by interpolating the corners and
 * screen-blends the result over the input. For this to work, applyUniforms has to follow
 * initUniformLocations on the same program.
 */
package com.garrilia.story.filter.ios;

import android.opengl.GLES20;
import android.util.Log;
import com.garrilia.story.filter.data.Color;
import com.garrilia.story.filter.data.GradientRect;
import com.garrilia.story.filter.data.GradientRectKt;
import com.meicam.sdk.NvsCustomVideoFx;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.TemplateFilter;

/**
 * Four-corner colour gradient laid over the frame in screen blend. The corner colours move from one
 * GradientRect to the next every two seconds and loop.
 */
public final class GradientOverlayFilter extends TemplateFilter {
    /**
     * Seconds each preset takes to blend into the next.
     */
    private static final float STEP_SECONDS = 2.0f;
    /**
     * The loop runs through these presets in order and then back to the first, so each entry added
     * or removed changes the cycle length by STEP_SECONDS.
     */
    private final GradientRect[] gradients = {
            new GradientRect(new Color(255, 94, 98, 255), new Color(255, 195, 113, 255), new Color(120, 80, 255, 255), new Color(255, 120, 200, 255)),
            new GradientRect(new Color(67, 206, 162, 255), new Color(24, 90, 157, 255), new Color(255, 210, 80, 255), new Color(90, 220, 255, 255)),
            new GradientRect(new Color(180, 120, 255, 255), new Color(255, 110, 160, 255), new Color(80, 200, 255, 255), new Color(255, 230, 120, 255))
    };
    private int topLeftLocation = -1;
    private int topRightLocation = -1;
    private int bottomLeftLocation = -1;
    private int bottomRightLocation = -1;

    @Override
    protected int createProgram() {
        // uv0.y = 1 takes the top pair of corners and uv0.y = 0 the bottom pair. Screen blending,
        // 1 - (1 - c)(1 - t), never darkens: for c = 0.2 and t = 0.5 it gives 0.6. At tint alpha 1
        // the output lies halfway between, at 0.4.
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
                + "uniform vec4 topLeft;\n"
                + "uniform vec4 topRight;\n"
                + "uniform vec4 bottomLeft;\n"
                + "uniform vec4 bottomRight;\n"
                + "void main() {\n"
                + "    vec4 color = texture2D(inputTexture, uv0);\n"
                + "    vec4 top = mix(topLeft, topRight, uv0.x);\n"
                + "    vec4 bottom = mix(bottomLeft, bottomRight, uv0.x);\n"
                + "    vec4 tint = mix(bottom, top, uv0.y);\n"
                + "    vec3 screen = 1.0 - (1.0 - color.rgb) * (1.0 - tint.rgb);\n"
                + "    gl_FragColor = vec4(mix(color.rgb, screen, 0.5 * tint.a), color.a);\n"
                + "}\n");
    }

    @Override
    public void initUniformLocations(int program) {
        super.initUniformLocations(program);
        this.topLeftLocation = GLES20.glGetUniformLocation(program, "topLeft");
        this.topRightLocation = GLES20.glGetUniformLocation(program, "topRight");
        this.bottomLeftLocation = GLES20.glGetUniformLocation(program, "bottomLeft");
        this.bottomRightLocation = GLES20.glGetUniformLocation(program, "bottomRight");
    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // 5.5 s into the effect with 2 s steps: from gradient 2 to gradient 0, three quarters in.
        float steps = (renderContext.effectTime - renderContext.effectStartTime) / 1000000.0f / STEP_SECONDS;
        // % wraps the step count onto the presets, and (index + 1) % length makes the last preset
        // blend into the first.
        int index = ((int) steps) % this.gradients.length;
        GradientRect rect = GradientRectKt.interpolate(this.gradients[index], this.gradients[(index + 1) % this.gradients.length], steps - (int) steps);
        GLES20.glUniform4fv(this.topLeftLocation, 1, GradientRectKt.transUniform(rect.getTopLeft()), 0);
        GLES20.glUniform4fv(this.topRightLocation, 1, GradientRectKt.transUniform(rect.getTopRight()), 0);
        GLES20.glUniform4fv(this.bottomLeftLocation, 1, GradientRectKt.transUniform(rect.getBottomLeft()), 0);
        GLES20.glUniform4fv(this.bottomRightLocation, 1, GradientRectKt.transUniform(rect.getBottomRight()), 0);
    }

    @Override
    public void resetLocations() {
        // A location of -1 makes GL ignore the glUniform4fv calls until initUniformLocations runs
        // again.
        this.topLeftLocation = -1;
        this.topRightLocation = -1;
        this.bottomLeftLocation = -1;
        this.bottomRightLocation = -1;
    }

    @Override
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (TemplateFilter.isDebug()) {
            // Errors are logged only when TemplateFilter.isDebug() is true; otherwise they are
            // dropped.
            Log.e("GradientOverlayFilter", "onRenderError with msg: [" + msg + "]");
        }
    }
}
