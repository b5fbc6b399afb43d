package story.presenter;

import com.veltatix.base.model.BaseView;

/**
 * The feedback screen as its presenter sees it.
 */
public interface FeedbackView extends BaseView {
}
