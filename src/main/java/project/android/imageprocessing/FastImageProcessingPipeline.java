/*
 * The GL image-processing library's pipeline: holds the root inputs; each frame it first destroys
 * the filters handed to it for destruction, then has every root draw and hand its texture down
 * the graph.
 */
package project.android.imageprocessing;

import java.util.ArrayList;
import java.util.List;

import story.presenter.AdView;
import story.presenter.BitmapInput;
import story.presenter.FrameBuffer;

public class FastImageProcessingPipeline {
    private final List<FrameBuffer> roots = new ArrayList<>();
    private final List<AdView> toDestroy = new ArrayList<>();
    private boolean rendering;

    public void addRootRenderer(FrameBuffer root) {
        roots.add(root);
    }

    public void removeRootRenderer(FrameBuffer root) {
        roots.remove(root);
    }

    public void pauseRendering() {
        rendering = false;
    }

    public void startRendering() {
        rendering = true;
    }

    public void addFilterToDestroy(AdView filter) {
        toDestroy.add(filter);
    }

    public void drawFrame() {
        if (!rendering) {
            return;
        }
        for (AdView filter : toDestroy) {
            filter.destroy();
        }
        toDestroy.clear();
        for (FrameBuffer root : new ArrayList<>(roots)) {
            if (root instanceof BitmapInput) {
                ((BitmapInput) root).drawFrame();
            }
        }
    }
}
