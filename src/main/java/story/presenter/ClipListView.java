/*
 * View contract that receives the list of aspect-ratio items to display.
 */
package story.presenter;

import com.veltatix.base.model.BaseView;
import java.util.List;

public interface ClipListView extends BaseView {
    /**
     * 设置数据
     * @param items 列表数据
     */
    void setItems(List<AspectRatioInfo> items);
}
