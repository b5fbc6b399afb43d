/*
 * Builds one of two chains, chosen by BuildConfig2.useAdvancedFilters; both end with
 * ToneCurveFilter and VignetteFilter merged with the original frame at a FilterConnector. The
 * advanced chain is Exposure(-1.5), Threshold, BlurChain, ToneCurve, Vignette. The other chain is
 * Exposure(-3), Threshold, Exposure(-2), ToneCurve, Vignette and has no blur stage, so fuzzyFilter
 * stays null. setParameter sends fuzziness to the blur stage when one exists, and contrast,
 * brightness and saturation to the tone curve.
 */
package story.presenter;

import android.content.Context;

public class VintageGroupFilter extends FilterGroup {

    /**
     * Set only in the advanced branch; it stays null otherwise.
     */
    BlurChain fuzzyFilter;
    ToneCurveFilter colorFilter;
    FilterOutput sourceNode = new FilterOutput();

    public VintageGroupFilter(Context context) {
        // Built before the branch and used in both chains, always in the second position.
        ThresholdFilter thresholdFilter1 = new ThresholdFilter(1, 10.0f, 0.04f);
        ExposureFilter exposureFilter2;
        VignetteFilter vignetteFilter;

        if (BuildConfig2.useAdvancedFilters) {
            fuzzyFilter = new BlurChain(context, 2f, 2f);
            exposureFilter2 = new ExposureFilter(-1.5f, 1);
            colorFilter = new ToneCurveFilter();
            // Both branches give the tone curve the same preset contrast, saturation and
            // brightness.
            colorFilter.setContrastValue(1.5f);
            colorFilter.setSaturation(1.6f);
            colorFilter.setBrightnessValue(0.1f);
            vignetteFilter = new VignetteFilter();

            exposureFilter2.addTarget(thresholdFilter1);
            thresholdFilter1.addTarget(fuzzyFilter);
            fuzzyFilter.addTarget((FilterTarget) colorFilter);
            colorFilter.addTarget(vignetteFilter);

            FilterConnector chainEnd = new FilterConnector();

            vignetteFilter.addTarget(chainEnd);
            sourceNode.addTarget(chainEnd);

            chainEnd.addTarget(this);
            // Location 0 takes the vignette output and location 1 the original frame.
            chainEnd.registerFilterLocation(vignetteFilter, 0);
            chainEnd.registerFilterLocation(sourceNode, 1);

            registerInitialFilter(exposureFilter2);
            registerInitialFilter(sourceNode);

            registerFilter(fuzzyFilter);
            registerFilter(thresholdFilter1);
            registerFilter(colorFilter);
            registerFilter(vignetteFilter);
            registerTerminalFilter(chainEnd);
        } else {
            // Here exposureFilter2 comes after the threshold stage rather than before it, and
            // exposureFilter is the head.
            exposureFilter2 = new ExposureFilter(-2f, 1);
            ExposureFilter exposureFilter = new ExposureFilter(-3f, 1);
            colorFilter = new ToneCurveFilter();
            colorFilter.setContrastValue(1.5f);
            colorFilter.setSaturation(1.6f);
            colorFilter.setBrightnessValue(0.1f);
            vignetteFilter = new VignetteFilter();

            exposureFilter.addTarget(thresholdFilter1);
            thresholdFilter1.addTarget(exposureFilter2);

            exposureFilter2.addTarget(colorFilter);
            colorFilter.addTarget(vignetteFilter);
            FilterConnector chainEnd = new FilterConnector();

            vignetteFilter.addTarget(chainEnd);
            sourceNode.addTarget(chainEnd);
            chainEnd.addTarget(this);
            chainEnd.registerFilterLocation(vignetteFilter, 0);
            chainEnd.registerFilterLocation(sourceNode, 1);

            registerInitialFilter(exposureFilter);
            registerInitialFilter(sourceNode);

            registerFilter(exposureFilter2);
            registerFilter(thresholdFilter1);
            registerFilter(colorFilter);
            registerFilter(vignetteFilter);
            registerTerminalFilter(chainEnd);
        }
    }

    @Override
    public void setParameter(String key, float value) {
        if (key.equals(FilterKeys.fuzziness)) {
            // Without the null check, a fuzziness key would fail when the non-advanced chain was
            // built.
            if (fuzzyFilter != null) {
                fuzzyFilter.setParameter(key, value);
            }
        } else if (key.equals(FilterKeys.contrast)) {
            colorFilter.setParameter(key, value);
        } else if (key.equals(FilterKeys.brightness)) {
            colorFilter.setParameter(key, value);
        } else if (key.equals(FilterKeys.saturation)) {
            colorFilter.setParameter(key, value);
        }
    }
}
