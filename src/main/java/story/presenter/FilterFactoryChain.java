/*
 * Builds a filter group whose final texture pass is chosen by type: a LUT texture for typeOne, a
 * vignette texture for typeTwo, and a sketch texture for any other value. The input runs through a
 * tone adjust pass and a colour matrix that uses softness. It then passes through a blur chain
 * when the GLES 3 flag is set, or a single exposure pass without it. When first is false, the
 * texture result is also joined with a sharpen pass in a two-input end node.
 */
package story.presenter;

import android.content.Context;

public class FilterFactoryChain extends FilterGroup {
    float strength = 1.0f;
    ColorAdjustFilter2 tone;
    SharpenFilter sharpenFilter;

    public FilterFactoryChain(Context context, String res, int strength, int type, boolean first, int softness) {
        TextureFilter filter;
        if (type == FilterKeys.typeOne) {
            // The int constructor argument strength goes only to the texture pass, never to the
            // field of the same name.
            filter = new LutTexture(context, res, strength);
        } else if (type == FilterKeys.typeTwo) {
            filter = new VignetteTexture(context, res, strength);
        } else {
            filter = new SketchTexture(context, res, strength);
        }
        AdView blurChain;
        if (BuildConfig2.useGles3) {
            blurChain = new BlurChain(context, 2, 2);
        } else {
            blurChain = new ExposureFilter(-2, 1);
        }

        if (first) {
            tone = new ColorAdjustFilter2();
            ColorMatrixFilter colorMatrixFilter = new ColorMatrixFilter(1, softness, 0.03f);
            tone.addTarget(colorMatrixFilter);
            colorMatrixFilter.addTarget(blurChain);
            blurChain.addTarget(filter);
            filter.attachTo(this);
            addInputFilter(tone);
            addFilter(colorMatrixFilter);
            addFilter(blurChain);
            setOutput(filter);
        } else {
            tone = new ColorAdjustFilter2();
            ColorMatrixFilter colorMatrixFilter = new ColorMatrixFilter(1, softness, 0.03f);
            ChainEndB chainEndA = new ChainEndB();
            // this.strength reads the field, still 1.0 here, not the constructor argument of the
            // same name.
            sharpenFilter = new SharpenFilter(this.strength);
            filter.addTarget(chainEndA);
            sharpenFilter.addTarget(chainEndA);
            chainEndA.connect(filter, 0);
            chainEndA.connect(sharpenFilter, 1);
            tone.addTarget(colorMatrixFilter);
            colorMatrixFilter.addTarget(blurChain);
            blurChain.addTarget(filter);
            chainEndA.attachTo(this);
            addInputFilter(tone);
            addInputFilter(sharpenFilter);
            addFilter(colorMatrixFilter);
            addFilter(blurChain);
            addFilter(filter);
            setOutput(chainEndA);
        }
    }

    @Override
    public void setParam(String key, float value) {
        if (key.equals(FilterKeys.saturation)) {
            // Sharpness is a tenth of the value, so 10 gives 1.0. sharpenFilter exists only when
            // first is false; a chain built with first set has no sharpen pass to adjust.
            strength = value / 10f;
            if (sharpenFilter != null) {
                sharpenFilter.setSharpness(strength);
            }
        } else {
            // Every key other than saturation, unknown ones included, goes to the tone pass, which
            // ignores keys it does not match.
            tone.setParam(key, value);
        }
    }
}
