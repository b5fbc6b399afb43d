/*
 * Runs the input through a blur, a hue pass, a colour matrix, exposure, a blur chain and a detail
 * pass, in that order. The detail result is then joined with a FilterOutput in a two-slot
 * connector. setParam forwards every key to the hue pass.
 */
package story.presenter;

import android.content.Context;

public class VignetteChain extends FilterGroup {


    HueFilter grain;
    FilterOutput output;
    BlurChain blurChain;

    public VignetteChain(Context context) {
        output = new FilterOutput();
        grain = new HueFilter(context, "VKCdgIjDZ");
        ExposureFilter exposureFilter = new ExposureFilter(-1, 1);
        DetailFilter detailFilter = new DetailFilter(1.5f);
        blurChain = new BlurChain(context, 2, 2);
        BlurFilter blurFilter = new BlurFilter(3, 2);
        ColorMatrixFilter matrixFilter = new ColorMatrixFilter(1, 2, 0);
        // The hue pass sits after the first blur, so its parameter changes act on an already
        // blurred image.
        blurFilter.addTarget(grain);
        grain.addTarget(matrixFilter);
        matrixFilter.addTarget(exposureFilter);
        exposureFilter.addTarget(blurChain);
        blurChain.addTarget(detailFilter);
        FilterConnector connector = new FilterConnector();
        detailFilter.addTarget(connector);
        output.addTarget(connector);
        connector.attachTo(this);
        connector.connect(detailFilter, 0);
        connector.connect(output, 1);
        addInputFilter(blurFilter);
        addInputFilter(output);
        addFilter(grain);
        addFilter(exposureFilter);
        addFilter(blurChain);
        addFilter(matrixFilter);
        addFilter(detailFilter);
        setOutput(connector);
    }

    @Override
    public void setParam(String name, float value) {
        grain.setParam(name, value);
    }
}
