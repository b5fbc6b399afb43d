package story.presenter;

import com.garrilia.story.bean.StorySubject;

/**
 * View contract for a story subject page: the subject plus loading and empty states.
 */
public interface StorySubjectView extends PageView {
    void setSubject(StorySubject subject);

    void setLoading(boolean loading);

    void setEmpty2(boolean empty);
}
