/*
 * Runs the input through a sharpen chain into a tone chain, then joins that with a FilterOutput in
 * a two-slot connector. Every setParam key is forwarded to the tone chain.
 */
package story.presenter;

import android.content.Context;

public class GlowChain extends FilterGroup {

    ToneChain lut4Chain;
    FilterOutput output = new FilterOutput();

    public GlowChain(Context context) {
        lut4Chain = new ToneChain(context, "cdm451tXv", 3);
        SharpenChain sharpenChain = new SharpenChain(context);
        sharpenChain.addTarget(lut4Chain);
        FilterConnector connector = new FilterConnector();
        lut4Chain.addTarget(connector);
        output.addTarget(connector);
        connector.attachTo(this);
        // Slot 0 carries the processed image and slot 1 the FilterOutput.
        connector.connect(lut4Chain, 0);
        connector.connect(output, 1);
        addInputFilter(sharpenChain);
        addInputFilter(output);
        addFilter(lut4Chain);
        setOutput(connector);

    }

    @Override
    public void setParam(String name, float value) {
        lut4Chain.setParam(name, value);
    }
}
