package com.veltatix.myvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.story.album.widget.MediaGrid;
import com.garrilia.story.fragment.HomeTabs;

import com.garrilia.story.share.VideoShareActivity;
import com.garrilia.story.vieka.TestMedia;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.engine.bean.MeicamCompoundCaptionClip;
import com.veltatix.base.bean.navigation.NavigationItem;
import com.veltatix.base.view.adapter.NavigationAdapter;
import com.veltatix.myvideo.player.view.PipTransformView;
import com.veltatix.myvideo.view.AdjustPanel;
import com.veltatix.myvideo.view.FilterPanel;
import com.veltatix.myvideo.view.editview.EditAnimationView;
import com.veltatix.engine.bean.TimelineData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.prime.story.android.R;
import defPackage.DeviceMedia;
import defPackage.Host;
import defPackage.MainActivity;
import story.presenter.AppEngineHolder;
import story.presenter.DraftEditData;
import story.presenter.DraftStore;
import story.presenter.EntryType;
import story.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class DraftEditActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The free editor from the Edit tab's picks: both clips in the timeline, exported and shared. */
    @Test
    public void editsThePickedClipsAndExportsThem() throws Exception {
        DraftEditActivity editor = editor();
        assertEquals(12_000_000L, AppEngineHolder.getInstance().getCurrentTimeline().getDuration());
        Intent share = export(editor);
        assertEquals(VideoShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(new File(share.getStringExtra("path")).length() > 0);
    }

    /** The export saved the project as a draft; the drafts list opens it with the same clips. */
    @Test
    public void reopensTheSavedDraft() throws Exception {
        export(editor());
        List<DraftEditData> drafts = DraftStore.getInstance().loadAll();
        TimelineData.getInstance().clearData();
        Host.launch(new Intent(RuntimeEnvironment.getApplication(), DraftEditActivity.class)
                .putExtra("from_type", EntryType.EDITOR_DRAFT).putExtra("draft_path", drafts.get(0).getPath()));
        NvsTimeline timeline = AppEngineHolder.getInstance().getCurrentTimeline();
        assertTrue(timeline.getVideoTrackByIndex(0).getClipByIndex(1).getFilePath().endsWith("b.mp4"));
        assertEquals(12_000_000L, timeline.getDuration());
    }

    private static DraftEditActivity editor() throws Exception {
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), DraftEditActivity.class)
                .putExtra("from_type", EntryType.EDITOR)
                .putParcelableArrayListExtra("bundle.data", TestMedia.picks(
                        TestMedia.video("a.mp4", 6000, 640, 360), TestMedia.video("b.mp4", 6000, 640, 360))));
    }

    /** Taps export, lets the compile screen save the draft (off the main thread) and compile; its next screen. */
    private static Intent export(DraftEditActivity editor) {
        editor.findViewById(R.id.tv_story_export).performClick();
        Activity compile = Host.launch(Host.nextStarted(editor));
        return HomeTabs.started(compile, VideoShareActivity.class); // past the export's interstitial, when one shows
    }

    /** The free editor as the Edit tab's tile opens it, with the first three of the device's photos and videos picked. */
    static DraftEditActivity fromEditTab(String tile) {
        return fromEditTab(tile, 3);
    }

    static DraftEditActivity fromEditTab(String tile, int picks) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DeviceMedia.install();
        DeviceMedia.addImage(app, "Camera", "a.png");
        DeviceMedia.addVideo(app, "Camera", "b.mp4", 6000);
        DeviceMedia.addImage(app, "Camera", "c.png");
        MainActivity main = HomeTabs.start();
        home = main;
        Host.tap(main, tile);
        Activity album = Host.launch(Host.nextStarted(main));
        assertTrue(Host.until(() -> cells(album.getWindow().getDecorView(), new ArrayList<>()).size() >= 3));
        for (int i = 0; i < picks; i++) {
            cells(album.getWindow().getDecorView(), new ArrayList<>()).get(i).findViewById(R.id.yz).performClick();
            Host.idle(Duration.ofMillis(500));
        }
        Host.tap(album, "Next");
        DraftEditActivity editor = Host.launch(HomeTabs.started(album, DraftEditActivity.class));
        int clips = 0;
        for (int i = 0; i < timeline().videoTrackCount(); i++) clips += timeline().getVideoTrackByIndex(i).getClipCount();
        assertEquals(picks, clips);
        return editor;
    }

    private static List<View> cells(View v, List<View> out) {
        if (v instanceof MediaGrid) out.add(v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) cells(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /** The home screen the last editor was opened from. */
    private static MainActivity home;

    /** Scrolls the editor's menu bar to the item and taps it. */
    static void menu(DraftEditActivity editor, String title) {
        RecyclerView bar = editor.findViewById(R.id.editor_menu);
        NavigationAdapter adapter = (NavigationAdapter) bar.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (editor.getString(((NavigationItem) adapter.getItem(i)).getTitleId()).equals(title)) bar.scrollToPosition(i);
        }
        Host.idle(Duration.ofMillis(100));
        Host.tap(editor, title);
    }

    /** Waits for a cell of the shown fragment's grid to show the name, then taps its picture. */
    static void pickCover(DraftEditActivity editor, String name) {
        assertTrue(name + " in " + Host.texts(editor), Host.until(() -> Host.texts(editor).contains(name)));
        View cell = (View) text(editor.findViewById(R.id.editor_fragment_container), name).getParent();
        cell.findViewById(R.id.rb).performClick();
        Host.idle(Duration.ofMillis(100));
    }

    /** Waits for a text to show, then taps it. */
    static void pick(DraftEditActivity editor, String text) {
        assertTrue(text + " in " + Host.texts(editor), Host.until(() -> Host.texts(editor).contains(text)));
        Host.tap(editor, text);
    }

    private static NvsTimeline timeline() {
        return AppEngineHolder.getInstance().getCurrentTimeline();
    }

    private static NvsVideoClip firstClip() {
        return timeline().getVideoTrackByIndex(0).getClipByIndex(0);
    }

    private static List<String> fxNames(NvsVideoClip clip) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < clip.getFxCount(); i++) {
            NvsVideoFx fx = clip.getFxByIndex(i);
            names.add(fx.getVideoFxPackageId() != null ? fx.getVideoFxPackageId() : fx.getBuiltinVideoFxName());
        }
        return names;
    }

    private static NvsVideoFx fx(NvsVideoClip clip, String name) {
        for (int i = 0; i < clip.getFxCount(); i++) {
            NvsVideoFx fx = clip.getFxByIndex(i);
            if (name.equals(fx.getBuiltinVideoFxName()) || name.equals(fx.getVideoFxPackageId())) return fx;
        }
        return null;
    }

    private static List<String> timelineFx() {
        List<String> names = new ArrayList<>();
        for (NvsTimelineVideoFx fx = timeline().getFirstTimelineVideoFx(); fx != null; fx = timeline().getNextTimelineVideoFx(fx)) {
            names.add(fx.getBuiltinTimelineVideoFxName());
        }
        return names;
    }

    /** A server filter picked in the filter panel is downloaded and put on the selected (first) clip; the export has it. */
    @Test
    public void filterGoesOnTheSelectedClip() {
        DraftEditActivity editor = fromEditTab("Create video");
        menu(editor, "Filters");
        pick(editor, "OR1");
        assertTrue(Host.until(() -> fxNames(firstClip()).contains("gl_or1")));
        assertFalse(fxNames(timeline().getVideoTrackByIndex(0).getClipByIndex(1)).contains("gl_or1"));
        assertTrue(new File(export(editor).getStringExtra("path")).exists());
        assertTrue(fxNames(firstClip()).contains("gl_or1"));
    }

    /** The speed panel's seek bar, one step up: the first clip plays at 1.25x and the timeline is shorter. */
    @Test
    public void speedChangesTheClipAndTheTimelineLength() {
        DraftEditActivity editor = fromEditTab("Create video");
        long before = timeline().getDuration();
        menu(editor, "Speed");
        SeekBar bar = find(editor.findViewById(android.R.id.content), SeekBar.class);
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        Host.idle(Duration.ofMillis(100));
        assertEquals(1.25, firstClip().getSpeed(), 0.001);
        long clip = firstClip().getTrimOut() - firstClip().getTrimIn();
        assertEquals(before - clip + (long) (clip / 1.25), timeline().getDuration());
    }

    /** A speed curve picked in the curve list goes on the first clip, and its curve editor opens. */
    @Test
    public void curveSpeedGoesOnTheClip() {
        DraftEditActivity editor = fromEditTab("Create video");
        menu(editor, "Curve speed");
        pick(editor, "Montage");
        assertEquals("(0,1)(0.5,3)(1,1)", firstClip().getClipVariableSpeedCurvesString());
        assertTrue(Host.texts(editor).toString(), Host.texts(editor).stream().anyMatch(t -> t.startsWith("Montage ")));
    }

    /** An adjustment picked in the adjust panel and its seek bar moved one step: the first clip's adjust effect has it. */
    @Test
    public void adjustmentGoesOnTheClip() {
        DraftEditActivity editor = fromEditTab("Create video");
        menu(editor, "Adjust");
        pick(editor, "Contrast");
        SeekBar bar = find(editor.findViewById(android.R.id.content), SeekBar.class);
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        Host.idle(Duration.ofMillis(100));
        assertEquals(0.05, fx(firstClip(), "BasicImageAdjust").getFloatVal("Contrast"), 0.001);
    }

    /** A canvas colour and a mask shape each go on the first clip as its background and mask effects. */
    @Test
    public void canvasColourAndMaskGoOnTheClip() {
        DraftEditActivity editor = fromEditTab("Create video");
        menu(editor, "Canvas");
        pick(editor, "#FFFF365E");
        assertEquals("#FFFF365E", fx(firstClip(), "Storyboard").getStringVal("Background Color"));
        menu(editor, "Mask");
        pick(editor, "Circle");
        assertEquals("Circle", fx(firstClip(), "Mask Generator").getStringVal("Mask Type"));
        pick(editor, "No mask");
        assertNull(fx(firstClip(), "Mask Generator"));
    }

    /** A voice picked in the voice panel is the first clip's audio effect. */
    @Test
    public void voiceGoesOnTheClip() {
        DraftEditActivity editor = fromEditTab("Create video");
        menu(editor, "Voice");
        pick(editor, "Robot");
        assertEquals(1, firstClip().getAudioFxCount());
        assertEquals("Robot", firstClip().getAudioFxByIndex(0).getBuiltinAudioFxName());
    }

    /** A ratio builds the timeline anew in that shape, with the same clips. */
    @Test
    public void ratioReshapesTheTimeline() {
        DraftEditActivity editor = fromEditTab("Create video");
        menu(editor, "Ratio");
        pick(editor, "1:1");
        NvsVideoResolution res = timeline().getVideoRes();
        assertEquals(res.imageWidth, res.imageHeight);
        assertEquals(3, timeline().getVideoTrackByIndex(0).getClipCount());
    }

    /** A theme is an effect over the whole timeline; picking another replaces it. */
    @Test
    public void themeCoversTheTimeline() {
        DraftEditActivity editor = fromEditTab("Create video");
        menu(editor, "Theme");
        pick(editor, "BL1");
        assertEquals(Collections.singletonList("gl_bl1"), timelineFx());
        pick(editor, "OR1");
        assertEquals(Collections.singletonList("gl_or1"), timelineFx());
    }

    /** A server transition picked after the selected (first) clip is downloaded and goes between the first two clips. */
    @Test
    public void transitionGoesBetweenTwoClips() {
        DraftEditActivity editor = fromEditTab("Create video");
        menu(editor, "Transition");
        pickCover(editor, "Slide Left");
        NvsVideoTrack track = timeline().getVideoTrackByIndex(0);
        assertTrue(Host.until(() -> track.getTransitionBySourceClipIndex(0) != null));
        assertNull(track.getTransitionBySourceClipIndex(1));
        assertEquals("SlideLeft", track.getTransitionBySourceClipIndex(0).getBuiltinVideoTransitionName());
    }

    /** An effect of the effects grid goes over the timeline. */
    @Test
    public void effectGoesOverTheTimeline() {
        DraftEditActivity editor = fromEditTab("Create video");
        menu(editor, "Effects");
        pickCover(editor, "2 screen");
        assertEquals(1, timelineFx().size());
    }

    /** The export saves the draft; the Edit tab's drafts list reopens it with the mask and the voice. */
    @Test
    public void draftReopensWithTheChanges() {
        DraftEditActivity editor = fromEditTab("Create video");
        menu(editor, "Mask");
        pick(editor, "Circle");
        menu(editor, "Voice");
        pick(editor, "Robot");
        export(editor);
        TimelineData.getInstance().clearData();
        RecyclerView drafts = home.findViewById(com.garrilia.story.android.R.id.recycler_draft_edit);
        assertTrue(Host.until(() -> drafts.getChildCount() > 0));
        drafts.getChildAt(0).performClick();
        Host.launch(HomeTabs.started(home, DraftEditActivity.class));
        assertEquals("Circle", fx(firstClip(), "Mask Generator").getStringVal("Mask Type"));
        assertEquals("Robot", firstClip().getAudioFxByIndex(0).getBuiltinAudioFxName());
    }

    /** "Picture in picture" with two picks: the second plays from the start over the first, at half size, and a drag of its outline moves it. */
    @Test
    public void pictureInPictureMovesWithItsOutline() {
        DraftEditActivity editor = fromEditTab("Picture in picture", 2);
        NvsVideoClip over = timeline().getVideoTrackByIndex(1).getClipByIndex(0);
        assertEquals(0, over.getInPoint());
        assertEquals(1, timeline().getVideoTrackByIndex(0).getClipCount());
        assertEquals(0.5, fx(over, "Transform 2D").getFloatVal("Scale X"), 0.001);
        PipTransformView outline = editor.findViewById(R.id.editor_pip);
        float x = outline.getWidth() / 2f;
        float y = outline.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        outline.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        outline.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + 40, y, 0));
        outline.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + 40, y, 0));
        over = timeline().getVideoTrackByIndex(1).getClipByIndex(0);
        assertTrue(fx(over, "Transform 2D").getFloatVal("Trans X") > 0);
        assertEquals(0, fx(over, "Transform 2D").getFloatVal("Trans Y"), 0.001);
    }

    /** A sticker of the server's first category is downloaded and put on the timeline. */
    @Test
    public void stickerGoesOnTheTimeline() {
        DraftEditActivity editor = fromEditTab("Create video");
        menu(editor, "Stickers");
        View pager = editor.findViewById(com.garrilia.story.android.R.id.pager_sticker);
        RecyclerView[] page = new RecyclerView[1];
        assertTrue(Host.until(() -> (page[0] = find(pager, RecyclerView.class)) != null && page[0].getChildCount() > 0));
        page[0].getChildAt(0).findViewById(R.id.p3).performClick();
        assertTrue(Host.until(() -> timeline().getFirstAnimatedSticker() != null));
        assertEquals("CustomSticker", timeline().getFirstAnimatedSticker().getAnimatedStickerPackageId());
    }

    /** An intro animation of the server, picked for the selected clip, is downloaded and goes on it (its property effect) for the default half second. */
    @Test
    public void animationGoesOnTheClip() {
        DraftEditActivity editor = fromEditTab("Create video");
        menu(editor, "Animation");
        pick(editor, "Fade in");
        assertTrue(Host.until(() -> fx(firstClip(), "Transform 2D") != null));
        NvsVideoFx animation = fx(firstClip(), "Transform 2D");
        assertEquals("intro_fade_in", animation.getStringVal("Package Id"));
        assertEquals(500_000, animation.getFloatVal("Package Effect Out"), 1);
    }

    /** A caption added from the text menu, with a server font picked: the timeline's caption shows it in that font. */
    @Test
    public void captionWithAFont() {
        DraftEditActivity editor = fromEditTab("Create video");
        menu(editor, "Text");
        pick(editor, "Title");
        pick(editor, "SerifBook");
        Host.tap(editor, editor.getString(android.R.string.ok));
        MeicamCompoundCaptionClip caption = (MeicamCompoundCaptionClip) TimelineData.getInstance().getMeicamStickerCaptionTrackList().get(0).getClipInfoList().get(0);
        assertEquals("Title", caption.getObject().getText(0));
        assertEquals("SerifBook", caption.getObject().getFontFamily(0));
    }

    /** Reopened, the filter panel shows the filter of the selected clip as its selected item. */
    @Test
    public void filterPanelReopensOnTheClipsFilter() {
        DraftEditActivity editor = fromEditTab("Create video");
        menu(editor, "Filters");
        pick(editor, "OR1");
        assertTrue(Host.until(() -> fxNames(firstClip()).contains("gl_or1")));
        Host.tap(editor, editor.getString(android.R.string.ok));
        menu(editor, "Filters");
        FilterPanel panel = find(editor.findViewById(android.R.id.content), FilterPanel.class);
        assertTrue(Host.until(() -> panel.getSelectedItem() != null && "OR1".equals(panel.getSelectedItem().getName())));
    }

    /** The adjust panel's reset puts the clip's adjustments at their reset values; its confirm closes it. */
    @Test
    public void adjustResetAllAndConfirm() {
        DraftEditActivity editor = fromEditTab("Create video");
        menu(editor, "Adjust");
        pick(editor, "Contrast");
        SeekBar bar = find(editor.findViewById(android.R.id.content), SeekBar.class);
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        Host.idle(Duration.ofMillis(100));
        Host.tap(editor, "Reset");
        assertEquals(0.5, fx(firstClip(), "BasicImageAdjust").getFloatVal("Contrast"), 0.001);
        assertEquals(50, bar.getProgress());
        Host.tap(editor, editor.getString(android.R.string.ok));
        assertNull(find(editor.findViewById(android.R.id.content), AdjustPanel.class));
    }

    /** A canvas style is the first clip's background picture, one of the app's own; the export has it. */
    @Test
    public void canvasStyleGoesOnTheClip() throws Exception {
        DraftEditActivity editor = fromEditTab("Create video");
        menu(editor, "Canvas style");
        pick(editor, "Dots");
        String image = fx(firstClip(), "Storyboard").getStringVal("Background Image");
        assertEquals("assets:/canvas/dots.png", image);
        editor.getAssets().open(image.substring("assets:/".length())).close();
        assertTrue(new File(export(editor).getStringExtra("path")).exists());
        assertEquals(image, fx(firstClip(), "Storyboard").getStringVal("Background Image"));
    }

    /** Dragging an animation's duration plays the clip's animation range in the preview; confirm closes the panel. */
    @Test
    public void animationDurationPreviewsThenConfirmCloses() {
        DraftEditActivity editor = fromEditTab("Create video");
        menu(editor, "Animation");
        pick(editor, "Fade in");
        assertTrue(Host.until(() -> fx(firstClip(), "Transform 2D") != null));
        SeekBar bar = find(editor.findViewById(android.R.id.content), SeekBar.class);
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK, context.getStreamingEngineState());
        assertTrue(Host.until(() -> context.getStreamingEngineState() != NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK));
        assertEquals(bar.getProgress() * 1000L, context.getTimelineCurrentPosition(timeline()));
        editor.findViewById(R.id.r_).performClick();
        assertNull(find(editor.findViewById(android.R.id.content), EditAnimationView.class));
    }

    /** The opacity seek bar starts at the clip's opacity; one step down makes the first clip 95% opaque. */
    @Test
    public void opacityGoesOnTheClip() {
        DraftEditActivity editor = fromEditTab("Create video");
        menu(editor, "Opacity");
        SeekBar bar = find(editor.findViewById(android.R.id.content), SeekBar.class);
        assertEquals(100, bar.getProgress());
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        Host.idle(Duration.ofMillis(100));
        assertEquals(0.95, firstClip().getPropertyVideoFx().getFloatVal("Opacity"), 0.001);
    }

    private static TextView text(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = text(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
