package com.garrilia.story.vieka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.story.album.select.AlbumSelectActivity;
import com.garrilia.story.album.select.AlbumSelectActivityTest;
import com.garrilia.story.fragment.HomeTabs;
import com.garrilia.story.share.VideoShareActivity;
import com.garrilia.story.vieka.adapter.EditAlbumAdapter;
import com.garrilia.story.vieka.util.StoryContainer;
import com.garrilia.story.vieka.widget.StoryProgressBar;
import com.garrilia.story.vieka.widget.StoryVideoWindow;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoTrack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.prime.story.android.R;
import defPackage.DeviceMedia;
import defPackage.Host;
import defPackage.MainActivity;
import story.presenter.EntryType;
import story.presenter.PrefsUtils;
import story.presenter.VideoPathsKt;
import story.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class MakeStoryActivityTest {
    @Rule
    public ServerRule server = new ServerRule();
    /** the home screen the editor was reached from */
    public static MainActivity main;

    /**
     * 1001's template editor shows its preview with a size, the play control and the time labels apart (its
     * screenshot); Export saves the story and opens its share page with the written file.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void exportsTheFilledTemplate() throws Exception {
        MakeStoryActivity activity = editor();
        View preview = activity.findViewById(R.id.live_window);
        assertTrue(Host.until(() -> preview.getWidth() == preview.getLayoutParams().width && Host.onScreen(preview))); // sized to the story's ratio
        for (int id : new int[]{R.id.iv_video_state, R.id.tv_current_duration, R.id.tv_duration, R.id.iv_back, R.id.tv_story_export}) {
            assertTrue(activity.getResources().getResourceEntryName(id), Host.onScreen(activity.findViewById(id)));
        }
        assertFalse(Rect.intersects(Host.bounds(activity.findViewById(R.id.tv_current_duration)), Host.bounds(activity.findViewById(R.id.tv_duration))));
        Host.report(activity);
        Host.tapOn(activity, "Export");
        // the story's video is written off the main thread, into the phone's camera folder
        File camera = new File(VideoPathsKt.getCameraDirectory());
        assertTrue(Host.until(() -> camera.list() != null && Arrays.stream(camera.list()).anyMatch(n -> n.endsWith(".mp4"))));
        File shared = new File(HomeTabs.started(activity, VideoShareActivity.class).getStringExtra("path"));
        assertTrue(shared.isFile());
        assertEquals(camera.getCanonicalPath(), shared.getParentFile().getCanonicalPath());
    }

    /** Leaving the editor keeps the story among the Edit tab's template drafts; tapping it opens the editor on it again, with its text, filter and music. */
    @Test
    public void reopensTheStoryLeftInTheTemplateDrafts() throws Exception {
        MakeStoryActivity activity = editor();
        addText(activity, "Hello beach");
        pickFilter(activity, "Mood pink");
        pickSong(activity, "Morning Walk");
        assertTrue(Host.until(() -> music(activity).endsWith("301.wav")));
        Host.idle(Duration.ofSeconds(1));
        activity.onBackPressed();
        assertTrue(Host.until(activity::isFinishing)); // once the draft is written off the main thread
        StoryContainer.getInstance().getClipInfos().clear();
        HomeTabs.editTab(main);
        Host.tapOn(main, "Template drafts");
        RecyclerView drafts = main.findViewById(com.garrilia.story.android.R.id.recycler_draft_template);
        assertTrue(Host.until(() -> drafts.getChildCount() > 0));
        Host.idle(Duration.ofSeconds(1)); // the click guard drops taps within half a second
        Host.tapAt(drafts.getChildAt(0));
        Intent reopen = HomeTabs.started(main, MakeStoryActivity.class); // the draft is read off the main thread
        assertEquals(EntryType.MY_STORY, reopen.getSerializableExtra("from_type"));
        MakeStoryActivity reopened = Host.launch(reopen);
        assertEquals(3, StoryContainer.getInstance().getClipInfos().size()); // the template's slots, read from the draft
        assertTrue(Host.until(() -> timeline(reopened) != null));
        assertTrue(showsText(reopened, "Hello beach"));
        assertTrue(filters(reopened) > 0);
        assertTrue(music(reopened).endsWith("301.wav"));
    }

    /** The strip under the preview holds the story's clips: the user's photos in the template's slots. */
    @Test
    public void theStripShowsTheStorysClips() throws Exception {
        MakeStoryActivity activity = editor();
        RecyclerView strip = activity.findViewById(R.id.recycler_media);
        assertTrue(Host.until(() -> strip.getChildCount() == 3));
        assertTrue(((EditAlbumAdapter) strip.getAdapter()).getData().get(0).getMediaResource().getOriginalPath().endsWith("p2.png")); // the newest photo, picked first
    }

    /** A tap on the selected clip, then Replace and another photo in the album: the timeline plays that photo in the clip's place. */
    @Test
    public void replacingAClipWithAnotherPhotoChangesTheTimeline() throws Exception {
        MakeStoryActivity activity = editor();
        List<String> before = clipPaths(activity);
        DeviceMedia.addImage(RuntimeEnvironment.getApplication(), "Camera", "other.png");
        Host.tapAt(clipMenu(activity).findViewById(R.id.ac6)); // Replace
        Activity album = Host.launch(Host.nextStartedForResult(activity));
        assertTrue(Host.until(() -> AlbumSelectActivityTest.cells(album).size() >= 4));
        AlbumSelectActivityTest.pastTheGuide(album);
        AlbumSelectActivityTest.pick(album, 0); // the new photo, newest first
        assertTrue(Host.until(() -> returned(album, activity)));
        // the timeline plays the new photo (through the template's picture filter, when it has one) in the clip's place
        EditAlbumAdapter strip = (EditAlbumAdapter) activity.<RecyclerView>findViewById(R.id.recycler_media).getAdapter();
        assertTrue(Host.until(() -> strip.getData().stream().anyMatch(b -> b.getMediaResource().getOriginalPath().endsWith("other.png"))
                && !clipPaths(activity).equals(before)));
    }

    /** Crop on the selected clip: the cut photo comes back and the timeline plays it in the clip's place. */
    @Test
    public void croppingAClipChangesTheTimeline() throws Exception {
        MakeStoryActivity activity = editor();
        List<String> before = clipPaths(activity);
        Host.tapAt(clipMenu(activity).findViewById(R.id.ac3)); // Crop
        StoryCropActivity crop = Host.launch(Host.nextStartedForResult(activity));
        Host.tapAt(crop.findViewById(R.id.iv_crop_done));
        assertTrue(Host.until(() -> returned(crop, activity)));
        assertTrue(Host.until(() -> !clipPaths(activity).equals(before)));
    }

    /** Paused, the progress bar dragged past its start and then past its end: the time shown stops at 0 and at the story's length. */
    @Test
    public void draggingPastTheBarsEndsStopsAtTheStorysStartAndEnd() throws Exception {
        MakeStoryActivity activity = editor();
        StoryVideoWindow window = activity.findViewById(R.id.story_video_window);
        StoryProgressBar bar = window.findViewById(R.id.seek_bar1);
        TextView current = window.findViewById(R.id.tv_current_duration), total = window.findViewById(R.id.tv_duration);
        assertTrue(Host.until(() -> Host.onScreen(bar) && bar.getMax() > 0
                && NvsStreamingContext.getInstance().getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK));
        Host.tapAt(window.findViewById(R.id.iv_video_state)); // pause
        Host.swipe(bar, -bar.getWidth(), 0); // from the middle to half a bar before its start
        assertEquals("00:00/", current.getText().toString());
        Host.swipe(bar, bar.getWidth(), 0); // from the middle to half a bar past its end
        // "mm:ss" texts compare as the times they show
        assertTrue(current.getText() + " past " + total.getText(), current.getText().toString().compareTo(total.getText() + "/") <= 0);
    }

    /** Text tab, then + and a text typed in the text screen: it shows in the text list and on the preview. */
    @Test
    public void anAddedTextShowsOnThePreviewAndInTheTextList() throws Exception {
        MakeStoryActivity activity = editor();
        addText(activity, "Hello beach");
        assertTrue(Host.until(() -> Host.texts(activity).contains("Hello beach"))); // in the text list
        assertTrue(showsText(activity, "Hello beach"));
    }

    /** The added text is selected on the preview: its frame and handles are drawn there. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAddedTextIsFramedOnThePreview() throws Exception {
        MakeStoryActivity activity = editor();
        addText(activity, "Hello beach");
        View frame = activity.findViewById(R.id.text_draw_rect);
        assertTrue(Host.until(frame::isShown));
        Bitmap drawn = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(drawn));
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        assertTrue(Arrays.stream(pixels).anyMatch(p -> Color.alpha(p) > 0));
    }

    private static void addText(MakeStoryActivity activity, String text) {
        Host.tapOn(activity, "Text");
        RecyclerView texts = activity.findViewById(R.id.recycler_text);
        assertTrue(Host.until(() -> texts.getChildCount() > 0));
        Host.tapAt(texts.getChildAt(0)); // +
        Activity edit = Host.launch(Host.nextStartedForResult(activity));
        ((EditText) edit.findViewById(R.id.edit_text)).setText(text);
        Host.tapAt(edit.findViewById(R.id.img_done));
        assertTrue(Host.until(() -> returned(edit, activity)));
        // the new text's time range opens on it over the bottom bar; its done control keeps it and closes it
        assertTrue(Host.until(() -> activity.findViewById(R.id.story_text_time) != null && activity.findViewById(R.id.story_text_time).isShown()));
        View panel = activity.findViewById(R.id.story_text_time);
        Host.idle(Duration.ofSeconds(1));
        Host.tapAt(panel.findViewById(R.id.iv_crop_done));
        assertFalse(panel.isShown());
        Host.idle(Duration.ofSeconds(1));
    }

    /** the preview's text layers hold the text */
    private static boolean showsText(MakeStoryActivity activity, String text) {
        StoryVideoWindow window = activity.findViewById(R.id.story_video_window);
        return window.getStoryTextContainer().getItems().stream().anyMatch(t -> text.contentEquals(t.getLayout().getText()));
    }

    /** Filter tab, then a filter of the server's list: it is downloaded and put on the timeline's clips. */
    @Test
    public void aFilterPickedFromTheListIsOnTheTimeline() throws Exception {
        MakeStoryActivity activity = editor();
        pickFilter(activity, "Mood pink");
        assertTrue(Host.until(() -> filters(activity) > 0));
    }

    private static void pickFilter(MakeStoryActivity activity, String name) {
        Host.tapOn(activity, "Filter");
        RecyclerView filters = activity.findViewById(R.id.recycler_filter);
        assertTrue(Host.until(() -> Host.texts(activity).contains(name)));
        for (int i = 0; i < 10 && !Host.showsOnScreen(activity, name); i++) Host.swipe(filters, -filters.getWidth() / 3f, 0);
        Host.idle(Duration.ofSeconds(1)); // the click guard drops taps within half a second
        Host.tapOn(activity, name); // downloaded, then applied
    }

    /** Music tab, Replace, then a song of the music screen: it is downloaded, Use hands it back and the timeline plays it; Volume's panel closes by its done control. */
    @Test
    public void aSongPickedInTheMusicScreenIsTheTimelinesMusic() throws Exception {
        MakeStoryActivity activity = editor();
        pickSong(activity, "Morning Walk");
        assertTrue(Host.until(() -> music(activity).endsWith("301.wav"))); // the song's file
        Host.idle(Duration.ofSeconds(1)); // the click guard drops taps within half a second
        Host.tapOn(activity, "Volume");
        View panel = activity.findViewById(R.id.story_audio_volume_view);
        assertTrue(Host.until(() -> Host.onScreen(panel)));
        Host.tapAt(panel.findViewById(R.id.iv_crop_done));
        assertFalse(panel.isShown());
    }

    private static void pickSong(MakeStoryActivity activity, String song) {
        Host.tapOn(activity, "Music");
        Host.idle(Duration.ofSeconds(1)); // the click guard drops taps within half a second
        Host.tapOn(activity, "Replace");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0)); // the phone's player reads any song
        Activity music = Host.launch(Host.nextStartedForResult(activity));
        assertTrue(Host.until(() -> Host.texts(music).contains(song)));
        Host.tapOn(music, song); // downloads it
        assertTrue(Host.until(() -> Host.texts(music).contains("Use")));
        Host.idle(Duration.ofSeconds(1)); // a person looks before the next tap (the row's change ends)
        Host.tapOn(music, "Use");
        assertTrue(Host.until(() -> returned(music, activity)));
    }

    /** Stickers tab and +, tapped where they show: the store opens and its done closes it; + again and its first sticker: the sticker goes on the timeline and the store closes. */
    @Test
    public void aStickerPickedInTheStoreIsOnTheTimeline() throws Exception {
        MakeStoryActivity activity = editor();
        Host.tapOn(activity, "Stickers");
        RecyclerView stickers = activity.findViewById(R.id.recycler_sticker);
        assertTrue(Host.until(() -> stickers.getChildCount() > 0));
        Host.idle(Duration.ofSeconds(1)); // the click guard drops taps within half a second
        Host.tapAt(stickers.getChildAt(0)); // +
        View store = activity.findViewById(R.id.story_sticker_store);
        assertTrue(Host.until(() -> Host.onScreen(store) && Host.onScreen(store.findViewById(R.id.ic_ok))));
        Host.tapAt(store.findViewById(R.id.ic_ok)); // done
        assertFalse(store.isShown());
        Host.idle(Duration.ofSeconds(1));
        Host.tapAt(stickers.getChildAt(0)); // + again
        assertTrue(Host.until(() -> activity.findViewById(R.id.p3) != null && Host.onScreen(activity.findViewById(R.id.p3)))); // the server's stickers
        Host.tapAt(activity.findViewById(R.id.p3)); // downloaded, then put on the story
        assertTrue(Host.until(() -> timeline(activity).getFirstAnimatedSticker() != null));
        assertFalse(store.isShown());
    }

    /** the popup of the strip's first clip (a first tap selects it, the next on the selected clip opens its menu) */
    private static View clipMenu(MakeStoryActivity activity) {
        PrefsUtils.put("edit_page_swap_guide", true); // a user who has seen the swap guide
        RecyclerView strip = activity.findViewById(R.id.recycler_media);
        assertTrue(Host.until(() -> strip.getChildCount() == 3));
        for (int i = 0; i < 2 && !menuShowing(); i++) {
            Host.tapAt(strip.getChildAt(0));
            Host.idle(Duration.ofSeconds(1)); // the click guard drops taps within half a second
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static boolean menuShowing() {
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing();
    }

    /** once the screen has finished, its result goes back to the editor */
    private static boolean returned(Activity screen, MakeStoryActivity editor) {
        if (!screen.isFinishing()) return false;
        shadowOf(editor).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return true;
    }

    /** the filters on the clips of the timeline's main track */
    private static int filters(MakeStoryActivity activity) {
        NvsVideoTrack track = timeline(activity).getVideoTrackByIndex(1);
        int count = 0;
        for (int i = 0; track.getClipByIndex(i) != null; i++) {
            for (int j = 0; j < track.getClipByIndex(i).getFxCount(); j++) {
                if ("filter_attachment".equals(track.getClipByIndex(i).getFxByIndex(j).getAttachment("filter_attachment"))) count++;
            }
        }
        return count;
    }

    private static NvsTimeline timeline(MakeStoryActivity activity) {
        try {
            java.lang.reflect.Field field = MakeStoryActivity.class.getDeclaredField("timeline");
            field.setAccessible(true);
            return (NvsTimeline) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** the file the timeline's music track plays, or "" */
    private static String music(MakeStoryActivity activity) {
        com.meicam.sdk.NvsAudioTrack track = timeline(activity).getAudioTrackByIndex(0);
        return track == null || track.getClipByIndex(0) == null ? "" : track.getClipByIndex(0).getFilePath();
    }

    /** the files the timeline's main track plays */
    private static List<String> clipPaths(MakeStoryActivity activity) {
        NvsVideoTrack track = timeline(activity).getVideoTrackByIndex(1);
        List<String> paths = new ArrayList<>();
        for (int i = 0; track.getClipByIndex(i) != null; i++) paths.add(track.getClipByIndex(i).getFilePath());
        return paths;
    }

    /** The editor as a user reaches it, by taps: 1001's detail page (Travel's first), Make same video, three photos of one's own and Next. */
    public static MakeStoryActivity editor() {
        PrefsUtils.put("new_user_export_video_guide", true); // a user who has exported before
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone's storage
        DeviceMedia.install();
        for (int i = 0; i < 3; i++) DeviceMedia.addImage(app, "Camera", "p" + i + ".png");
        main = HomeTabs.start();
        Activity detail = HomeTabs.detail(main, "Travel", 0); // 1001
        Host.tapOn(detail, "Make same video");
        Activity album = Host.launch(HomeTabs.started(detail, AlbumSelectActivity.class));
        assertTrue(Host.until(() -> AlbumSelectActivityTest.cells(album).size() >= 3));
        AlbumSelectActivityTest.pastTheGuide(album);
        for (int i = 0; i < 3; i++) AlbumSelectActivityTest.pick(album, i);
        Host.tapOn(album, "Next");
        return Host.launch(HomeTabs.started(album, MakeStoryActivity.class));
    }
}
