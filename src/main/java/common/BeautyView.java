package common;

import com.veltatix.base.model.BaseView;

/**
 * The beauty panel as its presenter sees it.
 */
public interface BeautyView extends BaseView {
}
