package story.presenter;

import com.garrilia.story.bean.PromotionInfo;
import com.garrilia.story.bean.Story;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

public interface StoryBindView extends PageView {

    public final static class StoryBindDefaults {
        public static Object onBindDataDefault(StoryBindView view, ArrayList stories, boolean isCache, List promotions, List hots,
                                               boolean showPromotionInsertTopOrBottom, Continuation continuation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onBindData");
            }

            if ((mask & 4) != 0) {
                promotions = null;
            }

            if ((mask & 8) != 0) {
                hots = null;
            }

            if ((mask & 16) != 0) {
                showPromotionInsertTopOrBottom = true;
            }
            return view.onBindData(stories, isCache, promotions, hots, showPromotionInsertTopOrBottom, continuation);
        }

        public static Object onBindData(StoryBindView view, ArrayList<Story> stories, boolean isCache, List<PromotionInfo> promotions, List<Story> hots, boolean showPromotionInsertTopOrBottom, Continuation<? super Unit> continuation) {
            return Unit.INSTANCE;
        }

        public static Object bindStoryPage(StoryBindView view, ArrayList<Story> stories, boolean isCache, Integer isVip, Continuation<? super Unit> continuation) {
            return Unit.INSTANCE;
        }

        public static void setEmpty(StoryBindView view, boolean isEmpty) {
            Intrinsics.checkNotNullParameter(view, "this");
        }

        public static void setStories(StoryBindView view, List<Story> data, boolean isCache) {
            Intrinsics.checkNotNullParameter(view, "this");
            Intrinsics.checkNotNullParameter(data, "data");
        }

        public static void setStoryHeader(StoryBindView view, List<Story> data, boolean isCache, String title, String subTitle) {
            Intrinsics.checkNotNullParameter(view, "this");
            Intrinsics.checkNotNullParameter(data, "data");
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(subTitle, "subTitle");
        }

        public static void showLoadingState(StoryBindView view) {
            Intrinsics.checkNotNullParameter(view, "this");
        }
    }

    void setStories(List<Story> data, boolean isCache);

    void setStoryHeader(List<Story> data, boolean isCache, String title, String subTitle);

    void showLoadingState();

    Object loadStories(ArrayList<Story> data, boolean isCache, Continuation<? super Unit> continuation);

    Object bindStoryPage(ArrayList<Story> data, boolean empty, Integer isvip, Continuation<? super Unit> continuation);

    Object onBindData(ArrayList<Story> data, boolean empty, List<PromotionInfo> promotions, List<Story> recommends, boolean showPromotionInsertTopOrBottom, Continuation<? super Unit> continuation);

    void setEmpty(boolean isEmpty);

    void setLoadMore(boolean isLoadMore);

    void showLoading();

    void hideLoading();

    void showError();

    void hideError();

    void onRetry();

    void onComplete();
}
