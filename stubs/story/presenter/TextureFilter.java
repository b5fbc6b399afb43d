/*
 * Stand-in for the GL image-processing library's multi-input filter (project.android.imageprocessing,
 * not served): remembers which source feeds which input slot.
 */
package story.presenter;

import java.util.ArrayList;
import java.util.List;

public class TextureFilter extends AdView {
    protected final int numOfInputs;
    protected final List<FrameBuffer> filterLocations = new ArrayList<>();
    protected final List<FrameBuffer> inputs = filterLocations;

    public TextureFilter(int numOfInputs) {
        this.numOfInputs = numOfInputs;
    }

    public void registerFilterLocation(FrameBuffer filter, int location) {
        while (filterLocations.size() <= location) {
            filterLocations.add(null);
        }
        filterLocations.set(location, filter);
    }

    public void clearRegisteredFilterLocations() {
        filterLocations.clear();
    }

    public void setInput(FrameBuffer filter, int location) {
        registerFilterLocation(filter, location);
    }

    public void connect(FrameBuffer filter, int location) {
        registerFilterLocation(filter, location);
    }

    public void resetInputs() {
        clearRegisteredFilterLocations();
    }
}
