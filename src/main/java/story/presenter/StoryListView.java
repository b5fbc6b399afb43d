/*
 * View contract for a story list that binds pages through StoryBindView and shows the story count.
 */
package story.presenter;

import com.garrilia.story.bean.Story;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public interface StoryListView extends StoryBindView {

    public final static class StoryListDefaults {
        /**
         * Default for a suspending call: it returns the coroutine-suspended marker unchanged, and
         * for any other result from StoryBindView's default it returns Unit, discarding that
         * result.
         */
        public static Object bindStoryPage(StoryListView view, ArrayList<Story> stories, boolean isCache, Integer isVip, Continuation<? super Unit> continuation) {
            Object result = StoryBindView.DefaultImpls.bindStoryPage(view, stories, isCache, isVip, continuation);
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return result;
            }
            return Unit.INSTANCE;
        }
    }

    void setStoryCounts(long count, boolean empty, boolean isCache);
}
