/*
 * View contract for publishing stories: it receives the compile result, updates a story's state,
 * switches loading and refreshes the list.
 */
package story.presenter;

import com.garrilia.story.bean.MyStoryData;

public interface StoryPublishView extends ContextProvider {

    void finishStoryCompile(int state, String id, String errorMsg, long duration, int progress, MyStoryData story);

    public final static class StoryPublishDefaults {
        /**
         * Default-argument bridge: a non-null handler throws, and each set mask bit replaces one
         * argument with its default before forwarding. Bit 1 sets state to 2, bits 2 and 4 set id
         * and errorMsg to empty strings, bit 8 zeroes duration and bit 32 nulls story. Bit 16 is
         * not checked, so progress always passes through. Example: mask 5 forwards state 2 and an
         * empty errorMsg.
         */
        public static void finishStoryCompile(StoryPublishView view, int state, String id, String errorMsg, long duration, int progress, MyStoryData story, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: finishStoryCompile");
            } else {
                if ((mask & 1) != 0) {
                    state = 2;
                }
                if ((mask & 2) != 0) {
                    id = "";
                }
                if ((mask & 4) != 0) {
                    errorMsg = "";
                }
                if ((mask & 8) != 0) {
                    duration = 0;
                }
                if ((mask & 32) != 0) {
                    story = null;
                }
                view.finishStoryCompile(state, id, errorMsg, duration, progress, story);
            }
        }
    }

    void updateStoryState(String storyId, int state);

    void setLoading(boolean isLoading);

    void refreshStories();
}
