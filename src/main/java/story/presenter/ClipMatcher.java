package story.presenter;

import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoFx;

import java.util.List;

/**
 * Finds the list item that a clip uses (its filter), or the first item ("none") when the clip
 * has none.
 */
public final class ClipMatcher {
    public static final String FILTER_FX = "clipFilter";

    private ClipMatcher() {
    }

    public static AdjustItem match(List<AdjustItem> items, MeicamVideoClip clip) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        MeicamVideoFx filter = clip == null ? null : clip.getVideoFxByType(MeicamVideoFx.TYPE_PACKAGE, FILTER_FX);
        if (filter == null && clip != null) {
            filter = clip.getVideoFxByType(MeicamVideoFx.TYPE_BUILTIN, FILTER_FX);
        }
        if (filter != null) {
            for (AdjustItem item : items) {
                if (filter.getDesc() != null && filter.getDesc().equals(item.getEffectId())) {
                    return item;
                }
            }
        }
        return items.get(0);
    }
}
