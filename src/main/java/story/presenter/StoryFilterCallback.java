package story.presenter;

import com.garrilia.story.bean.PromotionInfo;
import com.garrilia.story.bean.StoryCategory;
import com.garrilia.story.bean.StorySubject;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface StoryFilterCallback extends PageView {

    /**
     * The Object return and the Continuation parameter are the Java form of a Kotlin suspend
     * function.
     */
    Object loadStoryFilters(List<StoryCategory> list, List<StorySubject> list2, Continuation<? super Unit> continuation);

    Object loadPromotions(List<PromotionInfo> list, Continuation<? super Unit> continuation);

    void showMessage(String msg);
}
