package common;

import com.veltatix.base.model.BaseView;

/**
 * A caption style page as the caption style presenter sees it.
 */
public interface CaptionStyleView extends BaseView {
}
