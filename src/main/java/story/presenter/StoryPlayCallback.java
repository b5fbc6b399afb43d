/*
 * Extends PageView with one callback that receives the selected Story.
 */
package story.presenter;

import com.garrilia.story.bean.Story;

public interface StoryPlayCallback extends PageView {

    void onStorySelected(Story story);

}
