/*
 * Feeds a colour adjust pass and a saturation shader into a two-input end node, whose result then
 * goes through a LUT texture pass. setParam reaches only the adjust pass.
 */
package story.presenter;

import android.content.Context;

public class ToneChain extends FilterGroup {

    ColorAdjustFilter2 colorAdjustFilter = new ColorAdjustFilter2();

    public ToneChain(Context context, String name, int resid) {
        SaturationShader saturationShader = new SaturationShader();
        ChainEndA endA = new ChainEndA();
        LutTexture lutTexture = new LutTexture(context, name, resid);
        colorAdjustFilter.addTarget(endA);
        saturationShader.addTarget(endA);
        endA.addTarget(lutTexture);
        // Slot 0 is the adjust result and slot 1 the saturation result.
        endA.connect(colorAdjustFilter, 0);
        endA.connect(saturationShader, 1);
        lutTexture.attachTo(this);
        addInputFilter(colorAdjustFilter);
        addInputFilter(saturationShader);
        addFilter(endA);
        setOutput(lutTexture);
    }

    @Override
    public void setParam(String name, float value) {
        colorAdjustFilter.setParam(name, value);
    }
}
