/*
 * Runs the frame through a color matrix, BlurChain, BlurFilter, ExposureFilter and HueFilter in
 * that order. A FilterConnector then combines the result at location 0 with the original frame
 * from sourceNode at location 1, which forms the group's output. Every key given to setParameter
 * goes to the HueFilter, the last stage.
 */
package story.presenter;

import android.content.Context;

public class ContrastGroupFilter extends FilterGroup {
    FilterOutput sourceNode = new FilterOutput();
    BlurChain smoothFilter;
    HueFilter hueFilter;

    public ContrastGroupFilter(Context context) {
        BlurFilter blurFilter2 = new BlurFilter(2, 1.0f);
        //颜色矩阵
        ColorMatrixFilter colorFilter = new ColorMatrixFilter(2, 2f, 0.04f);
        smoothFilter = new BlurChain(context, 2.0f, 3.0f);

        ExposureFilter toneCurve = new ExposureFilter(-3f, 1);
        hueFilter = new HueFilter(context, "fNogvpjfC");

        colorFilter.addTarget(smoothFilter);
        smoothFilter.addTarget((FilterTarget) blurFilter2);
        blurFilter2.addTarget(toneCurve);
        // The hue stage is kept in a field because it is the one stage that setParameter reaches.
        toneCurve.addTarget(hueFilter);
        //connector
        FilterConnector chainEnd = new FilterConnector();
        hueFilter.addTarget(chainEnd);
        sourceNode.addTarget(chainEnd);

        chainEnd.addTarget(this);
        //用不同的input id 以区分connector的输入
        chainEnd.registerFilterLocation(hueFilter, 0);
        chainEnd.registerFilterLocation(sourceNode, 1);

        //分组连接
        registerInitialFilter(colorFilter);
        registerInitialFilter(sourceNode);

        registerFilter(blurFilter2);
        registerFilter(smoothFilter);
        registerFilter(toneCurve);
        registerFilter(hueFilter);
        registerTerminalFilter(chainEnd);
    }

    //只暴露一个接口, 滤镜的配置值
    @Override
    public void setParameter(String key, float value) {
        hueFilter.setParameter(key, value);
    }
}
