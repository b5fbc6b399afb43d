package com.garrilia.story.vieka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.story.bean.Story;
import com.garrilia.story.fragment.HomeTabs;
import com.garrilia.story.vieka.util.StoryContainer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import cn.prime.story.android.R;
import defPackage.Host;
import defPackage.MainActivity;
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
        MakeStoryActivity activity = editor();
        activity.findViewById(R.id.tv_story_export).performClick();
        Host.until(() -> ShadowToast.getLatestToast() != null); // the story's copies are written off the main thread
        assertEquals(activity.getString(R.string.story_saved), ShadowToast.getTextOfLatestToast());
    }

    /** Leaving the editor keeps the story among the Edit tab's template drafts; tapping it opens the editor on it again. */
    @Test
    public void reopensTheStoryLeftInTheTemplateDrafts() throws Exception {
        MakeStoryActivity activity = editor();
        activity.onBackPressed();
        assertTrue(Host.until(activity::isFinishing)); // once the draft is written off the main thread
        StoryContainer.getInstance().getClipInfos().clear(); // a later start of the app
        MainActivity main = HomeTabs.start();
        RecyclerView drafts = main.findViewById(com.garrilia.story.android.R.id.recycler_draft_template);
        assertTrue(Host.until(() -> drafts.getChildCount() > 0));
        drafts.getChildAt(0).performClick();
        Intent reopen = HomeTabs.started(main, MakeStoryActivity.class); // the draft is read off the main thread
        assertEquals(EntryType.MY_STORY, reopen.getSerializableExtra("from_type"));
        Host.launch(reopen);
        assertEquals(3, StoryContainer.getInstance().getClipInfos().size()); // the template's slots, read from the draft
    }

    private static MakeStoryActivity editor() throws Exception {
        PrefsUtils.put("new_user_export_video_guide", true); // a user who has exported before
        Story story = new Story();
        story.setId(1001);
        StoryContainer container = StoryContainer.getInstance();
        container.applyTemplate(TestMedia.template(story), story);
        TestMedia.fill(container);
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), MakeStoryActivity.class)
                .putExtra("from_type", EntryType.TEMPLATE_DETAIL));
    }
}
