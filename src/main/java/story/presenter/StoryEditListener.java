package story.presenter;

import android.graphics.Bitmap;

import com.garrilia.story.vieka.util.StoryEditorBase;
import com.garrilia.story.vieka.widget.StoryExpertView;
import com.meicam.sdk.NvsTimeline;

/**
 * Exports a story made in the template editor, or saves it as a draft without a video.
 */
public interface StoryEditListener<V> extends Presenter2<V> {
    void makeStory(StoryEditorBase storyEditorBase, NvsTimeline timeLine, Bitmap thumbBitmap, StoryExpertView storyExpertView, int userOption, int makeFlag);

    void saveTemplateToDraft(StoryEditorBase storyEditorBase, NvsTimeline timeLine, Bitmap thumbBitmap);
}
