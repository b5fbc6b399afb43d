/*
 * Wraps a splitter feeding a sketch texture pass in a filter group. The splitter is the group's
 * input and the texture pass its output.
 */
package story.presenter;

import android.content.Context;

public class PosterizeChain extends FilterGroup {

    public PosterizeChain(Context context, String res, int strength) {
        SplitFilter splitter = new SplitFilter(1, 2);
        SketchTexture sketchTexture = new SketchTexture(context, res, strength);
        splitter.addTarget(sketchTexture);
        sketchTexture.attachTo(this);
        addInputFilter(splitter);
        setOutput(sketchTexture);
    }
}
