/*
 * Seeds a video draft folder in app storage before each test, then drives the Edit tab's draft
 * list: renaming through the item menu must reach draft.json, deleting must remove the folder and
 * its row, and tapping the row must open the draft editor with the folder's path.
 */
package com.garrilia.story.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.veltatix.myvideo.activity.DraftEditActivity;
import defPackage.Host;
import defPackage.MainActivity;
import story.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DraftEditFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();
    private File draft;

    @Before
    public void startServer() throws Exception {
        // a draft that an earlier editing session saved
        draft = new File(RuntimeEnvironment.getApplication().getFilesDir(), "drafts/1700000000000");
        draft.mkdirs();
        // Only projectName is written, so the row shows Trip; the rename test later reads this
        // same file back.
        Files.write(new File(draft, "draft.json").toPath(), "{\"projectName\":\"Trip\"}".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void draftIsRenamedThenDeleted() throws IOException {
        MainActivity main = HomeTabs.start();
        HomeTabs.await("draft", () -> Host.texts(main).contains("Trip"));
        HomeTabs.renameFirstDraft(main, com.garrilia.story.android.R.id.recycler_draft_edit, "Beach");
        // Checks the disk, not only the list text, which renameFirstDraft already awaited.
        assertTrue(new String(Files.readAllBytes(new File(draft, "draft.json").toPath()), StandardCharsets.UTF_8).contains("Beach"));

        HomeTabs.firstDraftMenu(main, com.garrilia.story.android.R.id.recycler_draft_edit, "Delete");
        // Deleting can finish after the popup tap returns, so the folder's absence is awaited.
        HomeTabs.await("deleted", () -> !draft.exists());
        assertFalse(Host.texts(main).contains("Beach"));
    }

    @Test
    public void tapOnADraftOpensItInTheEditor() {
        MainActivity main = HomeTabs.start();
        HomeTabs.await("draft", () -> Host.texts(main).contains("Trip"));
        RecyclerView list = main.findViewById(com.garrilia.story.android.R.id.recycler_draft_edit);
        list.getChildAt(0).performClick();
        // started passes over any other screens opened first and returns the editor's intent.
        assertEquals(draft.getPath(), HomeTabs.started(main, DraftEditActivity.class).getStringExtra("draft_path"));
    }
}
