/*
 * Renders a glowing-edges effect from a natively built shader in variants chosen by name. The
 * constructor fixes a four-float light colour and a two-float step scale, and applyUniforms writes
 * them together with the frame size on each frame. The colour and step locations are looked up in
 * initUniformLocations and cleared in resetLocations, while the size locations come from the base
 * class getters.
 */
package com.garrilia.story.filter.dynamic;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import story.presenter.BlurType;
import story.presenter.TemplateFilter;

public final class GlowingEdgesFilter extends TemplateFilter {

    public static final Companion Companion = new Companion();
    private static boolean debug;
    /**
     * Both arrays are set once in the constructor and only read afterwards, so one instance always
     * renders the same variant.
     */
    private final float[] lightColors;
    private final float[] stepScales;
    private int lightColorHandler;
    private int stepScaleHandler;

    public GlowingEdgesFilter(String filterName) {
        super();
        this.lightColorHandler = -1;
        this.stepScaleHandler = -1;
        float[] values;
        // filterName must be non-null because equals is called on it. GLOWING_EDGES gives
        // {1,0,0,1}, GLOWING_EDGES_2 gives {1,0,1,1}, and any other name falls to {1,1,0,1}.
        if (filterName.equals(BlurType.GLOWING_EDGES.getValue())) {
            values = new float[]{1.0F, 0.0F, 0.0F, 1.0F};
        } else if (filterName.equals(BlurType.GLOWING_EDGES_2.getValue())) {
            values = new float[]{1.0F, 0.0F, 1.0F, 1.0F};
        } else {
            values = new float[]{1.0F, 1.0F, 0.0F, 1.0F};
        }

        this.lightColors = values;
        // The same name test picks the step scale, with both components set to 4 for the first
        // variant, 3 for the second and 1 otherwise.
        if (filterName.equals(BlurType.GLOWING_EDGES.getValue())) {
            values = new float[]{4.0F, 4.0F};
        } else if (filterName.equals(BlurType.GLOWING_EDGES_2.getValue())) {
            values = new float[]{3.0F, 3.0F};
        } else {
            values = new float[]{1.0F, 1.0F};
        }

        this.stepScales = values;
    }

    @Override
    protected int createProgram() {
        return this.createNativeProgram();
    }

    @Override
    public void initUniformLocations(int program) {
        super.initUniformLocations(program);
        this.lightColorHandler = GLES20.glGetUniformLocation(program, "lightColor");
        this.stepScaleHandler = GLES20.glGetUniformLocation(program, "stepScale");
        if (debug) {
            Log.i("DiscoLightFilter", "initUniformLocation");
            Log.d("DiscoLightFilter", "uLightColorHandler = [" + this.lightColorHandler + ']');
            Log.d("DiscoLightFilter", "uStepScaleHandler = [" + this.stepScaleHandler + ']');
        }

    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        // Each vector call uploads one element from offset 0 of its array, so the arrays must hold
        // at least four and two floats.
        GLES20.glUniform4fv(this.lightColorHandler, 1, this.lightColors, 0);
        GLES20.glUniform2fv(this.stepScaleHandler, 1, this.stepScales, 0);
        // Width and height are passed as integers through glUniform1i, so the matching shader
        // uniforms must be int-typed for OpenGL ES to accept the call.
        GLES20.glUniform1i(this.getBaseTexWidthLocation(), renderContext.inputVideoFrame.width);
        GLES20.glUniform1i(this.getBaseTexHeightLocation(), renderContext.inputVideoFrame.height);
    }

    @Override
    public void resetLocations() {
        this.lightColorHandler = -1;
        this.stepScaleHandler = -1;
    }

    @Override
    public void onRenderError(String msg) {
        if (debug) {
            Log.e("DiscoLightFilter", "onRenderError with msg: [" + msg + ']');
        }

    }

    private final native int createNativeProgram();

    public static final class Companion {
        private Companion() {
        }
    }
}
