/*
 * Chains exposure, a colour matrix and a blur chain into a filter group. Exposure is the input and
 * the blur chain the output, and the group itself is also added as the blur chain's target.
 */
package story.presenter;

import android.content.Context;

public class SharpenChain extends FilterGroup {

    public SharpenChain(Context context) {
        ExposureFilter exposureFilter = new ExposureFilter(-2, 1);
        ColorMatrixFilter colorMatrixFilter = new ColorMatrixFilter(1, 3, 0.03f);
        BlurChain blurChain = new BlurChain(context, 2, 2);
        exposureFilter.addTarget(colorMatrixFilter);
        colorMatrixFilter.addTarget(blurChain);
        blurChain.addTarget(this);
        addInputFilter(exposureFilter);
        addFilter(colorMatrixFilter);
        setOutput(blurChain);
    }
}
