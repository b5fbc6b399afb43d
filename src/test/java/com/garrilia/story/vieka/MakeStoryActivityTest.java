package com.garrilia.story.vieka;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.garrilia.story.bean.Story;
import com.garrilia.story.vieka.util.StoryContainer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.prime.story.android.R;
import defPackage.Host;
import story.presenter.EntryType;
import story.presenter.PrefsUtils;
import story.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class MakeStoryActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The template editor, as the album opens it with the template's slots filled: export saves the story. */
    @Test
    public void exportsTheFilledTemplate() throws Exception {
        PrefsUtils.put("new_user_export_video_guide", true); // a user who has exported before
        Story story = new Story();
        story.setId(1001);
        StoryContainer container = StoryContainer.getInstance();
        container.applyTemplate(TestMedia.template(story), story);
        TestMedia.fill(container);
        MakeStoryActivity activity = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MakeStoryActivity.class)
                .putExtra("from_type", EntryType.TEMPLATE_DETAIL));
        activity.findViewById(R.id.tv_story_export).performClick();
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) { // the story's copies are written off the main thread
            Thread.sleep(50);
            Host.idle(Duration.ofMillis(100));
        }
        assertEquals(activity.getString(R.string.story_saved), ShadowToast.getTextOfLatestToast());
    }
}
