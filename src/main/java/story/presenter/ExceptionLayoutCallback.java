package story.presenter;

import com.garrilia.story.bean.ResourceCategory;
import com.veltatix.base.model.BaseView;

import java.util.List;

/**
 * A screen that shows a list loaded from the server, or a loading, empty, error or no-network
 * state instead.
 */
public interface ExceptionLayoutCallback extends BaseView {

    void showData();

    void showError();

    void showLoading();

    void showEmpty();

    void showNoNet();

    void showCategories(List<ResourceCategory> categories);
}
