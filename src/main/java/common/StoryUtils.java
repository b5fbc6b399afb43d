package common;

import com.garrilia.story.bean.Story;

import story.presenter.PrefsUtils;

/**
 * Local state of templates.
 */
public final class StoryUtils {
    private static final String KEY_STATE = "template_state_";

    private StoryUtils() {
    }

    /** Remembers the template's use state (0: being exported). */
    public static void updateState(Story story, int state) {
        PrefsUtils.put(KEY_STATE + story.getId(), state);
    }
}
