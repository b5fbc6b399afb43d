/*
 * Stand-in for the GL image-processing library's lookup-table colour filter (project.android.imageprocessing, not served):
 * keeps its settings; frames pass through unchanged.
 */
package story.presenter;

import android.content.Context;

public class HueFilter extends AdView {
    private final String material;
    private float hue = 1f;
    private float contrast = 1f;
    private float brightness;
    private float saturation = 1f;

    public HueFilter(Context context, String material) {
        this.material = material;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }
}
