/*
 * Stand-in for the GL image-processing library's group filter (project.android.imageprocessing,
 * not served): holds the filters of a chain, its entry filters and its output filter.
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
