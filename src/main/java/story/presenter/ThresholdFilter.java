/*
 * Filter whose shader source is built from mode, and which sends the intensity and threshold given
 * at construction as uniforms. passShaderValues uses the locations that initShaderHandles looked
 * up. No setter changes intensity or threshold after construction.
 */
package story.presenter;

import android.opengl.GLES20;

public class ThresholdFilter extends AdView {

    private int mode;
    //强度
    private float intensity;
    //阈值
    private float threshold;

    public ThresholdFilter(int mode, float intensity, float threshold) {
        this.intensity = intensity;
        this.mode = mode;
        this.threshold = threshold;
    }

    @Override
    public String getFragmentShader() {
        // Only mode affects the shader source; intensity and threshold reach the shader as
        // uniforms.
        return TextLabels.formatIntOne(mode);
    }

    private int intensityLocation;
    private int thresholdLocation;

    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        //shader 中的参数位置
        intensityLocation = GLES20.glGetUniformLocation(this.programHandle, "u_Intensity");
        thresholdLocation = GLES20.glGetUniformLocation(this.programHandle, "u_Threshold");
    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
        //shader 中的参数值
        GLES20.glUniform1f(intensityLocation, intensity);
        GLES20.glUniform1f(thresholdLocation, threshold);
    }
}
