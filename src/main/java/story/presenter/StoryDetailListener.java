package story.presenter;

import android.app.Activity;

import com.garrilia.story.bean.MediaResource;
import com.garrilia.story.bean.Story;
import com.garrilia.story.bean.StoryTemplate;
import com.garrilia.story.vieka.util.StoryEditorBase;

import java.util.List;

/**
 * Fills a template with the chosen media and opens the editor on it.
 */
public interface StoryDetailListener<V> extends Presenter2<V> {
    void fillDataToTemplate(StoryTemplate storyTemplate, Story story, List<MediaResource> mediaList);

    void fillDataBeforeJumpToMakeStoryActivity(Activity context, StoryEditorBase container, Story story, List<MediaResource> resource, EntryType fromType);

    void cancelFillData();
}
