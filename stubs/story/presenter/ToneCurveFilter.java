/*
 * Stand-in for the GL image-processing library's tone-curve filter (project.android.imageprocessing, not served):
 * keeps its settings; frames pass through unchanged.
 */
package story.presenter;

public class ToneCurveFilter extends AdView {
    private float brightness;
    private float contrast = 1f;
    private float saturation = 1f;

    public void setBrightnessValue(float brightness) {
        this.brightness = brightness;
    }

    public void setContrastValue(float contrast) {
        this.contrast = contrast;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }
}
