/*
 * Same layout as SoftGroupFilter but with LutWarmFilter: a color matrix, BlurChain, ToneCurve and
 * LUT chain, joined at ChainEndB (location 0) with a SharpenFilter branch (location 1).
 * setParameter forwards every key to the tone curve.
 */
package story.presenter;

import android.content.Context;

public class WarmBlendGroupFilter extends FilterGroup {
    ToneCurveFilter toneCurve = new ToneCurveFilter();
    BlurChain smoothFilter;

    public WarmBlendGroupFilter(Context context) {
        //颜色矩阵
        ColorMatrixFilter colorFilter1 = new ColorMatrixFilter(2, 1f, 0.05f);
        smoothFilter = new BlurChain(context, 2.0f, 2.0f);
        // This material name is also used by SoftGroupFilter, so both filters get the same cached
        // bitmap from TextureCache.
        LutWarmFilter lutFilter1 = new LutWarmFilter(context, "0uvTCKVxT");
        SharpenFilter sharpenFilter1 = new SharpenFilter(1.0f);
        ChainEndB chainEndB = new ChainEndB();

        colorFilter1.addTarget(smoothFilter);
        smoothFilter.addTarget((FilterTarget) toneCurve);
        toneCurve.addTarget(lutFilter1);
        lutFilter1.addTarget(chainEndB);

        sharpenFilter1.addTarget(chainEndB);
        chainEndB.addTarget(this);
        // The LUT chain goes to location 0 and the sharpen branch to location 1.
        chainEndB.registerFilterLocation(lutFilter1, 0);
        chainEndB.registerFilterLocation(sharpenFilter1, 1);

        // Both heads are initial filters, so each frame enters the sharpen branch and the main
        // chain.
        registerInitialFilter(sharpenFilter1);
        registerInitialFilter(colorFilter1);

        registerFilter(smoothFilter);
        registerFilter(toneCurve);
        registerFilter(lutFilter1);
        registerTerminalFilter(chainEndB);
    }

    @Override
    public void setParameter(String key, float value) {
        toneCurve.setParameter(key, value);
    }
}
