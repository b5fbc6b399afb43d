/*
 * Runs a color matrix, BlurChain, ToneCurve and LutSoftFilter in a chain, and ChainEndA combines
 * that result at location 0 with a separate SharpenFilter branch at location 1. There is no
 * sourceNode; the sharpen branch and the color matrix are the two initial filters. setParameter
 * forwards every key to the tone curve.
 */
package story.presenter;

import android.content.Context;

public class SoftGroupFilter extends FilterGroup {
    /**
     * Created at declaration, so it exists before the constructor wires it and before any
     * setParameter call.
     */
    ToneCurveFilter toneCurve = new ToneCurveFilter();
    BlurChain smoothFilter;

    public SoftGroupFilter(Context context) {
        //颜色矩阵
        ColorMatrixFilter colorFilter = new ColorMatrixFilter(2, 1f, 0.05f);
        smoothFilter = new BlurChain(context, 2.0f, 2.0f);
        LutSoftFilter lutFilter = new LutSoftFilter(context, "0uvTCKVxT");
        SharpenFilter sharpenFilter1 = new SharpenFilter(1.0f);

        ChainEndA chainEndA = new ChainEndA();

        //过滤器队列链接
        colorFilter.addTarget(smoothFilter);
        smoothFilter.addTarget((FilterTarget) toneCurve);
        toneCurve.addTarget(lutFilter);
        lutFilter.addTarget(chainEndA);

        //connector
        sharpenFilter1.addTarget(chainEndA);
        chainEndA.addTarget(this);
        // Location 0 takes the LUT chain and location 1 the sharpen branch.
        chainEndA.registerFilterLocation(lutFilter, 0);
        chainEndA.registerFilterLocation(sharpenFilter1, 1);

        //被连接过滤器队列
        registerInitialFilter(sharpenFilter1);
        registerInitialFilter(colorFilter);

        registerFilter(smoothFilter);
        registerFilter(toneCurve);
        registerFilter(lutFilter);
        registerTerminalFilter(chainEndA);
    }

    //只暴露一个接口, 滤镜的配置值
    @Override
    public void setParameter(String key, float value) {
        toneCurve.setParameter(key, value);
    }
}
