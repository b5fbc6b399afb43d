/*
 * A filter made of a graph of filters (the GL image-processing library's group filter): a texture
 * from outside goes to each entry filter; a texture from an output filter (which has the group
 * among its targets) goes on to the group's own targets.
 */
package story.presenter;

import java.util.ArrayList;
import java.util.List;

public class FilterGroup extends AdView {
    protected final List<AdView> initialFilters = new ArrayList<>();
    protected final List<AdView> filters = new ArrayList<>();
    protected final List<AdView> terminalFilters = new ArrayList<>();

    public void registerInitialFilter(AdView filter) {
        initialFilters.add(filter);
    }

    public void registerFilter(AdView filter) {
        filters.add(filter);
    }

    public void registerTerminalFilter(AdView filter) {
        terminalFilters.add(filter);
    }

    public void addInputFilter(AdView filter) {
        registerInitialFilter(filter);
    }

    public void addFilter(AdView filter) {
        registerFilter(filter);
    }

    public void setOutput(AdView filter) {
        registerTerminalFilter(filter);
    }

    @Override
    public void draw(int texture, FrameBuffer source, boolean newData) {
        if (terminalFilters.contains(source)) {
            setWidth(source.getWidth());
            setHeight(source.getHeight());
            for (FilterTarget target : new ArrayList<>(targets)) {
                target.newTextureReady(texture, this, newData);
            }
        } else {
            for (AdView filter : initialFilters) {
                filter.newTextureReady(texture, source, newData);
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        for (List<AdView> list : new List[]{initialFilters, filters, terminalFilters}) {
            for (AdView filter : list) {
                filter.destroy();
            }
            list.clear();
        }
    }
}
