/*
 * View contract that supplies the CutVideoFragment it hosts and can be told to reset.
 */
package story.presenter;

import com.veltatix.base.model.BaseView;
import com.veltatix.myvideo.player.view.CutVideoFragment;

public interface FragmentHost extends BaseView {

    /**
     * 获取fragment
     *
     * @return fragment
     */
    CutVideoFragment getFragment();


    /**
     * 重置
     */
    void reset();
}
