package com.garrilia.story.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.story.bean.MyStoryData;
import com.garrilia.story.database.StoryDatabase;
import com.garrilia.story.vieka.MakeStoryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import defPackage.Host;
import defPackage.MainActivity;
import story.presenter.VideoPathsKt;
import story.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DraftTemplateFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();
    private File folder;

    @Before
    public void startServer() throws Exception {
        // a phone with its storage mounted, holding a template draft that an earlier "make same" session left
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(VideoPathsKt.getMyNewStoryDirectory(), "1700000000000");
        folder.mkdirs();
        // the template's config as "make same" kept it
        File config = new File(folder, "story.json");
        try (java.io.InputStream in = new java.net.URL(System.getProperty("story.server.base") + "template/1001.json").openStream()) {
            Files.copy(in, config.toPath());
        }
        MyStoryData draft = new MyStoryData(0L, "Sunset Trip", "", 1700000000000L, folder.getPath(), config.getPath(), 9, 0.5625f, false,
                null, 0, MyStoryData.CATEGORY_DRAFT, 1001L, 0, 0, null);
        Thread io = new Thread(() -> StoryDatabase.getDatabase(RuntimeEnvironment.getApplication()).getMyStoryDao().insert(draft));
        io.start();
        io.join();
    }

    @Test
    public void templateDraftIsShownThenDeleted() {
        MainActivity main = HomeTabs.start();
        HomeTabs.await("template draft", () -> Host.texts(main).contains("Sunset Trip"));
        HomeTabs.firstDraftMenu(main, com.garrilia.story.android.R.id.recycler_draft_template, "Delete");
        HomeTabs.await("deleted", () -> !folder.exists());
        assertFalse(Host.texts(main).contains("Sunset Trip"));
    }

    @Test
    public void templateDraftIsRenamed() throws Exception {
        MainActivity main = HomeTabs.start();
        HomeTabs.await("template draft", () -> Host.texts(main).contains("Sunset Trip"));
        HomeTabs.renameFirstDraft(main, com.garrilia.story.android.R.id.recycler_draft_template, "Beach Day");
        java.util.concurrent.FutureTask<MyStoryData[]> kept = new java.util.concurrent.FutureTask<>(
                () -> StoryDatabase.getDatabase(RuntimeEnvironment.getApplication()).getMyStoryDao().getAllSorted());
        new Thread(kept).start();
        HomeTabs.await("kept", kept::isDone);
        assertEquals("Beach Day", kept.get()[0].getName());
    }

    @Test
    public void tapOnATemplateDraftReopensItInTheEditor() {
        MainActivity main = HomeTabs.start();
        HomeTabs.await("template draft", () -> Host.texts(main).contains("Sunset Trip"));
        ((RecyclerView) main.findViewById(com.garrilia.story.android.R.id.recycler_draft_template)).getChildAt(0).performClick();
        HomeTabs.started(main, MakeStoryActivity.class);
    }
}
