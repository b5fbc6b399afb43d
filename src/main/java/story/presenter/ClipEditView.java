package story.presenter;

import com.veltatix.base.model.BaseView;
import java.util.List;

/**
 * View side of the clip edit screen. showTrackItem and updateTrackItem pick an item by its index,
 * so the index must match the view's own list.
 */
public interface ClipEditView extends BaseView {
    /**
     * 显示标题
     *
     * @param title 标题
     */
    void showTitle(String title);

    /**
     * 显示字幕item
     *
     * @param title 标题
     * @param index item下标
     */
    void showTrackItem(String title, int index);

    /**
     * 设置加载状态
     *
     * @param isCANCEL 是否取消
     */
    void setLoading(boolean isCANCEL);

    /**
     * 显示寛高比列表
     *
     * @param isPLAYING    是否正在播放
     * @param aspectRatios 列表数据
     */
    void showClipList(boolean isPLAYING, List<AspectRatioInfo> aspectRatios);

    /**
     * 更新字幕
     *
     * @param content 更新内容
     * @param index item下标
     */
    void updateTrackItem(String content, int index);

    /**
     * 获取列表
     * @return 列表数据
     */
    List<AspectRatioInfo> getClips();

}
