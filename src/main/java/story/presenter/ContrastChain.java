/*
 * Builds a graph in which a splitter feeds a blur chain and then a texture pass. That result is
 * joined with a separately fed hue pass in a two-input end node. The joined image is then combined
 * with a FilterOutput in a final connector. setParam routes the saturation key to the hue pass and
 * the contrast key to the splitter, keeping the level and contrast fields in step.
 */
package story.presenter;

import android.content.Context;

public class ContrastChain extends FilterGroup {
    float level = 1.0f;
    float contrast = 1.0f;

    // The constructor sets the splitter to the contrast field's starting value.
    SplitFilter splitter = new SplitFilter(2, 0.0f);
    HueFilter grain;
    FilterOutput output = new FilterOutput();

    public ContrastChain(Context context) {
        splitter.setContrast(contrast);
        VignetteTexture vignetteTexture = new VignetteTexture(context, "lh5gRrL4N", 1);
        BlurChain blurChain = new BlurChain(context, 2, 2);
        grain = new HueFilter(context, "jzKhYwnM7");
        grain.setHue(1.6f);
        splitter.addTarget(blurChain);
        blurChain.addTarget(vignetteTexture);
        ChainEndB endA = new ChainEndB();
        vignetteTexture.addTarget(endA);
        grain.addTarget(endA);
        // Slot 0 is the texture result and slot 1 the hue pass.
        endA.connect(vignetteTexture, 0);
        endA.connect(grain, 1);
        FilterConnector connector = new FilterConnector();
        endA.addTarget(connector);
        output.addTarget(connector);
        connector.attachTo(this);
        connector.connect(endA, 0);
        connector.connect(output, 1);
        addInputFilter(splitter);
        addInputFilter(grain);
        addInputFilter(output);
        addFilter(blurChain);
        addFilter(vignetteTexture);
        addFilter(endA);
        setOutput(connector);
    }

    @Override
    public void setParam(String name, float value) {
        if (name.equals(FilterKeys.saturation)) {
            // A value of 16 gives hue 1.6, the same as the starting value set in the constructor.
            level = value / 10f;
            grain.setHue(level);
        } else if (name.equals(FilterKeys.contrast)) {
            contrast = value;
            splitter.setContrast(value);
        }
    }
}
