/*
 * Feeds a tone adjust pass through a blur chain into a posterize chain. That result is joined with
 * a separate sharpen pass in a two-input end node. setParam sends saturation to the sharpen
 * strength and brightness or contrast to the tone pass, and ignores other keys.
 */
package story.presenter;

import android.content.Context;

public class FadeChain extends FilterGroup {
    float strength = 1.2f;
    ColorAdjustFilter2 tone = new ColorAdjustFilter2();
    SharpenFilter sharpenFilter;

    public FadeChain(Context context, String name, int resid) {
        BlurChain blurChain = new BlurChain(context, 2, 2);
        PosterizeChain texture = new PosterizeChain(context, name, resid);
        sharpenFilter = new SharpenFilter(strength);
        ChainEndB chainEndA = new ChainEndB();
        tone.addTarget(blurChain);
        blurChain.addTarget(texture);
        texture.addTarget(chainEndA);
        sharpenFilter.addTarget(chainEndA);
        chainEndA.attachTo(this);
        // Slot 0 takes the texture result and slot 1 the sharpen pass.
        chainEndA.connect(texture, 0);
        chainEndA.connect(sharpenFilter, 1);
        addInputFilter(tone);
        addInputFilter(sharpenFilter);
        addFilter(texture);
        addFilter(blurChain);
        setOutput(chainEndA);
    }

    @Override
    public void setParam(String key, float value) {
        if (key.equals(FilterKeys.saturation)) {
            // A value of 12 restores the starting strength of 1.2.
            strength = value / 10f;
            sharpenFilter.setSharpness(strength);
        } else if (key.equals(FilterKeys.brightness)) {
            tone.setParam(key, value);
        } else if (key.equals(FilterKeys.contrast)) {
            tone.setParam(key, value);
        }
    }
}
