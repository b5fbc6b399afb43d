package com.garrilia.story.fragment;

import static org.junit.Assert.assertFalse;

import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.story.bean.MyStoryData;
import com.garrilia.story.database.StoryDatabase;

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

import cn.prime.story.android.R;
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
        Files.write(new File(folder, "story.json").toPath(), "{}".getBytes());
        MyStoryData draft = new MyStoryData(0L, "Sunset Trip", "", 1700000000000L, folder.getPath(), "", 9, 0.5625f, false,
                null, 0, MyStoryData.CATEGORY_DRAFT, 1001L, 0, 0, null);
        Thread io = new Thread(() -> StoryDatabase.getDatabase(RuntimeEnvironment.getApplication()).getMyStoryDao().insert(draft));
        io.start();
        io.join();
    }

    @Test
    public void templateDraftIsShownThenDeleted() {
        MainActivity main = HomeTabs.start();
        HomeTabs.await("template draft", () -> Host.texts(main).contains("Sunset Trip"));
        RecyclerView list = main.findViewById(com.garrilia.story.android.R.id.recycler_draft_template);
        list.getChildAt(0).findViewById(R.id.sk).performClick();
        HomeTabs.tapIn(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Delete");
        HomeTabs.await("deleted", () -> !folder.exists());
        assertFalse(Host.texts(main).contains("Sunset Trip"));
    }
}
