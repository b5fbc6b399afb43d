/*
 * Page view that sets or appends a story play list and reacts to visibility, show and hide.
 */
package story.presenter;

import com.garrilia.story.bean.Story;

import java.util.ArrayList;

public interface StoryBatchView extends PageView {

    void setPlayList(ArrayList<Story> data, boolean cached);

    void appendPlayList(ArrayList<Story> data, boolean loadMore);

    void setVisible(boolean isVisible);
    void onShow();
    void onHide();
}
