/*
 * Chains HueFilter, a color stage, LutFilter and a blur stage. A FilterConnector merges the result
 * with the original frame. BuildConfig2.useAdvancedFilters chooses ThresholdFilter with BlurChain,
 * or ColorMatrixFilter with BlurFilter. Only the HueFilter receives setParameter keys.
 */
package story.presenter;

import android.content.Context;

public class LutGroupFilter extends FilterGroup {
    FilterOutput sourceNode = new FilterOutput();
    HueFilter warmFilter;

    public LutGroupFilter(Context context) {
        warmFilter = new HueFilter(context, "cxG6aU2gz");
        // The hue stage starts slightly darker before any setParameter call.
        warmFilter.setBrightness(-0.05f);
        LutFilter lutFilter1 = new LutFilter(context, "hV9nWll8o");
        AdView blurFilter2;
        AdView colorFilter;
        if (BuildConfig2.useAdvancedFilters) {
            blurFilter2 = new BlurChain(context, 2.0f, 3.0f);
            colorFilter = new ThresholdFilter(1, 4.0f, 0.03f);
        } else {
            blurFilter2 = new BlurFilter(2, 2.0f);
            colorFilter = new ColorMatrixFilter(1, 1.0f, 0.03f);
        }

        //连接过滤器
        warmFilter.addTarget(colorFilter);
        colorFilter.addTarget(lutFilter1);
        lutFilter1.addTarget(blurFilter2);

        //connector 渲染管道头尾连接
        FilterConnector chainEnd = new FilterConnector();
        blurFilter2.addTarget(chainEnd);
        sourceNode.addTarget(chainEnd);

        chainEnd.addTarget(this);
        // The processed chain goes to location 0 and the original frame to location 1.
        chainEnd.registerFilterLocation(blurFilter2, 0);
        chainEnd.registerFilterLocation(sourceNode, 1);
        //分组连接
        registerInitialFilter(warmFilter);
        registerInitialFilter(sourceNode);
        registerFilter(colorFilter);
        registerFilter(lutFilter1);
        registerFilter(blurFilter2);
        registerTerminalFilter(chainEnd);
    }

    //只暴露一个接口, 修改滤镜配置值
    @Override
    public void setParameter(String key, float value) {
        warmFilter.setParameter(key, value);
    }
}
