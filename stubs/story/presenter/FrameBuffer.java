/*
 * Stand-in for the GL image-processing library's texture output (project.android.imageprocessing,
 * not served): keeps its targets and frame size. Nothing is drawn.
 */
package story.presenter;

import java.util.ArrayList;
import java.util.List;

public abstract class FrameBuffer {
    protected final List<FilterTarget> targets = new ArrayList<>();
    private int width;
    private int height;

    public void addTarget(FilterTarget target) {
        if (!targets.contains(target)) {
            targets.add(target);
        }
    }

    public void removeTarget(FilterTarget target) {
        targets.remove(target);
    }

    public List<FilterTarget> getTargets() {
        return targets;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void destroy() {
        targets.clear();
    }
}
