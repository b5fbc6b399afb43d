/*
 * Five state calls let the presenter switch the grid between loading, error, empty and content,
 * and showCategories hands it the loaded categories.
 */
package common;

import com.veltatix.base.model.BaseView;
import com.veltatix.myvideo.bean.EffectCategory;
import com.veltatix.myvideo.bean.EffectInfo;

import java.util.List;

/**
 * The effect grid as its presenter sees it.
 */
public interface EffectView extends BaseView {

    void showLoading();

    void hideLoading();

    void showError();

    void showEmpty();

    void showContent();

    void showCategories(List<EffectCategory<EffectInfo>> categories);
}
