/*
 * Passes the frame through two preset stages and then ColorAdjustFilter, and a FilterConnector
 * merges that result with the untouched frame to make the group's only output.
 * BuildConfig2.useAdvancedFilters decides which two preset stages are built. Only brightness can
 * be changed from outside.
 */
package story.presenter;

import android.content.Context;

public class ColorAdjustGroupFilter extends FilterGroup {
    FilterOutput sourceNode = new FilterOutput();
    ColorAdjustFilter colorFilter;

    public ColorAdjustGroupFilter(Context context, String material) {
        AdView filter1;
        AdView filter2;
        if (BuildConfig2.useAdvancedFilters) {
            filter1 = new BlurChain(context, 2.0f, 2.0f);
            filter2 = new ColorMatrixFilter(2, 1.5f, 0.03f);
        } else {
            filter1 = new ExposureFilter(-2f, 1);
            filter2 = new ThresholdFilter(2, 0.5f, 0.03f);
        }
        colorFilter = new ColorAdjustFilter(context, material);
        // The starting brightness is -0.3 + 0.06 * 6 = 0.06.
        colorFilter.setParameter(FilterKeys.brightness, 6.0f);

        // The frame runs through filter2 first, then filter1, then colorFilter.
        filter2.addTarget(filter1);
        filter1.addTarget(colorFilter);

        //渲染的一前一后
        FilterConnector chainEnd = new FilterConnector();
        //构造渲染构造链
        colorFilter.addTarget(chainEnd);
        sourceNode.addTarget(chainEnd);
        chainEnd.addTarget(this);
        // The connector takes the processed chain at location 0 and the original frame, passed
        // along by sourceNode, at location 1.
        chainEnd.registerFilterLocation(colorFilter, 0);
        chainEnd.registerFilterLocation(sourceNode, 1);

        //分组连接
        registerInitialFilter(filter2);
        registerInitialFilter(sourceNode);

        registerFilter(filter1);
        registerFilter(colorFilter);
        registerTerminalFilter(chainEnd);
    }

    //只暴露一个接口, 修改滤镜配置值
    @Override
    public void setParameter(String key, float value) {
        // All other keys are ignored.
        if (key.equals(FilterKeys.brightness)) {
            colorFilter.setParameter(key, value);
        }
    }
}
