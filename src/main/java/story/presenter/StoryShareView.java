/*
 * View contract that shows a story and binds events to a StoryEditorBase player.
 */
package story.presenter;

import com.garrilia.story.bean.Story;
import com.garrilia.story.vieka.util.StoryEditorBase;

public interface StoryShareView extends ContextProvider {
    void showStory(Story story);

    void bindEvent(StoryEditorBase player);
}
