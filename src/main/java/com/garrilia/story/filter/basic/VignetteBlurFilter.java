/*
 * Supplies a natively built program to TemplateFilter and, on each render, sets the base texture
 * width and height uniforms to the input frame size; it adds no uniform locations of its own and
 * ignores render errors.
 */
package com.garrilia.story.filter.basic;

import android.opengl.GLES20;

import com.meicam.sdk.NvsCustomVideoFx;

import kotlin.jvm.internal.Intrinsics;
import story.presenter.TemplateFilter;

public final class VignetteBlurFilter extends TemplateFilter {

    @Override
    protected int createProgram() {
        return createNativeProgram();
    }

    @Override
    public void resetLocations() {
    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // glUniform1i uploads integers, so these uniforms must be integer-typed in the shader.
        GLES20.glUniform1i(super.getBaseTexWidthLocation(), renderContext.inputVideoFrame.width);
        GLES20.glUniform1i(super.getBaseTexHeightLocation(), renderContext.inputVideoFrame.height);
    }

    @Override
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
    }

    private native int createNativeProgram();

}
