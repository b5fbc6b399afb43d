/*
 * Uses a whole SoftGroupFilter as one stage. HueFilter, then BlurFilter, then the nested group,
 * and a FilterConnector merges the result with the original frame. setParameter reaches only the
 * HueFilter; the nested group's tone curve keeps its own settings.
 */
package story.presenter;

import android.content.Context;

public class SoftLutGroupFilter extends FilterGroup {
    FilterOutput sourceNode = new FilterOutput();
    HueFilter hueFilter;
    SoftGroupFilter softLut;

    public SoftLutGroupFilter(Context context) {
        hueFilter = new HueFilter(context, "fNogvpjfC");
        // Preset contrast and brightness for the hue stage before any setParameter call.
        hueFilter.setContrast(0.8f);
        hueFilter.setBrightness(0.1f);

        BlurFilter blurFilter2 = new BlurFilter(2, 2.0f);
        softLut = new SoftGroupFilter(context);

        hueFilter.addTarget(blurFilter2);
        blurFilter2.addTarget(softLut);

        //connector
        FilterConnector chainEnd = new FilterConnector();
        // The nested group's output feeds the connector at location 0, and the original frame
        // feeds location 1.
        softLut.addTarget((FilterTarget) chainEnd);
        sourceNode.addTarget(chainEnd);

        chainEnd.addTarget(this);
        chainEnd.registerFilterLocation(softLut, 0);
        chainEnd.registerFilterLocation(sourceNode, 1);

        //分组连接
        registerInitialFilter(hueFilter);
        registerInitialFilter(sourceNode);
        registerFilter(blurFilter2);
        registerFilter(softLut);
        registerTerminalFilter(chainEnd);
    }

    //只暴露一个接口, 修改滤镜配置值
    @Override
    public void setParameter(String key, float value) {
        hueFilter.setParameter(key, value);
    }
}
