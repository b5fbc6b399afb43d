/*
 * Builds a fixed filter graph inside a FilterGroup, picking one of two layouts by the GLES 3 build
 * flag. With the flag set, the input feeds both a warm, sigma-blur and highlight branch and a
 * separate exposure branch. The two branches meet in a two-input Gaussian pass whose sigma comes
 * from blurSampling. Without the flag, a plain exposure, blur, exposure line is used, and neither
 * sigma nor blurSampling is read.
 */
package story.presenter;

import android.content.Context;

public class BlurChain extends FilterGroup {

    GaussianBlurPass builtinBlurPass;

    public BlurChain(Context context, float sigma, float blurSampling) {
        if (BuildConfig2.useGles3) {
            WarmFilter warmFilter = new WarmFilter();
            SigmaBlurFilter blurFilter = new SigmaBlurFilter(sigma);
            HighlightFilter highlightFilter = new HighlightFilter();
            ExposureFilter exposureFilter2 = new ExposureFilter(-4, 1);
            builtinBlurPass = new GaussianBlurPass();
            builtinBlurPass.setSigma(blurSampling);
            warmFilter.addTarget(blurFilter);
            blurFilter.addTarget(highlightFilter);
            exposureFilter2.addTarget(builtinBlurPass);
            highlightFilter.addTarget(builtinBlurPass);
            // Slot 0 takes the exposure branch and slot 1 the highlight branch, so the two feeds
            // must not be swapped.
            builtinBlurPass.setInput(exposureFilter2, 0);
            builtinBlurPass.setInput(highlightFilter, 1);
            builtinBlurPass.attachTo(this);
            addInputFilter(warmFilter);
            addInputFilter(exposureFilter2);
            addFilter(blurFilter);
            addFilter(highlightFilter);
            setOutput(builtinBlurPass);
        } else {
            ExposureFilter exposureFilter = new ExposureFilter(-2, 1);
            BlurFilter blurFilter = new BlurFilter(2, 1);
            ExposureFilter exposureFilter2 = new ExposureFilter(-0.0f, 1);
            exposureFilter.addTarget(blurFilter);
            blurFilter.addTarget(exposureFilter2);
            exposureFilter2.attachTo(this);
            addInputFilter(exposureFilter);
            addFilter(blurFilter);
            setOutput(exposureFilter2);
        }

    }

    @Override
    public void setParam(String name, float value) {
        // The blur has no adjustable parameters.
    }
}
