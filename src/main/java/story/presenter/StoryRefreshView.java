package story.presenter;

import com.garrilia.story.bean.Story;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface StoryRefreshView extends PageView {

    Object loadPlayList(ArrayList<Story> data, boolean cached, Continuation<? super Unit> continuation);

    void onHide();

    void onShow();

    void setVisible(boolean isVisible);

    Object loadMorePlayList(ArrayList<Story> data, boolean loadMore, Continuation<? super Unit> continuation);
}
