package story.presenter;

import com.garrilia.story.bean.StorySubject;

/**
 * View contract for a story subject page: the subject plus the results of subscribe and unsubscribe.
 */
public interface StorySubjectView extends PageView {
    void setSubject(StorySubject subject);

    void onSubscribeResult(boolean success);

    void onUnsubscribeResult(boolean success);
}
