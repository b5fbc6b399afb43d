package story.presenter;

import com.veltatix.base.model.BaseView;

/**
 * Result view. The showResult flag selects success (true) or failure (false) presentation.
 */
public interface ResultView extends BaseView {
    /**
     * 显示toast
     *
     * @param success true success：false failure
     * @param message 显示内容
     */
    void showResult(boolean success, String message);


    /**
     * 设置个数
     *
     * @param count 个数
     */
    void showCount(int count);

    /**
     * 关闭
     */
    void close();

    /**
     * Shows the cover of the video being compiled.
     */
    void showCoverBitmap();
}
