/*
 * View contract that reports a template error for a story.
 */
package story.presenter;

import com.garrilia.story.bean.Story;
import com.garrilia.story.bean.StoryTemplate;

import kotlin.jvm.internal.Intrinsics;

public interface StoryTemplateView extends StoryBaseView {

    void onTemplateError(StoryTemplate storyTemplate, Story story, Throwable throwable);

    public final static class StoryTemplateDefaults {
        /**
         * Default body that only checks that the view and story are non-null; storyTemplate and
         * throwable are not checked, and nothing else happens.
         */
        public static void onTemplateError(StoryTemplateView view, StoryTemplate storyTemplate, Story story, Throwable throwable) {
            Intrinsics.checkNotNullParameter(view, "this");
            Intrinsics.checkNotNullParameter(story, "story");
        }
    }
}
