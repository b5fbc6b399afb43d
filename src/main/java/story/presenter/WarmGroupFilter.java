/*
 * Chains ColorAdjustFilter2, a color matrix, BlurFilter, BlurChain and LutBlendFilter, and a
 * FilterConnector merges the result with the original frame from sourceNode. The first stage
 * starts at contrast 1.4 and brightness -0.05. setParameter forwards every key to that first
 * stage.
 */
package story.presenter;

import android.content.Context;

public class WarmGroupFilter extends FilterGroup {

    /**
     * Created at declaration so the constructor can set its presets and wire it before anything
     * else.
     */
    ColorAdjustFilter2 colorFilter = new ColorAdjustFilter2();
    FilterOutput sourceNode = new FilterOutput();

    public WarmGroupFilter(Context context) {
        colorFilter.setContrast(1.4f);
        colorFilter.setBrightness(-0.05f);

        //颜色矩阵
        ColorMatrixFilter colorFilter1 = new ColorMatrixFilter(1, 4f, 0.03f);
        //lutFilter
        LutBlendFilter blendFilter = new LutBlendFilter(context, "NCTczRCZc");
        BlurChain blurFilter1 = new BlurChain(context, 2f, 2f);
        BlurFilter blurFilter2 = new BlurFilter(2, 2.0f);

        //过滤器队列链接
        colorFilter.addTarget(colorFilter1);
        colorFilter1.addTarget(blurFilter2);
        // BlurFilter runs before BlurChain in the chain, whatever order they are registered in
        // below.
        blurFilter2.addTarget(blurFilter1);
        blurFilter1.addTarget((FilterTarget) blendFilter);

        //FilterConnector
        FilterConnector chainEnd = new FilterConnector();
        blendFilter.addTarget(chainEnd);
        sourceNode.addTarget(chainEnd);

        chainEnd.addTarget(this);
        // Location 0 takes the blend output and location 1 the original frame.
        chainEnd.registerFilterLocation(blendFilter, 0);
        chainEnd.registerFilterLocation(sourceNode, 1);

        registerInitialFilter(colorFilter);
        registerInitialFilter(sourceNode);

        registerFilter(colorFilter1);
        registerFilter(blurFilter1);
        registerFilter(blurFilter2);
        registerFilter(blendFilter);
        registerTerminalFilter(chainEnd);
    }

    //只暴露一个接口, 修改滤镜配置值
    @Override
    public void setParameter(String key, float value) {
        colorFilter.setParameter(key, value);
    }
}
