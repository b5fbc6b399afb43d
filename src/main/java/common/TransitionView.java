package common;

import com.veltatix.base.model.BaseView;
import com.veltatix.myvideo.bean.ResourceCategory;
import com.veltatix.myvideo.bean.ResourceItem;

import java.util.List;

/**
 * The transition picker as its presenter sees it: the tabs of transitions, or a loading, error,
 * empty or no-network state.
 */
public interface TransitionView extends BaseView {

    void showData();

    void showError();

    void showLoading();

    void showEmpty();

    void showNoNet();

    void showCategories(List<ResourceCategory<ResourceItem>> categories);
}
