/*
 * Leaves a template draft by backing out of MakeStoryActivityTest's editor, then opens the
 * Template drafts list on the Edit tab. Deleting must remove the draft's folder, found through the
 * story database, and its row; renaming must reach the database.
 */
package com.garrilia.story.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrilia.story.bean.MyStoryData;
import com.garrilia.story.database.StoryDatabase;
import com.garrilia.story.vieka.MakeStoryActivity;
import com.garrilia.story.vieka.MakeStoryActivityTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.FutureTask;

import cn.prime.story.android.R;
import defPackage.Host;
import defPackage.MainActivity;
import story.server.ServerRule;

/** The Edit tab's template drafts: the story that leaving 1001's template editor keeps, with its menu. */
@RunWith(RobolectricTestRunner.class)
public class DraftTemplateFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();
    private MainActivity main;

    @Before
    public void leaveAStoryInTheDrafts() {
        MakeStoryActivity editor = MakeStoryActivityTest.editor();
        Host.idle(Duration.ofSeconds(1));
        editor.onBackPressed();
        assertTrue(Host.until(editor::isFinishing)); // once the draft is written off the main thread
        // The home activity used below is the one MakeStoryActivityTest keeps in a static field,
        // not one started here.
        main = MakeStoryActivityTest.main;
        HomeTabs.editTab(main);
        Host.tapOn(main, "Template drafts");
        HomeTabs.await("template draft", () -> Host.texts(main).contains("Sunset Trip"));
        Host.idle(Duration.ofSeconds(1)); // the click guard drops taps within half a second
    }

    /** the drafts as kept, read off the main thread */
    private static MyStoryData[] kept() throws Exception {
        FutureTask<MyStoryData[]> kept = new FutureTask<>(
                () -> StoryDatabase.getDatabase(RuntimeEnvironment.getApplication()).getMyStoryDao().getAllSorted());
        new Thread(kept).start();
        // await keeps the looper running while the query works; get below then returns at once
        // because the task is done.
        HomeTabs.await("kept", kept::isDone);
        return kept.get();
    }

    @Test
    public void templateDraftIsShownThenDeleted() throws Exception {
        // kept()[0] is the first draft in getAllSorted order, taken to be the one setup left.
        File folder = new File(kept()[0].getAbsolutePath());
        assertTrue(folder.exists());
        HomeTabs.firstDraftMenu(main, R.id.recycler_draft_template, "Delete");
        HomeTabs.await("deleted", () -> !folder.exists());
        assertFalse(Host.texts(main).contains("Sunset Trip"));
    }

    @Test
    public void templateDraftIsRenamed() throws Exception {
        HomeTabs.renameFirstDraft(main, R.id.recycler_draft_template, "Beach Day");
        // Reads the database row rather than the list text, which renameFirstDraft already
        // awaited.
        assertEquals("Beach Day", kept()[0].getName());
    }
}
