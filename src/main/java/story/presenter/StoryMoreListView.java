/*
 * Presenter contract for appending more stories together with a count.
 */
package story.presenter;

import com.garrilia.story.bean.Story;

import java.util.List;

public interface StoryMoreListView<V extends StoryBindView> extends Presenter2<V> {

    public final static class StoryMoreDefaults{
        /**
         * Default-argument bridge: a non-null handler throws, and bit 2 of mask replaces data with
         * null before forwarding to appendStories. Example: mask 2 calls appendStories(count,
         * null).
         */
        public static void appendStories(StoryMoreListView listView, long count, List data, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: queryStoryMoreList");
            } else {
                if ((mask & 2) != 0) data = null;
                listView.appendStories(count, data);
            }
        }
    }

    void appendStories(long count, List<Story> data);
}
