/*
 * Uses a whole WarmBlendGroupFilter as one stage. HueFilter, then BlurFilter, then the nested
 * group, and a FilterConnector merges the result with the original frame. setParameter reaches
 * only the HueFilter; the nested group's tone curve keeps its own settings.
 */
package story.presenter;

import android.content.Context;

public class WarmLutGroupFilter extends FilterGroup {
    FilterOutput sourceNode = new FilterOutput();
    HueFilter hueFilter;
    WarmBlendGroupFilter warmLut;

    public WarmLutGroupFilter(Context context) {
        hueFilter = new HueFilter(context, "fNogvpjfC");
        // Preset contrast and brightness for the hue stage before any setParameter call.
        hueFilter.setContrast(1.3f);
        hueFilter.setBrightness(-0.1f);

        BlurFilter blurFilter2 = new BlurFilter(2, 2.0f);
        warmLut = new WarmBlendGroupFilter(context);

        hueFilter.addTarget(blurFilter2);
        blurFilter2.addTarget(warmLut);

        //connector
        FilterConnector chainEnd = new FilterConnector();
        warmLut.addTarget((FilterTarget) chainEnd);
        sourceNode.addTarget(chainEnd);

        chainEnd.addTarget(this);
        // The nested group's output goes to location 0 and the original frame to location 1.
        chainEnd.registerFilterLocation(warmLut, 0);
        chainEnd.registerFilterLocation(sourceNode, 1);

        //分组连接
        registerInitialFilter(hueFilter);
        registerInitialFilter(sourceNode);
        registerFilter(blurFilter2);
        registerFilter(warmLut);
        registerTerminalFilter(chainEnd);
    }

    //只暴露一个接口, 滤镜的配置值
    @Override
    public void setParameter(String key, float value) {
        hueFilter.setParameter(key, value);
    }
}
