package story.presenter;

import com.veltatix.base.model.BaseView;

/**
 * Progress view. Despite its name, setIndex takes a ratio value, not a list index.
 */
public interface ProgressView extends BaseView {

    /**
     * 设置比例
     *
     * @param ratio 比例
     */
    void setIndex(int ratio);

    /**
     * 设置文字
     *
     * @param message 文字内容
     */
    void showMessage(String message);

    /**
     * 释放
     */
    void dismiss();
}
