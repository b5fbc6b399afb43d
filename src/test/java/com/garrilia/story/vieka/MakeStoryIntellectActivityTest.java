package com.garrilia.story.vieka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.story.album.select.AlbumSelectActivity;
import com.garrilia.story.album.select.AlbumSelectActivityTest;
import com.garrilia.story.bean.Story;
import com.garrilia.story.filter.ThreeGridFilter;
import com.garrilia.story.filter.basic.SlightMoveFilter;
import com.garrilia.story.fragment.HomeTabs;
import com.garrilia.story.share.VideoShareActivity;
import com.garrilia.story.share.VideoShareActivityTest;
import com.meicam.sdk.ClipPasses;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Collections;
import java.util.List;

import cn.prime.story.android.R;
import defPackage.DeviceMedia;
import defPackage.Host;
import story.presenter.CubeTransition;
import story.presenter.GlCalls;
import story.presenter.PrefsUtils;
import story.presenter.cqy;
import story.presenter.Windmill;
import story.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class MakeStoryIntellectActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * One-tap video, three photos of one's own and Next, all by taps: the first matched template is filled and
     * previewed with its controls on the screen; Export, Auto and Export and share write it under the watermark and
     * open its share page, which shares it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void exportsTheFirstMatchedTemplateFilledWithThePhotosUnderTheWatermark() throws Exception {
        PrefsUtils.put("new_user_export_video_guide", true); // a user who has exported before
        ComponentName whatsApp = VideoShareActivityTest.installWhatsApp();
        Activity story = oneTapStory();
        // the preview has its size, its play control and times show, and back and Export can be tapped
        for (int id : new int[]{R.id.live_window, R.id.iv_video_btn, R.id.tv_duration, R.id.iv_back, R.id.tv_story_export}) {
            assertTrue(story.getResources().getResourceEntryName(id), Host.onScreen(story.findViewById(id)));
        }
        Host.report(story);
        exportAndShare(story);
        // the export runs, with its progress and the offer to remove the watermark for a non-VIP user
        assertTrue(Host.texts(story).contains("Remove watermark"));
        assertTrue(Host.until(() -> Host.texts(story).stream().anyMatch(t -> t.matches("Exporting [1-9]0%")))); // its progress shows as it goes
        // the export runs to its end: the file is at its path and the share page opens on it
        Intent share = HomeTabs.started(story, VideoShareActivity.class);
        assertTrue(new File(share.getStringExtra("path")).isFile());
        VideoShareActivityTest.sharesToWhatsApp(Host.launch(share), whatsApp);
    }

    /** Export, Auto and Export and share, tapped where they show: free quality, with the watermark */
    private static void exportAndShare(Activity story) {
        assertTrue(Host.until(() -> { // tapped again while the click guard drops it
            if (!Host.texts(story).contains("Auto")) Host.tapOn(story, "Export");
            return Host.showsOnScreen(story, "Auto");
        }));
        Host.tapOn(story, "Auto");
        Host.tapOn(story, "Export and share");
    }

    /** Edit tab, One-tap video, three photos of one's own (the first 900×500) and Next, by taps: the story screen on the matched templates */
    private static Activity oneTapStory() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DeviceMedia.install();
        DeviceMedia.addImage(app, "Camera", "a.png", 900, 500);
        for (String name : new String[]{"b.png", "c.png"}) DeviceMedia.addImage(app, "Camera", name);
        Activity main = HomeTabs.start();
        HomeTabs.editTab(main);
        Host.tapOn(main, "One-tap video");
        Activity album = Host.launch(HomeTabs.started(main, AlbumSelectActivity.class));
        assertTrue(Host.until(() -> AlbumSelectActivityTest.cells(album).size() >= 3));
        AlbumSelectActivityTest.pastTheGuide(album);
        for (int i = 0; i < 3; i++) AlbumSelectActivityTest.pick(album, i);
        GlCalls.clear();
        Host.tapOn(album, "Next");
        Activity story = Host.launch(HomeTabs.started(album, MakeStoryIntellectActivity.class));
        assertTrue(Host.texts(story).toString(), Host.until(() -> Host.texts(story).contains("/00:08")));
        return story;
    }

    /** the first clip of the story that the screen's preview shows */
    private static NvsVideoClip firstClip(Activity story) {
        NvsTimeline shown = ClipPasses.shown(story.findViewById(R.id.live_window));
        return shown == null ? null : shown.getVideoTrackByIndex(1).getClipByIndex(0);
    }

    /** whether the app logged a statistics event of the given name since the test began */
    private static boolean eventLogged(String name) {
        synchronized (cqy.EVENTS) {
            return cqy.EVENTS.stream().anyMatch(e -> name.equals(((Bundle) e[2]).getString("name_s")));
        }
    }

    /** taps the template at the position in the screen's list */
    private static void choose(Activity story, int position) {
        RecyclerView templates = story.findViewById(R.id.recycler_template);
        templates.scrollToPosition(position);
        assertTrue(Host.until(() -> templates.findViewHolderForAdapterPosition(position) != null));
        Host.tapAt(templates.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.fv));
    }

    /** whether the clip's photo is one that a picture filter made */
    private static boolean filtered(NvsVideoClip clip) {
        return new File(clip.getFilePath()).getParentFile().getName().equals("cartoon");
    }

    /**
     * Edit tab, One-tap video, three photos, Next: the first matched template's clip effect and transition are on the
     * story and draw as it plays and exports, and its picture filter makes the clip's photo, at the size of a photo
     * that isn't square; the next templates give their own transition and effect, and their picture filters (AP06,
     * SK02) find their lookup images. No asset the story reads is missing.
     */
    @Test
    @Config(shadows = {GlCalls.class, GlCalls.Surfaces.class})
    public void aOneTapStoryDrawsItsTemplatesEffectAndTransition() throws Exception {
        PrintStream stderr = System.err;
        ByteArrayOutputStream logged = new ByteArrayOutputStream();
        System.setErr(new PrintStream(logged, true));
        try {
            PrefsUtils.put("new_user_export_video_guide", true);
            synchronized (cqy.EVENTS) {
                cqy.EVENTS.clear();
            }
            Activity story = oneTapStory();
            NvsVideoClip first = firstClip(story);
            assertEquals(Collections.singletonList(ThreeGridFilter.class), ClipPasses.of(first));
            assertEquals(CubeTransition.class, ClipPasses.transition(first));
            // the picture filter (SK03) made the clip's photo; the 900×500 photo went through it at its size
            assertTrue(filtered(first));
            assertTrue(new File(first.getFilePath()).isFile());
            assertTrue(GlCalls.calls.toString(), GlCalls.of("surface").contains("900x500"));
            // playing on past the first transition draws the renderers not drawn yet; the export draws them again
            GlCalls.clear();
            assertTrue(Host.until(() -> Host.texts(story).contains("00:03")));
            List<String> played = GlCalls.of("program");
            assertTrue(GlCalls.calls.toString(), played.size() >= 2);
            GlCalls.clear();
            exportAndShare(story);
            assertTrue(Host.until(() -> shadowOf(story).peekNextStartedActivity() != null));
            assertTrue(GlCalls.of("use").containsAll(played));
            // the next template: its own transition and effect, and its picture filter (AP06) made the clip's photo
            Host.launch(Host.nextStarted(story)).finish();
            assertTrue(Host.until(() -> !story.findViewById(R.id.expert_view).isShown())); // the export's sheet goes once it is done
            choose(story, 1);
            assertTrue(Host.until(() -> firstClip(story) != null && ClipPasses.transition(firstClip(story)) == Windmill.class));
            NvsVideoClip second = firstClip(story);
            assertEquals(Collections.singletonList(SlightMoveFilter.class), ClipPasses.of(second));
            assertTrue(second.getFilePath(), filtered(second));
            assertFalse(eventLogged("cartoon_error"));
            // the fifth (after two paid ones): its picture filter (SK02) made the clip's photo
            choose(story, 4);
            assertTrue(Host.until(() -> firstClip(story) != null && !second.getFilePath().equals(firstClip(story).getFilePath())));
            assertTrue(firstClip(story).getFilePath(), filtered(firstClip(story)));
            assertFalse(eventLogged("cartoon_error"));
        } finally {
            System.setErr(stderr);
            System.err.print(logged);
        }
        assertFalse(logged.toString().contains("FileNotFoundException"));
    }
}
