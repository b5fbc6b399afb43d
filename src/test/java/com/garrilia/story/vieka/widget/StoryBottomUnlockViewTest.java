package com.garrilia.story.vieka.widget;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import com.garrilia.story.SplashAdActivityTest;
import com.garrilia.story.bean.Story;
import com.garrilia.story.vieka.MakeStoryActivity;
import com.garrilia.story.vieka.TestMedia;
import com.garrilia.story.vieka.util.StoryContainer;
import cn.prime.story.android.R;
import defPackage.Host;
import story.presenter.EntryType;
import story.server.ServerRule;

/** The pro template's unlock panel of the template editor. */
@RunWith(RobolectricTestRunner.class)
public class StoryBottomUnlockViewTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** a pro template (pay type 4) in the editor: watching the reward ad unlocks it */
    @Test
    public void watchingTheRewardAdUnlocksTheProTemplate() throws Exception {
        ShadowChoreographer.setPaused(true); // frames come only as time passes, so endless animations end too
        SplashAdActivityTest.startToHome();
        Story story = new Story();
        story.setId(1001);
        StoryContainer container = StoryContainer.getInstance();
        container.applyTemplate(TestMedia.template(story), story);
        TestMedia.fill(container);
        story.setPayType(4);
        story.setPayed(1);
        Activity editor = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MakeStoryActivity.class)
                .putExtra("from_type", EntryType.TEMPLATE_DETAIL));
        assertTrue(Host.until(() -> Host.texts(editor).contains("Template unlock")));
        for (int id : new int[]{R.id.tv_open_vip, R.id.tv_pro_terms_use, R.id.tv_pro_privacy}) { // the card's button and the links show
            assertTrue(editor.getResources().getResourceEntryName(id), Host.onScreen(editor.findViewById(id)));
        }
        Host.tap(editor, "Unlock with VIP");
        Host.until(() -> story.isPayed() == 0);
        assertTrue(story.isPayed() == 0);
    }
}
