package com.veltatix.myvideo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.story.album.select.AlbumSelectActivityTest;
import com.garrilia.story.album.widget.MediaGrid;
import com.garrilia.story.fragment.HomeTabs;

import com.garrilia.story.share.VideoShareActivity;
import com.garrilia.story.vieka.TestMedia;
import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.engine.bean.MeicamCompoundCaptionClip;
import com.veltatix.engine.bean.MeicamStickerClip;
import com.veltatix.base.bean.navigation.NavigationItem;
import com.veltatix.base.view.adapter.NavigationAdapter;
import com.veltatix.myvideo.fragment.CaptionBackgroundFragment;
import com.veltatix.myvideo.fragment.CaptionOutlineFragment;
import com.veltatix.myvideo.fragment.CaptionPositionFragment;
import com.veltatix.myvideo.fragment.CaptionTextFragment;
import com.veltatix.myvideo.fragment.adapter.NormalCaptionFontAdapter;
import com.veltatix.myvideo.player.view.PipTransformView;
import com.veltatix.myvideo.view.MYCompoundCaptionEditView;
import com.veltatix.myvideo.view.MYMultiColorView;
import com.veltatix.myvideo.view.AdjustPanel;
import com.veltatix.myvideo.view.FilterPanel;
import com.veltatix.myvideo.view.editview.AdjustSeekBarView;
import com.veltatix.myvideo.view.editview.EditAnimationView;
import com.veltatix.engine.bean.TimelineData;

import org.hercules.prm.PermissionRequests;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.prime.story.android.R;
import defPackage.DeviceMedia;
import defPackage.Host;
import defPackage.MainActivity;
import story.presenter.AppEngineHolder;
import story.presenter.ColorUtils;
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
        Host.tapAt(editor.findViewById(R.id.tv_story_export));
        Activity compile = Host.launch(Host.nextStarted(editor));
        return HomeTabs.started(compile, VideoShareActivity.class); // past the export's interstitial, when one shows
    }

    /** The free editor as the Edit tab's tile opens it, with the first of the device's three photos picked by taps on their cells. */
    static DraftEditActivity fromEditTab(String tile) {
        return fromEditTab(tile, 3);
    }

    static DraftEditActivity fromEditTab(String tile, int picks) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DeviceMedia.install();
        DeviceMedia.addImage(app, "Camera", "a.png");
        DeviceMedia.addImage(app, "Camera", "b.png");
        DeviceMedia.addImage(app, "Camera", "c.png");
        MainActivity main = HomeTabs.start();
        home = main;
        HomeTabs.editTab(main);
        Host.tapOn(main, tile);
        Activity album = Host.launch(Host.nextStarted(main));
        assertTrue(Host.until(() -> cells(album.getWindow().getDecorView(), new ArrayList<>()).size() >= 3));
        AlbumSelectActivityTest.pastTheGuide(album);
        for (int i = 0; i < picks; i++) AlbumSelectActivityTest.pick(album, i);
        Host.tapOn(album, "Next");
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

    /** Drags the editor's menu bar until the item shows whole, and taps it. */
    static void menu(DraftEditActivity editor, String title) {
        RecyclerView bar = editor.findViewById(R.id.editor_menu);
        NavigationAdapter adapter = (NavigationAdapter) bar.getAdapter();
        int item = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (editor.getString(((NavigationItem) adapter.getItem(i)).getTitleId()).equals(title)) item = i;
        }
        LinearLayoutManager layout = (LinearLayoutManager) bar.getLayoutManager();
        float w = bar.getWidth(), y = bar.getHeight() / 2f;
        for (int i = 0; i < 20 && item < layout.findFirstCompletelyVisibleItemPosition(); i++) drag(bar, w * 0.3f, y, w * 0.7f, y);
        for (int i = 0; i < 20 && item > layout.findLastCompletelyVisibleItemPosition(); i++) drag(bar, w * 0.7f, y, w * 0.3f, y);
        Host.tapAt(text(bar, title));
    }

    /** Waits for a cell of the shown fragment's grid to show the name, then taps its picture. */
    static void pickCover(DraftEditActivity editor, String name) {
        assertTrue(name + " in " + Host.texts(editor), Host.until(() -> Host.texts(editor).contains(name)));
        View cell = (View) text(editor.findViewById(R.id.editor_fragment_container), name).getParent();
        cell.findViewById(R.id.rb).performClick();
        Host.idle(Duration.ofMillis(100));
    }

    /** Waits for a text to show, laid out, then taps it where it shows. */
    static void pick(DraftEditActivity editor, String text) {
        shows(editor, text);
        Host.tapOn(editor, text);
    }

    /** Waits for a text to show on the editor, laid out. */
    private static void shows(DraftEditActivity editor, String text) {
        assertTrue(text + " in " + Host.texts(editor), Host.until(() -> Host.texts(editor).contains(text) && !editor.getWindow().getDecorView().isLayoutRequested()));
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

    /**
     * A server filter picked in the filter panel is downloaded and put on the selected (first) clip; a tap on its strength
     * bar sets its intensity; reopened, the panel shows it picked; the export has it.
     */
    @Test
    public void filterGoesOnTheSelectedClip() {
        DraftEditActivity editor = fromEditTab("Create video");
        menu(editor, "Filters");
        pick(editor, "OR1");
        assertTrue(Host.until(() -> fxNames(firstClip()).contains("gl_or1")));
        assertFalse(fxNames(timeline().getVideoTrackByIndex(0).getClipByIndex(1)).contains("gl_or1"));
        SeekBar strength = find(editor.findViewById(android.R.id.content), SeekBar.class);
        drag(strength, strength.getWidth() * 0.3f, strength.getHeight() / 2f, strength.getWidth() * 0.3f, strength.getHeight() / 2f);
        assertTrue(strength.getProgress() > 10 && strength.getProgress() < 50);
        assertEquals(strength.getProgress() / 100f, fx(firstClip(), "gl_or1").getFloatVal("Filter Intensity"), 0.001);
        Host.tapOn(editor, editor.getString(android.R.string.ok));
        menu(editor, "Filters");
        FilterPanel panel = find(editor.findViewById(android.R.id.content), FilterPanel.class);
        assertTrue(Host.until(() -> panel.getSelectedItem() != null && "OR1".equals(panel.getSelectedItem().getName())));
        assertTrue(new File(export(editor).getStringExtra("path")).exists());
        assertTrue(fxNames(firstClip()).contains("gl_or1"));
    }

    /** The speed panel's seek bar, one step up: the first clip plays at 1.25x and the timeline is shorter. */
    @Test
    public void speedChangesTheClipAndTheTimelineLength() {
        DraftEditActivity editor = fromEditTab("Create video");
        long before = timeline().getDuration();
        menu(editor, "Speed");
        stepSeekBar(editor);
        assertEquals(1.25, firstClip().getSpeed(), 0.001);
        long clip = firstClip().getTrimOut() - firstClip().getTrimIn();
        assertEquals(before - clip + (long) (clip / 1.25), timeline().getDuration());
    }

    /**
     * A speed curve tapped on its box in the curve list goes on the first clip, which then plays at the curve's average speed (2x), and
     * its curve editor opens; a point moved there (1x to 1.5x) makes the clip's curve and length once done; a plain speed
     * then takes the curve's place.
     */
    @Test
    public void curveSpeedGoesOnTheClip() {
        DraftEditActivity editor = fromEditTab("Create video");
        long before = timeline().getDuration();
        long clip = firstClip().getTrimOut() - firstClip().getTrimIn();
        menu(editor, "Curve speed");
        shows(editor, "Montage");
        Host.tapAt(((View) text(editor.findViewById(android.R.id.content), "Montage").getParent()).findViewById(R.id.icon));
        assertEquals("(0,1)(0.5,3)(1,1)", firstClip().getClipVariableSpeedCurvesString());
        assertTrue(Host.texts(editor).toString(), Host.texts(editor).stream().anyMatch(t -> t.startsWith("Montage ")));
        assertEquals(before - clip + clip / 2, timeline().getDuration());
        stepSeekBar(editor);
        Host.tapOn(editor, editor.getString(android.R.string.ok));
        assertEquals("(0,1.5)(0.5,3.0)(1,1.0)", firstClip().getClipVariableSpeedCurvesString());
        assertEquals(before - clip + (long) (clip / 2.125), timeline().getDuration());
        menu(editor, "Speed");
        stepSeekBar(editor);
        assertEquals("", firstClip().getClipVariableSpeedCurvesString());
        assertEquals(before - clip + (long) (clip / 1.25), timeline().getDuration());
    }

    /**
     * The adjust panel of an unadjusted clip: its Brightness bar opens at the unchanged middle; an adjustment picked and its
     * seek bar moved one step from there: the first clip's adjust effect has it; the panel's reset puts the adjustments at
     * their reset values, and its confirm closes it.
     */
    @Test
    public void adjustmentGoesOnTheClip() {
        DraftEditActivity editor = fromEditTab("Create video");
        menu(editor, "Adjust");
        pick(editor, "Brightness");
        assertEquals(50, find(editor.findViewById(android.R.id.content), SeekBar.class).getProgress());
        pick(editor, "Contrast");
        SeekBar bar = stepSeekBar(editor);
        assertEquals(0.55, fx(firstClip(), "BasicImageAdjust").getFloatVal("Contrast"), 0.001);
        Host.tap(editor, "Reset");
        assertEquals(0.5, fx(firstClip(), "BasicImageAdjust").getFloatVal("Contrast"), 0.001);
        assertEquals(50, bar.getProgress());
        Host.tapOn(editor, editor.getString(android.R.string.ok));
        assertNull(find(editor.findViewById(android.R.id.content), AdjustPanel.class));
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

    /**
     * The export saves the draft; the Edit tab's drafts list reopens it with a change of each kind: filter, speed and speed
     * curve (and so the length), adjustment, canvas colour and blur, mask, animation, voice, caption with its font, sticker,
     * effect, transition, theme, ratio and a text caption's style; exported again, it stays one draft, with the new change.
     */
    @Test
    public void draftReopensWithTheChanges() {
        DraftEditActivity editor = fromEditTab("Create video");
        menu(editor, "Filters");
        pick(editor, "OR1");
        assertTrue(Host.until(() -> fxNames(firstClip()).contains("gl_or1")));
        menu(editor, "Speed");
        stepSeekBar(editor);
        menu(editor, "Curve speed");
        pick(editor, "Montage");
        menu(editor, "Adjust");
        pick(editor, "Contrast");
        stepSeekBar(editor);
        menu(editor, "Canvas");
        pick(editor, "#FFFF365E");
        menu(editor, "Mask");
        pick(editor, "Circle");
        menu(editor, "Blur");
        stepSeekBar(editor);
        menu(editor, "Animation");
        pick(editor, "Fade in");
        assertTrue(Host.until(() -> fx(firstClip(), "Transform 2D") != null));
        menu(editor, "Voice");
        pick(editor, "Robot");
        menu(editor, "Text");
        pick(editor, "Title");
        pick(editor, "SerifBook");
        Host.tapOn(editor, editor.getString(android.R.string.ok));
        menu(editor, "Text style");
        ((ViewGroup) stylePage(editor, CaptionTextFragment.class, MYMultiColorView.class)).getChildAt(3).performClick();
        pickPosition(editor, 5);
        addSticker(editor);
        menu(editor, "Effects");
        pickCover(editor, "2 screen");
        menu(editor, "Transition");
        pickCover(editor, "Slide Left");
        assertTrue(Host.until(() -> timeline().getVideoTrackByIndex(0).getTransitionBySourceClipIndex(0) != null));
        menu(editor, "Theme");
        pick(editor, "BL1");
        menu(editor, "Ratio");
        pick(editor, "1:1");
        List<String> effects = timelineFx();
        long duration = timeline().getDuration();
        export(editor);
        TimelineData.getInstance().clearData();
        RecyclerView drafts = home.findViewById(com.garrilia.story.android.R.id.recycler_draft_edit);
        assertTrue(Host.until(() -> drafts.getChildCount() > 0));
        drafts.getChildAt(0).performClick();
        DraftEditActivity reopened = Host.launch(HomeTabs.started(home, DraftEditActivity.class));
        assertTrue(fxNames(firstClip()).contains("gl_or1"));
        assertEquals(1.25, firstClip().getSpeed(), 0.001);
        assertEquals("(0,1)(0.5,3)(1,1)", firstClip().getClipVariableSpeedCurvesString());
        assertEquals(duration, timeline().getDuration());
        assertEquals(0.55, fx(firstClip(), "BasicImageAdjust").getFloatVal("Contrast"), 0.001);
        assertEquals("#FFFF365E", fx(firstClip(), "Storyboard").getStringVal("Background Color"));
        assertTrue(fx(firstClip(), "Storyboard").getFloatVal("Background Blur") > 0);
        assertEquals("Circle", fx(firstClip(), "Mask Generator").getStringVal("Mask Type"));
        assertEquals("Robot", firstClip().getAudioFxByIndex(0).getBuiltinAudioFxName());
        assertEquals("intro_fade_in", fx(firstClip(), "Transform 2D").getStringVal("Package Id"));
        MeicamCompoundCaptionClip caption = (MeicamCompoundCaptionClip) TimelineData.getInstance().getMeicamStickerCaptionTrackList().get(0).getClipInfoList().get(0);
        assertEquals("Title", caption.getObject().getText(0));
        assertEquals("SerifBook", caption.getObject().getFontFamily(0));
        assertEquals("#FFFFC93C", ColorUtils.toHex(timeline().getFirstCaption().getTextColor()));
        assertEquals(5, timeline().getFirstCaption().getTextAlignment());
        assertEquals("CustomSticker", timeline().getFirstAnimatedSticker().getAnimatedStickerPackageId());
        assertEquals(effects, timelineFx());
        assertEquals("SlideLeft", timeline().getVideoTrackByIndex(0).getTransitionBySourceClipIndex(0).getBuiltinVideoTransitionName());
        assertEquals(timeline().getVideoRes().imageWidth, timeline().getVideoRes().imageHeight);
        // changed and exported again, the draft is updated: the list holds it alone, and it reopens with the change
        menu(reopened, "Mask");
        pick(reopened, "Rectangle");
        export(reopened);
        TimelineData.getInstance().clearData();
        assertTrue(Host.until(() -> drafts.getAdapter().getItemCount() == 1 && DraftStore.getInstance().loadAll().size() == 1));
        drafts.getChildAt(0).performClick();
        Host.launch(HomeTabs.started(home, DraftEditActivity.class));
        assertEquals("Rectangle", fx(firstClip(), "Mask Generator").getStringVal("Mask Type"));
    }

    /**
     * "Picture in picture" with two picks: the second plays from the start over the first, at half size; the handle at the
     * lower right corner of its outline, over the picture that the preview shows, scales it evenly, a drag of its outline
     * moves it, and the export keeps both.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureInPictureMovesWithItsOutline() {
        DraftEditActivity editor = fromEditTab("Picture in picture", 2);
        NvsVideoClip over = timeline().getVideoTrackByIndex(1).getClipByIndex(0);
        assertEquals(0, over.getInPoint());
        assertEquals(1, timeline().getVideoTrackByIndex(0).getClipCount());
        assertEquals(0.5, fx(over, "Transform 2D").getFloatVal("Scale X"), 0.001);
        assertEquals(0.5, fx(over, "Transform 2D").getFloatVal("Scale Y"), 0.001);
        PipTransformView outline = editor.findViewById(R.id.editor_pip);
        Host.report(editor);
        // the preview shows the picture fitted in its middle; the clip's half-size picture has its handle at a quarter of it right and down
        NvsVideoResolution res = timeline().getVideoRes();
        float fit = Math.min(outline.getWidth() / (float) res.imageWidth, outline.getHeight() / (float) res.imageHeight);
        float x = outline.getWidth() / 2f;
        float y = outline.getHeight() / 2f;
        float dx = res.imageWidth * fit / 4;
        float dy = res.imageHeight * fit / 4;
        drag(outline, x + dx, y + dy, x + 1.5f * dx, y + 1.5f * dy);
        drag(outline, x, y, x + 40, y);
        export(editor);
        over = timeline().getVideoTrackByIndex(1).getClipByIndex(0);
        assertEquals(0.75, fx(over, "Transform 2D").getFloatVal("Scale X"), 0.01);
        assertEquals(fx(over, "Transform 2D").getFloatVal("Scale X"), fx(over, "Transform 2D").getFloatVal("Scale Y"), 0.0001);
        assertTrue(fx(over, "Transform 2D").getFloatVal("Trans X") > 0);
        assertEquals(0, fx(over, "Transform 2D").getFloatVal("Trans Y"), 0.001);
    }

    /** A finger put down on the view at one point, moved through the middle to another, held there (no fling) and lifted. */
    private static void drag(View view, float x, float y, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 310, MotionEvent.ACTION_UP, toX, toY, 0));
        Host.idle(Duration.ofMillis(100));
    }

    /**
     * The clip strip under the preview, dragged until its playhead (its middle line) is in the second clip, then in the
     * third: the clip there is framed and is the one that a filter, a mask and a speed go on, also from a panel left open
     * while the strip moves; the export carries them.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stripSelectsTheClipAtThePlayhead() {
        DraftEditActivity editor = fromEditTab("Create video");
        RecyclerView strip = editor.findViewById(R.id.editor_strip);
        assertTrue(framed(strip, 0));
        moveStripTo(strip, 1);
        assertTrue(framed(strip, 1));
        assertFalse(framed(strip, 0));
        menu(editor, "Filters");
        pick(editor, "OR1");
        assertTrue(Host.until(() -> fxNames(clip(1)).contains("gl_or1")));
        menu(editor, "Mask");
        pick(editor, "Circle");
        moveStripTo(strip, 2);
        Host.report(editor);
        assertTrue(framed(strip, 2));
        assertFalse(framed(strip, 1));
        pick(editor, "Rectangle");
        menu(editor, "Speed");
        stepSeekBar(editor);
        export(editor);
        assertEquals(Arrays.asList(false, true, false), Arrays.asList(fxNames(clip(0)).contains("gl_or1"), fxNames(clip(1)).contains("gl_or1"), fxNames(clip(2)).contains("gl_or1")));
        assertNull(fx(clip(0), "Mask Generator"));
        assertEquals("Circle", fx(clip(1), "Mask Generator").getStringVal("Mask Type"));
        assertEquals("Rectangle", fx(clip(2), "Mask Generator").getStringVal("Mask Type"));
        assertEquals(Arrays.asList(1.0, 1.0, 1.25), Arrays.asList(clip(0).getSpeed(), clip(1).getSpeed(), clip(2).getSpeed()));
    }

    private static NvsVideoClip clip(int index) {
        return timeline().getVideoTrackByIndex(0).getClipByIndex(index);
    }

    /** Drags the strip to the left, a stroke at a time, until the clip at the index is under its middle line. */
    private static void moveStripTo(RecyclerView strip, int index) {
        float y = strip.getHeight() / 2f;
        for (int i = 0; i < 20 && strip.getChildAdapterPosition(strip.findChildViewUnder(strip.getWidth() / 2f, y)) != index + 1; i++) {
            drag(strip, strip.getWidth() * 0.8f, y, strip.getWidth() * 0.55f, y);
        }
    }

    /** Whether the strip shows the clip at the index in the selected clip's frame. */
    private static boolean framed(RecyclerView strip, int index) {
        RecyclerView.ViewHolder cover = strip.findViewHolderForAdapterPosition(index + 1);
        Drawable frame = cover == null ? null : cover.itemView.findViewById(R.id.a40).getBackground();
        return frame != null && frame.getConstantState() == strip.getContext().getDrawable(R.drawable.fg).getConstantState();
    }

    /** A sticker of the server's first category, tapped in the pager, is downloaded and put on the timeline at the clip selected on the strip; the export has it. */
    @Test
    public void stickerGoesOnTheTimeline() {
        DraftEditActivity editor = fromEditTab("Create video");
        moveStripTo(editor.findViewById(R.id.editor_strip), 2);
        addSticker(editor);
        NvsTimelineAnimatedSticker sticker = timeline().getFirstAnimatedSticker();
        assertEquals("CustomSticker", sticker.getAnimatedStickerPackageId());
        assertTrue(sticker.getInPoint() >= clip(2).getInPoint() && sticker.getInPoint() < clip(2).getOutPoint());
        assertTrue(new File(export(editor).getStringExtra("path")).exists());
        assertEquals("CustomSticker", timeline().getFirstAnimatedSticker().getAnimatedStickerPackageId());
    }

    /**
     * "Flip", an intro animation of the server tapped for the clip selected on the strip, is downloaded and goes on that clip
     * alone (its property effect) for the default half second; a finger on its duration bar previews the clip's animation
     * range and sets the duration; the panel's confirm closes it; the export has the animation.
     */
    @Test
    public void animationGoesOnTheClip() {
        DraftEditActivity editor = fromEditTab("Create video");
        moveStripTo(editor.findViewById(R.id.editor_strip), 2);
        menu(editor, "Animation");
        pick(editor, "Flip");
        assertTrue(Host.until(() -> fx(clip(2), "Transform 2D") != null));
        NvsVideoFx animation = fx(clip(2), "Transform 2D");
        assertEquals("intro_flip", animation.getStringVal("Package Id"));
        assertEquals(500_000, animation.getFloatVal("Package Effect Out"), 1);
        assertNull(fx(clip(0), "Transform 2D"));
        assertNull(fx(clip(1), "Transform 2D"));
        // a finger put on the middle of its duration bar plays the clip's animation range; lifted, the duration is set
        SeekBar bar = find(editor.findViewById(android.R.id.content), SeekBar.class);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK, NvsStreamingContext.getInstance().getStreamingEngineState());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        Host.idle(Duration.ofMillis(100));
        assertTrue(bar.getProgress() > 500);
        assertEquals(bar.getProgress() * 1000L, animation.getFloatVal("Package Effect Out"), 1);
        Host.tapAt(editor.findViewById(R.id.r_));
        assertNull(find(editor.findViewById(android.R.id.content), EditAnimationView.class));
        export(editor);
        assertEquals("intro_flip", fx(clip(2), "Transform 2D").getStringVal("Package Id"));
        assertNull(fx(clip(0), "Transform 2D"));
    }

    /** A caption added from the text menu, with a server font picked: the timeline's caption shows it in that font. */
    @Test
    public void captionWithAFont() {
        DraftEditActivity editor = fromEditTab("Create video");
        menu(editor, "Text");
        pick(editor, "Title");
        pick(editor, "SerifBook");
        Host.tapOn(editor, editor.getString(android.R.string.ok));
        MeicamCompoundCaptionClip caption = (MeicamCompoundCaptionClip) TimelineData.getInstance().getMeicamStickerCaptionTrackList().get(0).getClipInfoList().get(0);
        assertEquals("Title", caption.getObject().getText(0));
        assertEquals("SerifBook", caption.getObject().getFontFamily(0));
    }

    /** The caption editor's Cancel and OK lie apart, each a finger's size, and a tap on either closes the editor. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void captionEditorsCancelAndOkEachCloseIt() {
        DraftEditActivity editor = fromEditTab("Create video");
        menu(editor, "Text");
        int finger = (int) (48 * editor.getResources().getDisplayMetrics().density);
        for (String button : new String[]{editor.getString(android.R.string.cancel), editor.getString(android.R.string.ok)}) {
            pick(editor, "Title");
            View edit = find(editor.findViewById(android.R.id.content), MYCompoundCaptionEditView.class);
            Rect cancel = onScreen(text(edit, editor.getString(android.R.string.cancel)));
            Rect ok = onScreen(text(edit, editor.getString(android.R.string.ok)));
            assertTrue(cancel + " " + ok, cancel.right <= ok.left && cancel.width() >= finger && ok.width() >= finger
                    && cancel.height() >= finger && ok.height() >= finger);
            Host.report(editor);
            Host.tapAt(text(edit, button));
            assertNull(button, find(editor.findViewById(android.R.id.content), MYCompoundCaptionEditView.class));
        }
    }

    /** Moves the shown seek bar one step up; that bar. */
    private static SeekBar stepSeekBar(DraftEditActivity editor) {
        SeekBar bar = find(editor.findViewById(android.R.id.content), SeekBar.class);
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        Host.idle(Duration.ofMillis(100));
        return bar;
    }

    /** Opens the stickers and taps the first sticker of the server's first category; waits for it on the timeline. */
    private static void addSticker(DraftEditActivity editor) {
        menu(editor, "Stickers");
        Host.tapAt(stickerPage(editor).getChildAt(0).findViewById(R.id.p3));
        assertTrue(Host.until(() -> timeline().getFirstAnimatedSticker() != null));
    }

    /** The sticker pager's shown page, once it shows stickers. */
    private static RecyclerView stickerPage(DraftEditActivity editor) {
        View pager = editor.findViewById(com.garrilia.story.android.R.id.pager_sticker);
        RecyclerView[] page = new RecyclerView[1];
        assertTrue(Host.until(() -> (page[0] = find(pager, RecyclerView.class)) != null && page[0].getChildCount() > 0));
        return page[0];
    }

    /** A text caption added from "Text style", styled in its panel: a server font, bold, colour, outline, background, spacing and position are the timeline caption's, and the export keeps them. */
    @Test
    public void textStyleGoesOnTheCaption() {
        DraftEditActivity editor = fromEditTab("Create video");
        menu(editor, "Text style");
        assertEquals("Your text", timeline().getFirstCaption().getText());
        RecyclerView fonts = editor.findViewById(R.id.a6c);
        assertTrue(Host.until(() -> fonts.getChildCount() > 2));
        for (int i = 0; i < fonts.getAdapter().getItemCount(); i++) {
            if ("SerifBook".equals(((NormalCaptionFontAdapter) fonts.getAdapter()).getItem(i).getName())) fonts.getChildAt(i).performClick();
        }
        assertTrue(Host.until(() -> "SerifBook".equals(timeline().getFirstCaption().getFontFamily())));
        Host.tap(editor, "Bold");
        ((ViewGroup) stylePage(editor, CaptionTextFragment.class, MYMultiColorView.class)).getChildAt(2).performClick();
        Host.tap(editor, "Outline");
        ((ViewGroup) stylePage(editor, CaptionOutlineFragment.class, MYMultiColorView.class)).getChildAt(5).performClick();
        Host.tap(editor, "Background");
        stylePage(editor, CaptionBackgroundFragment.class, SeekBar.class).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        Host.tap(editor, "Spacing");
        Host.tap(editor, "Wide");
        pickPosition(editor, 2);
        export(editor);
        NvsTimelineCaption caption = timeline().getFirstCaption();
        assertEquals("SerifBook", caption.getFontFamily());
        assertTrue(caption.getBold());
        assertEquals("#FFFF365E", ColorUtils.toHex(caption.getTextColor()));
        assertEquals("#FF2AB6FF", ColorUtils.toHex(caption.getOutlineColor()));
        assertEquals(0.05, caption.getBackgroundColor().a, 0.01);
        assertEquals(200, caption.getLetterSpacing(), 0.001);
        assertEquals(2, caption.getTextAlignment());
    }

    /** The outline page's transparency bar, one step up, makes the caption's outline as opaque as the bar shows. */
    @Test
    public void outlineTransparencyGoesOnTheCaption() {
        DraftEditActivity editor = fromEditTab("Create video");
        menu(editor, "Text style");
        Host.tap(editor, "Outline");
        View page = (View) stylePage(editor, CaptionOutlineFragment.class, MYMultiColorView.class).getParent().getParent();
        SeekBar transparency = find(page.findViewById(R.id.a6t), SeekBar.class);
        transparency.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        int shown = transparency.getProgress();
        assertTrue(shown > 0);
        assertTrue(Host.until(() -> Math.abs(timeline().getFirstCaption().getOutlineColor().a - shown / 100f) < 0.005));
    }

    /** The text page's transparency bar, one step down, makes the caption's text as opaque as the bar shows and keeps its alignment. */
    @Test
    public void textTransparencyGoesOnTheCaption() {
        DraftEditActivity editor = fromEditTab("Create video");
        menu(editor, "Text style");
        int alignment = timeline().getFirstCaption().getTextAlignment();
        SeekBar transparency = (SeekBar) stylePage(editor, CaptionTextFragment.class, SeekBar.class);
        transparency.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        int shown = transparency.getProgress();
        assertTrue(shown < 100);
        assertTrue(Host.until(() -> Math.abs(timeline().getFirstCaption().getTextColor().a - shown / 100f) < 0.005));
        assertEquals(alignment, timeline().getFirstCaption().getTextAlignment());
    }

    /** The Shadow toggle of the caption style panel turns the caption's shadow on, and not its underline. */
    @Test
    public void shadowToggleGoesOnTheCaption() {
        DraftEditActivity editor = fromEditTab("Create video");
        menu(editor, "Text style");
        Host.tap(editor, "Shadow");
        assertTrue(((MeicamCaptionClip) TimelineData.getInstance().getMeicamStickerCaptionTrackList().get(0).getClipInfoList().get(0)).isShadow());
        assertFalse(timeline().getFirstCaption().getUnderline());
    }

    /** Opens the caption style's position page and taps its cell at the index, scrolled into view. */
    private static void pickPosition(DraftEditActivity editor, int index) {
        Host.tap(editor, "Position");
        RecyclerView positions = (RecyclerView) stylePage(editor, CaptionPositionFragment.class, RecyclerView.class);
        positions.scrollToPosition(index);
        RecyclerView.ViewHolder[] cell = new RecyclerView.ViewHolder[1];
        assertTrue(Host.until(() -> (cell[0] = positions.findViewHolderForAdapterPosition(index)) != null));
        cell[0].itemView.performClick();
    }

    /** The first view of the type on the page of the shown caption style panel. */
    private static View stylePage(DraftEditActivity editor, Class<? extends Fragment> page, Class<? extends View> type) {
        Fragment style = editor.getSupportFragmentManager().findFragmentById(R.id.editor_fragment_container);
        for (Fragment f : style.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) return find(f.getView(), type);
        }
        return null;
    }

    /** A voice-over recorded while the preview plays goes on the audio track from where it began; the fade panel that follows sets its fade-in; the export has it. */
    @Test
    public void voiceOverGoesOnTheAudioTrack() {
        DraftEditActivity editor = fromEditTab("Create video");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ((ViewGroup) editor.findViewById(R.id.live_window).getParent()).getChildAt(1).performClick();
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        assertTrue(Host.until(() -> context.getTimelineCurrentPosition(timeline()) >= 1_000_000));
        menu(editor, "Record");
        View record = text(editor.findViewById(android.R.id.content), "\u25CF");
        long start = context.getTimelineCurrentPosition(timeline());
        record.performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        record.performClick();
        SeekBar fadeIn = find(editor.findViewById(android.R.id.content), SeekBar.class);
        fadeIn.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        export(editor);
        NvsAudioClip voice = timeline().getAudioTrackByIndex(0).getClipByIndex(0);
        assertEquals(start, voice.getInPoint());
        assertEquals(start + 3_000_000L, voice.getOutPoint());
        assertEquals(1_000_000L, voice.getFadeInDuration());
        assertEquals(0, voice.getFadeOutDuration());
    }

    /** The microphone refused: nothing is recorded, and the record button asks again. */
    @Test
    public void refusedMicrophoneRecordsNothing() {
        DraftEditActivity editor = fromEditTab("Create video");
        menu(editor, "Record");
        Host.tap(editor, "\u25CF");
        Activity system = Host.launch(Host.nextStarted(editor));
        String[] asked = shadowOf(system).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked);
        system.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED});
        Host.tap(editor, "\u25CF");
        assertArrayEquals(asked, Host.nextStarted(editor).getStringArrayExtra(PermissionRequests.KEY_PERMISSIONS));
        assertEquals(0, timeline().audioTrackCount());
    }

    /**
     * "My sticker": a picture of one's own picked in the album goes on the timeline with the effect
     * picked for it; an effect downloaded from the effects' "More" page then replaces it on the same
     * sticker, and the export carries it.
     */
    @Test
    public void customStickerWithADownloadedEffect() {
        DraftEditActivity editor = fromEditTab("Create video");
        menu(editor, "My sticker");
        pickOwnPicture(editor);
        effect(editor, "CustomSticker");
        MeicamStickerClip sticker = (MeicamStickerClip) TimelineData.getInstance().getMeicamStickerCaptionTrackList().get(0).getClipInfoList().get(0);
        assertTrue(sticker.getCustomanimatedStickerImagePath().endsWith(".png"));
        assertEquals("CustomSticker", timeline().getFirstAnimatedSticker().getAnimatedStickerPackageId());
        effect(editor, "More");
        Intent more = Host.nextStartedForResult(editor);
        Activity page = Host.launch(more);
        assertTrue(Host.until(() -> Host.texts(page).contains("Spin")));
        Host.tap(page, "Spin");
        assertTrue(Host.until(page::isFinishing));
        shadowOf(editor).receiveResult(more, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        effect(editor, "Spin");
        assertEquals("Spin", timeline().getFirstAnimatedSticker().getAnimatedStickerPackageId());
        assertNull(timeline().getNextAnimatedSticker(timeline().getFirstAnimatedSticker()));
        export(editor);
        assertEquals("Spin", timeline().getFirstAnimatedSticker().getAnimatedStickerPackageId());
    }

    /** Waits for the sticker effects' cell with the name and taps it where it shows. */
    private static void effect(DraftEditActivity editor, String name) {
        assertTrue(name + " in " + Host.texts(editor), Host.until(() -> Host.texts(editor).contains(name)));
        Host.tapAt((View) text(editor.findViewById(R.id.editor_fragment_container), name).getParent());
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

    /**
     * Each of the menu bar's 20 items, tapped on a phone's screen: the preview and the menu bar stay on screen, and the item's
     * panel (after a picture of one's own for "My sticker") shows its controls, each with a size and its word or picture,
     * inside the panel's room; a screenshot of each. The menu bar's and the Text style tabs' words are whole, the Text style
     * fonts begin with "None", and "My sticker"'s "More" cell, its picture come, is its neighbour's size, inside the room.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void everyMenuItemShowsItsPanel() {
        DraftEditActivity editor = fromEditTab("Create video");
        String[][] items = {{"Filters", "OR1"}, {"Adjust", "Brightness"}, {"Speed", "1.0x"}, {"Curve speed", "Montage"},
                {"Canvas", "#FF2AB6FF"}, {"Blur", null}, {"Mask", "Invert"}, {"Animation", "Flip"}, {"Voice", "Deep"}, {"Text", "Quote"},
                {"Stickers", null}, {"Effects", "2 screen"}, {"Transition", "Slide Left"}, {"Theme", "BL1"}, {"Text style", "Bold"},
                {"Record", "\u25CF"}, {"My sticker", "CustomSticker"}, {"Canvas style", "Stripes"}, {"Opacity", "100"}, {"Ratio", "16:9"}};
        assertEquals(items.length, editor.<RecyclerView>findViewById(R.id.editor_menu).getAdapter().getItemCount());
        View root = editor.getWindow().getDecorView();
        for (String[] item : items) {
            menu(editor, item[0]);
            if (item[0].equals("My sticker")) pickOwnPicture(editor);
            if (item[1] != null) shows(editor, item[1]);
            if (item[0].equals("Stickers")) stickerPage(editor);
            View preview = editor.findViewById(R.id.live_window);
            View bar = editor.findViewById(R.id.editor_menu);
            ViewGroup column = (ViewGroup) bar.getParent();
            List<View> rooms = new ArrayList<>();
            for (int i = column.indexOfChild(editor.findViewById(R.id.editor_fragment_container)); i < column.indexOfChild(bar); i++) {
                if (column.getChildAt(i).isShown()) rooms.add(column.getChildAt(i));
            }
            assertEquals(item[0], 1, rooms.size());
            Rect room = onScreen(rooms.get(0));
            assertTrue(item[0], preview.getHeight() > 0 && onScreen(preview).top >= 0 && onScreen(preview).bottom <= room.top);
            assertTrue(item[0], room.bottom <= onScreen(bar).top && onScreen(bar).bottom <= root.getHeight());
            List<String> faults = new ArrayList<>();
            assertTrue(faults.toString(), Host.until(() -> controls(item[0], rooms.get(0), room, false, clear(faults)).isEmpty()));
            assertEquals(item[0], Collections.emptyList(), brokenWords(bar, new ArrayList<>()));
            if (item[0].equals("Text style")) {
                assertEquals(Collections.emptyList(), brokenWords(editor.findViewById(R.id.a97), new ArrayList<>()));
                RecyclerView fonts = editor.findViewById(R.id.a6c);
                assertTrue(Host.until(() -> fonts.getChildCount() > 0));
                assertEquals("None", ((TextView) fonts.getChildAt(0)).getText().toString());
                assertTrue(room.contains(onScreen(fonts.getChildAt(0))));
            }
            if (item[0].equals("My sticker")) {
                View more = (View) text(rooms.get(0), "More").getParent();
                View next = (View) text(rooms.get(0), "CustomSticker").getParent();
                assertTrue(Host.until(() -> ((ImageView) more.findViewById(R.id.rb)).getDrawable() != null && !root.isLayoutRequested()));
                View picture = more.findViewById(R.id.rb), nextPicture = next.findViewById(R.id.rb);
                assertEquals(nextPicture.getWidth() + "x" + nextPicture.getHeight(), picture.getWidth() + "x" + picture.getHeight());
                assertTrue(onScreen(more).toString(), room.contains(onScreen(more)) && room.contains(onScreen(text(more, "More"))));
            }
            Host.report(editor);
        }
    }

    /** The shown texts under the view that break a word across two lines, added to the list. */
    private static List<String> brokenWords(View v, List<String> out) {
        if (!v.isShown()) return out;
        if (v instanceof TextView && ((TextView) v).getLayout() != null) {
            android.text.Layout lines = ((TextView) v).getLayout();
            for (int i = 0; i < lines.getLineCount() - 1; i++) {
                if (!Character.isWhitespace(lines.getText().charAt(lines.getLineEnd(i) - 1))) out.add(lines.getText().toString());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) brokenWords(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /** The view's place in its window. */
    private static Rect onScreen(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    private static List<String> clear(List<String> list) {
        list.clear();
        return list;
    }

    /**
     * The faults of the shown views under the view: a control (a clickable view), word or picture with no size, a control
     * that shows no word or picture, and outside scrolling lists and pagers, a view that lies out of the room.
     */
    private static List<String> controls(String panel, View v, Rect room, boolean inList, List<String> faults) {
        if (!v.isShown()) return faults;
        String what = panel + ": " + v;
        boolean word = v instanceof TextView && ((TextView) v).getText().length() > 0;
        boolean picture = v instanceof ImageView && ((ImageView) v).getDrawable() != null;
        if ((v.isClickable() || word || picture) && (v.getWidth() == 0 || v.getHeight() == 0)) faults.add(what + " has no size");
        if (v.isClickable() && !(v instanceof ViewGroup) && !word && !picture && v.getBackground() == null) faults.add(what + " is blank");
        if (!inList && !room.contains(onScreen(v))) faults.add(what + " is out of " + room);
        boolean list = v instanceof RecyclerView || v instanceof android.widget.HorizontalScrollView || v.getClass().getName().contains("Pager");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) controls(panel, ((ViewGroup) v).getChildAt(i), room, inList || list, faults);
        }
        return faults;
    }

    /** Picks the first picture of one's own in the album that the editor opened, which hands it back to the editor. */
    private static void pickOwnPicture(DraftEditActivity editor) {
        Intent pick = Host.nextStartedForResult(editor);
        Activity album = Host.launch(pick);
        RecyclerView grid = find(album.getWindow().getDecorView(), RecyclerView.class);
        assertTrue(Host.until(() -> grid.getChildCount() > 1));
        Host.tapAt(grid.getChildAt(1)); // the first picture, under its date
        assertTrue(album.isFinishing());
        shadowOf(editor).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
    }

    /** The opacity seek bar starts at the clip's opacity; a tap at its middle makes the first clip half opaque; its confirm shows and closes the panel. */
    @Test
    public void opacityGoesOnTheClip() {
        DraftEditActivity editor = fromEditTab("Create video");
        menu(editor, "Opacity");
        SeekBar bar = find(editor.findViewById(android.R.id.content), SeekBar.class);
        assertEquals(100, bar.getProgress());
        Host.tapAt(bar);
        assertEquals(50, bar.getProgress(), 2);
        assertEquals(bar.getProgress() / 100f, firstClip().getPropertyVideoFx().getFloatVal("Opacity"), 0.001);
        Host.tapAt(editor.findViewById(R.id.r_));
        assertNull(find(editor.findViewById(android.R.id.content), AdjustSeekBarView.class));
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
