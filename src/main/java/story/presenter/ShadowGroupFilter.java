/*
 * Builds one of two graphs, chosen by BuildConfig2.useAdvancedFilters, and both end at chainEnd
 * beside the original frame from sourceNode. The advanced graph chains ToneCurve, Exposure, the
 * softFilter color matrix, ColorAdjustFilter and BlurChain. The other graph runs softFilter into
 * ColorAdjustFilter and joins that with ChainEndD at ChainEndC, whose output goes to chainEnd.
 * setParameter responds only to the contrast key, which changes softFilter's radius; softFilter
 * exists in both graphs.
 */
package story.presenter;

import android.content.Context;

public class ShadowGroupFilter extends FilterGroup {
    ToneCurveFilter toneCurve;
    ColorMatrixFilter softFilter;
    FilterOutput sourceNode = new FilterOutput();
    FilterConnector chainEnd = new FilterConnector();
    /**
     * Field initializers run before the constructor body, so softFilter is built with a radius of
     * 8.0 in both branches.
     */
    float radius = 8.0f;

    public ShadowGroupFilter(Context context) {
        if (BuildConfig2.useAdvancedFilters) {
            toneCurve = new ToneCurveFilter();
            //色调曲线
            toneCurve.setBrightnessValue(-0.2f);

            ExposureFilter exposureFilter = new ExposureFilter(-1f, 2);

            BlurChain smoothFilter = new BlurChain(context, 2.0f, 2.0f);
            //颜色矩阵
            softFilter = new ColorMatrixFilter(1, radius, 0.01f);
            //颜色平衡
            ColorAdjustFilter colorFilter1 = new ColorAdjustFilter(context, "LkTHSI2h7");

            toneCurve.addTarget(exposureFilter);
            exposureFilter.addTarget(softFilter);
            softFilter.addTarget(colorFilter1);
            colorFilter1.addTarget(smoothFilter);
            // The blur stage feeds the connector at location 0; the original frame feeds location
            // 1.
            smoothFilter.addTarget((FilterTarget) chainEnd);

            sourceNode.addTarget(chainEnd);
            chainEnd.addTarget(this);
            chainEnd.registerFilterLocation(smoothFilter, 0);
            chainEnd.registerFilterLocation(sourceNode, 1);

            registerInitialFilter(toneCurve);
            registerInitialFilter(sourceNode);
            registerFilter(exposureFilter);
            registerFilter(softFilter);
            registerFilter(colorFilter1);
            registerFilter(smoothFilter);
            registerTerminalFilter(chainEnd);
        } else {
            // This branch uses the two-argument ColorMatrixFilter constructor, with no third
            // value.
            softFilter = new ColorMatrixFilter(1, radius);
            //串联滤镜链
            ChainEndD chainEndD = new ChainEndD();
            ColorAdjustFilter colorFilter1 = new ColorAdjustFilter(context, "LkTHSI2h7");

            ChainEndC chainEndC = new ChainEndC();

            softFilter.addTarget(colorFilter1);
            // ChainEndD has no upstream stage in the group; it is registered below as an initial
            // filter, so it takes the group input directly.
            chainEndD.addTarget((FilterTarget) chainEndC);
            colorFilter1.addTarget(chainEndC);

            // ChainEndC merges the color branch at location 0 with ChainEndD at location 1 before
            // the final connector.
            chainEndC.registerFilterLocation(colorFilter1, 0);
            chainEndC.registerFilterLocation(chainEndD, 1);
            chainEndC.addTarget(chainEnd);

            sourceNode.addTarget(chainEnd);
            chainEnd.addTarget(this);
            chainEnd.registerFilterLocation(chainEndC, 0);
            chainEnd.registerFilterLocation(sourceNode, 1);

            registerInitialFilter(softFilter);
            registerInitialFilter(sourceNode);
            // Three initial filters: softFilter, sourceNode and ChainEndD each receive the
            // incoming frame.
            registerInitialFilter(chainEndD);
            registerFilter(colorFilter1);
            registerFilter(chainEndC);
            registerTerminalFilter(chainEnd);
        }
    }

    @Override
    public void setParameter(String key, float value) {
        // Other keys are ignored. A value of 4 sets both the stored radius and softFilter's radius
        // to 4.
        if (key.equals(FilterKeys.contrast)) {
            radius = value;
            softFilter.setRadius(value);
        }
    }
}
