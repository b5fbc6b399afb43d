/*
 * Builds a straight line of passes from colour matrix to exposure to grain to blur chain to hue.
 * The hue result is then joined with a FilterOutput in a two-slot connector. The matrix's second
 * argument is 6 with the GLES 3 flag and 2 without. setParam forwards every key to the hue pass
 * only.
 */
package story.presenter;

import android.content.Context;

public class EdgeChain extends FilterGroup {
    float sigma = 6;

    HueFilter grain;
    FilterOutput output;

    public EdgeChain(Context context) {
        output = new FilterOutput();
        // This overwrites the field default before the matrix filter below reads sigma.
        if (BuildConfig2.useGles3) {
            sigma = 6;
        } else {
            sigma = 2;
        }
        ExposureFilter exposureFilter = new ExposureFilter(-2, 1);
        ColorMatrixFilter matrixFilter = new ColorMatrixFilter(1, sigma, 0.05f);
        GrainFilter grainFilter = new GrainFilter();
        BlurChain blurChain = new BlurChain(context, 1, 2);
        grain = new HueFilter(context, "fNogvpjfC");
        matrixFilter.addTarget(exposureFilter);
        exposureFilter.addTarget(grainFilter);
        grainFilter.addTarget(blurChain);
        blurChain.addTarget(grain);
        FilterConnector connector = new FilterConnector();
        grain.addTarget(connector);
        output.addTarget(connector);
        connector.attachTo(this);
        connector.connect(grain, 0);
        connector.connect(output, 1);
        addInputFilter(matrixFilter);
        addInputFilter(output);
        addFilter(grainFilter);
        addFilter(exposureFilter);
        addFilter(blurChain);
        addFilter(grain);
        setOutput(connector);
    }

    @Override
    public void setParam(String name, float value) {
        grain.setParam(name, value);
    }
}
