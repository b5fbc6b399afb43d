/*
 * View contract notified when the story at a position is clicked.
 */
package story.presenter;

import com.garrilia.story.bean.Story;

public interface StoryItemView extends ContextProvider {
    void onStoryClick(Story story, int position);
}
