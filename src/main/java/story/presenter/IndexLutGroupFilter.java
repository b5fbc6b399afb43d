/*
 * Runs the frame through BlurFilter, ColorAdjustFilter2, ColorMatrixFilter, BlurChain and
 * LutIndexFilter. A FilterConnector merges that with the original frame from sourceNode to form
 * the group output. setParameter forwards every key to the ColorAdjustFilter2 stage, the second in
 * the chain.
 */
package story.presenter;

import android.content.Context;

public class IndexLutGroupFilter extends FilterGroup {
    ColorAdjustFilter2 colorFilter = new ColorAdjustFilter2();
    FilterOutput sourceNode = new FilterOutput();

    LutIndexFilter lutFilter;

    public IndexLutGroupFilter(Context context) {
        //模糊滤镜
        BlurFilter blurFilter = new BlurFilter(1, 5.0f);
        //颜色矩阵
        ColorMatrixFilter colorMatrixFilter = new ColorMatrixFilter(1, 2.0f, 0.03f);
        //lut滤镜
        lutFilter = new LutIndexFilter(context, "pUOXHPcVe", 4);
        BlurChain blurFilter1 = new BlurChain(context, 2f, 2f);

        //connector
        blurFilter.addTarget(colorFilter);
        colorFilter.addTarget(colorMatrixFilter);
        colorMatrixFilter.addTarget(blurFilter1);
        blurFilter1.addTarget((FilterTarget) lutFilter);

        FilterConnector chainEnd = new FilterConnector();
        lutFilter.addTarget(chainEnd);
        sourceNode.addTarget(chainEnd);

        chainEnd.addTarget(this);
        // Location 0 takes the LUT result and location 1 the original frame.
        chainEnd.registerFilterLocation(lutFilter, 0);
        chainEnd.registerFilterLocation(sourceNode, 1);
        // Only the chain head and sourceNode take the group input; the other stages are fed by
        // their upstream filters.
        registerInitialFilter(blurFilter);
        registerInitialFilter(sourceNode);
        registerFilter(colorFilter);
        registerFilter(colorMatrixFilter);
        registerFilter(blurFilter1);
        registerFilter(lutFilter);
        registerTerminalFilter(chainEnd);
    }

    //只暴露一个接口, 修改滤镜配置值
    @Override
    public void setParameter(String key, float value) {
        colorFilter.setParameter(key, value);
    }
}
