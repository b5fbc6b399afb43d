package story.presenter;

import com.garrilia.story.bean.Resource;
import com.veltatix.engine.bean.BaseInfo;

/**
 * An item of the editor's lists (adjustments, filters, effects, transitions, fonts, speed
 * curves): the shown name and cover, the effect and, for downloadable ones, its resource.
 */
public class AdjustItem extends BaseInfo {
    private Resource resource;

    public AdjustItem() {
    }

    public AdjustItem(String name, int coverId) {
        setName(name);
        setCoverId(coverId);
    }

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }
}
