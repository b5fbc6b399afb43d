/*
 * Stand-in for the GL image-processing library's pipeline (project.android.imageprocessing.a,
 * FastImageProcessingPipeline; not served): holds the root inputs. Without a GL context a frame is
 * "rendered" by handing each root's bitmap unchanged to every output reachable from it.
 */
package project.android.imageprocessing;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import story.presenter.AdView;
import story.presenter.BitmapInput;
import story.presenter.FilterTarget;
import story.presenter.FrameBuffer;
import story.presenter.RenderContext;

public class a {
    private final List<FrameBuffer> roots = new ArrayList<>();
    private final List<AdView> toDestroy = new ArrayList<>();
    private boolean rendering;

    /** addRootRenderer */
    public void b(FrameBuffer root) {
        roots.add(root);
    }

    /** removeRootRenderer */
    public void c(FrameBuffer root) {
        roots.remove(root);
    }

    /** pauseRendering */
    public void a() {
        rendering = false;
    }

    /** startRendering */
    public void b() {
        rendering = true;
    }

    /** addFilterToDestroy */
    public void a(AdView filter) {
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
        for (FrameBuffer root : roots) {
            if (root instanceof BitmapInput) {
                deliver((BitmapInput) root, root, new HashSet<>());
            }
        }
    }

    private void deliver(BitmapInput input, FrameBuffer node, Set<Object> visited) {
        if (!visited.add(node)) {
            return;
        }
        for (FilterTarget target : node.getTargets()) {
            if (target instanceof RenderContext) {
                ((RenderContext) target).setBitmap(input.getBitmap());
            } else if (target instanceof FrameBuffer) {
                deliver(input, (FrameBuffer) target, visited);
            }
        }
    }
}
