/*
 * Chains Exposure, Threshold, a blur stage, HueFilter and EdgeFilter, and a FilterConnector merges
 * the result with the original frame. BuildConfig2.useAdvancedFilters chooses BlurChain or
 * BlurFilter for the blur stage. The blur stage and the hue stage are kept in fields because
 * setParameter sends fuzziness to the blur stage and contrast, brightness and saturation to
 * HueFilter.
 */
package story.presenter;

import android.content.Context;

public class SharpenGroupFilter extends FilterGroup {
    FilterOutput sourceNode = new FilterOutput();
    /**
     * Typed as AdView so that either blur variant fits; setParameter calls it through that type.
     */
    AdView blurFilter;
    HueFilter hueFilter;

    public SharpenGroupFilter(Context context) {
        ThresholdFilter thresholdFilter1 = new ThresholdFilter(1, 20.0f, 0.02f);
        if (BuildConfig2.useAdvancedFilters) {
            blurFilter = new BlurChain(context, 2f, 2f);
        } else {
            blurFilter = new BlurFilter(2, 1.0f);
        }
        ExposureFilter exposureFilter2 = new ExposureFilter(-2f, 1);

        hueFilter = new HueFilter(context, "BIjtPldDL");
        // Preset starting values for the hue stage, applied before any setParameter call.
        hueFilter.setContrast(2.0f);
        hueFilter.setSaturation(1.6f);
        hueFilter.setBrightness(0.1f);

        EdgeFilter edgeFilter1 = new EdgeFilter();

        //过滤器队列链接
        exposureFilter2.addTarget(thresholdFilter1);
        thresholdFilter1.addTarget(blurFilter);
        blurFilter.addTarget(hueFilter);
        hueFilter.addTarget(edgeFilter1);

        FilterConnector chainEnd = new FilterConnector();

        edgeFilter1.addTarget(chainEnd);
        sourceNode.addTarget(chainEnd);

        chainEnd.addTarget(this);
        // Location 0 takes the edge stage output and location 1 the original frame.
        chainEnd.registerFilterLocation(edgeFilter1, 0);
        chainEnd.registerFilterLocation(sourceNode, 1);

        registerInitialFilter(exposureFilter2);
        registerInitialFilter(sourceNode);

        registerFilter(blurFilter);
        registerFilter(thresholdFilter1);
        registerFilter(hueFilter);
        registerFilter(edgeFilter1);
        registerTerminalFilter(chainEnd);
    }

    @Override
    public void setParameter(String key, float value) {
        // Keys are routed one at a time; keys that match none of the four branches are ignored.
        if (key.equals(FilterKeys.fuzziness)) {
            blurFilter.setParameter(key, value);
        } else if (key.equals(FilterKeys.contrast)) {
            hueFilter.setParameter(key, value);
        } else if (key.equals(FilterKeys.brightness)) {
            hueFilter.setParameter(key, value);
        } else if (key.equals(FilterKeys.saturation)) {
            hueFilter.setParameter(key, value);
        }
    }
}
