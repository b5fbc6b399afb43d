package common;

import com.veltatix.base.bean.MediaListItem;
import com.veltatix.base.model.BaseView;

import java.util.List;

/**
 * A media picker page as its presenter sees it.
 */
public interface MediaView extends BaseView {

    void showMediaList(List<MediaListItem> items);

    void notifyItemChanged(int position);
}
