/*
 * Exercises the media picker on seeded device media, reached through the Edit tab, through
 * AlbumSelectActivity's companion starters, and through a template's detail page. cells collects
 * the grid's MediaGrid views, and pick taps one and lets the looper run. pastTheGuide clears the
 * first-use guide, which otherwise takes the first tap; tests that store the guide's seen flags
 * skip it. handedOn reads the MediaData list from the intent of whatever screen Next starts, and
 * shownColour samples pixels to check what a view actually draws.
 */
package com.garrilia.story.album.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.story.album.widget.MediaGrid;
import com.garrilia.story.bean.AlbumEditBean;
import com.garrilia.story.widget.guideview.MaskView;
import com.garrilia.story.fragment.HomeTabs;
import com.garrilia.story.bean.Story;
import com.garrilia.story.vieka.MakeStoryActivity;
import com.garrilia.story.vieka.MakeStoryIntellectActivity;
import com.garrilia.story.vieka.adapter.EditAlbumAdapter;
import com.google.gson.Gson;
import com.garrilia.story.vieka.util.AncestralBean;
import com.veltatix.base.bean.MediaData;
import com.veltatix.myvideo.activity.ClipCuttingActivity;
import com.veltatix.myvideo.activity.DraftEditActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import defPackage.DeviceMedia;
import defPackage.Host;
import defPackage.MainActivity;
import story.presenter.EntryType;
import story.presenter.PrefsUtils;
import story.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class AlbumSelectActivityTest {
    @Rule
    public ServerRule server = new ServerRule();
    private Application app;

    /**
     * Storage permissions are granted and DeviceMedia installed before any media is added. Every
     * test therefore starts with these three items: two photos in different folders and one video
     * added with the value 5000. A grid of all media holds exactly three cells until a test adds
     * more.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceMedia.install();
        DeviceMedia.addImage(app, "Camera", "a.png");
        DeviceMedia.addVideo(app, "Camera", "b.mp4", 5000);
        DeviceMedia.addImage(app, "Shots", "c.png");
    }

    /**
     * Create video: the picker shows the phone's media, each photo's own picture in its cell and in the pick strip; the
     * picked cell shows its pink veil and numbered badge, an unpicked one neither.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theEditTabsTileOpensThePickerOnTheDeviceMedia() {
        MainActivity main = HomeTabs.start();
        HomeTabs.editTab(main);
        Host.tapOn(main, "Create video");
        Activity album = Host.launch(Host.nextStarted(main));
        // The wait accepts three or more cells; the next line then pins the count to exactly
        // three.
        Host.until(() -> cells(album).size() >= 3);
        assertEquals(3, cells(album).size());
        int photo = Color.rgb(100, 90, 160); // a.png's and c.png's colour
        for (MediaGrid cell : cells(album)) {
            // Only photos are colour-checked, and the video cell is skipped by its isVideo flag.
            // Each photo's yz view must come to draw the expected colour at its centre.
            if (!cell.getMedia().isVideo()) assertTrue(Host.until(() -> shownColour(cell.findViewById(cn.prime.story.android.R.id.yz)) == photo));
        }
        // The guide must be gone before the pick, or the tap on cell 0 would only dismiss it.
        pastTheGuide(album);
        pick(album, 0);
        RecyclerView strip = album.findViewById(cn.prime.story.android.R.id.mRvEdit);
        assertTrue(Host.until(() -> strip.getChildCount() == 1 && shownColour(strip.getChildAt(0).findViewById(cn.prime.story.android.R.id.bh)) == photo));
        // For both y9 and ab8, the picked cell 0 must draw a non-zero colour at its centre, and
        // the unpicked cell 2 must draw 0.
        for (int id : new int[]{cn.prime.story.android.R.id.y9, cn.prime.story.android.R.id.ab8}) {
            assertTrue(shownColour(cells(album).get(0).findViewById(id)) != 0);
            assertEquals(0, shownColour(cells(album).get(2).findViewById(id)));
        }
        Host.report(album);
    }

    /** the colour at the middle of what the view draws */
    private static int shownColour(View view) {
        // A zero width or height yields 0, the same value as a fully transparent pixel, so callers
        // cannot tell an unlaid-out view from an empty one. For a 100 by 60 view, the sample is
        // taken at pixel (50, 30) of an ARGB_8888 copy of what draw produced.
        if (view.getWidth() == 0 || view.getHeight() == 0) return 0;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** a new user's album points at its first photo; a tap there (which picks nothing) lets them on */
    public static void pastTheGuide(Activity album) {
        // A second of idling gives the guide time to appear. Cell 0 is tapped only when the
        // content view's last child is a MaskView, so calling this when no guide shows does
        // nothing.
        Host.idle(Duration.ofSeconds(1));
        ViewGroup content = album.findViewById(android.R.id.content);
        if (content.getChildAt(content.getChildCount() - 1) instanceof MaskView) Host.tapAt(cells(album).get(0));
    }

    /** The picker's Videos tab lists the video only, its Photos tab the two photos. */
    @Test
    public void theVideosAndPhotosTabsListWhatTheySay() {
        MainActivity main = HomeTabs.start();
        HomeTabs.editTab(main);
        Host.tapOn(main, "Create video");
        Activity album = Host.launch(Host.nextStarted(main));
        Host.until(() -> cells(album).size() >= 3);
        pastTheGuide(album);
        Host.tapOn(album, "Videos");
        // Each tab switch is followed by a wait for the expected count, because the count may
        // change only after the tap returns.
        assertTrue(Host.until(() -> cells(album).size() == 1));
        assertTrue(cells(album).get(0).getMedia().isVideo());
        Host.tapOn(album, "Photos");
        assertTrue(Host.until(() -> cells(album).size() == 2));
        assertFalse(cells(album).get(0).getMedia().isVideo() || cells(album).get(1).getMedia().isVideo());
    }

    /** the picker with the intent that the Edit tab's tile starts it with */
    private Activity open(EntryType from) {
        return open(from, AlbumSelectActivity.AlbumMode.EDITOR);
    }

    /**
     * Starts the picker through its companion from the application context, with an AncestralBean
     * labelled editor and -1 as the last argument. It launches the intent that call produced,
     * waits for the three seeded cells and clears the guide, so callers can pick at once.
     */
    private Activity open(EntryType from, AlbumSelectActivity.AlbumMode mode) {
        AncestralBean bean = new AncestralBean();
        bean.setLabel("editor");
        AlbumSelectActivity.Companion.startActivity(app, from, bean, mode, -1);
        Activity album = Host.launch(shadowOf(app).getNextStartedActivity());
        Host.until(() -> cells(album).size() >= 3);
        pastTheGuide(album);
        return album;
    }

    /** the picker's media cells, in grid order */
    public static List<MediaGrid> cells(Activity a) {
        List<MediaGrid> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Pre-order walk: a MediaGrid is added and not descended into, and any other ViewGroup has its
     * children walked in index order. The list therefore follows view order.
     */
    private static void collect(View v, List<MediaGrid> out) {
        if (v instanceof MediaGrid) out.add((MediaGrid) v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** a tap on the cell's photo */
    public static void pick(Activity album, int index) {
        // Half a second of idling lets the pick reach the cell and the strip before the caller
        // looks.
        Host.tapAt(cells(album).get(index).findViewById(cn.prime.story.android.R.id.yz));
        Host.idle(Duration.ofMillis(500));
    }

    /** the MediaData list the picker hands to the next screen */
    private static List<MediaData> handedOn(Intent next) {
        // Throws if the intent carries no extras.
        return next.getExtras().getParcelableArrayList("bundle.data");
    }

    @Test
    public void createVideoPicksMediaAndOpensTheEditor() {
        Activity album = open(EntryType.EDITOR);
        pick(album, 0);
        pick(album, 1);
        pick(album, 2);
        RecyclerView strip = album.findViewById(cn.prime.story.android.R.id.mRvEdit);
        // The test expects this tap on rg in the first strip item to drop that pick. Three picks
        // go in and two are handed on, and the second of those must be a file that exists.
        Host.tapAt(strip.getChildAt(0).findViewById(cn.prime.story.android.R.id.rg));
        Host.idle(Duration.ofMillis(500));
        Host.tap(album, "Next");
        Intent next = Host.awaitStarted(album);
        assertEquals(DraftEditActivity.class.getName(), next.getComponent().getClassName());
        List<MediaData> media = handedOn(next);
        assertEquals(2, media.size());
        assertEquals(1, media.get(0).getType());
        assertTrue(new File(media.get(1).getPath()).exists());
    }

    @Test
    public void frameTakesOnePickAndOpensTheCutter() {
        // With RATIO_CROP entry, two cells are picked, yet only one item reaches
        // ClipCuttingActivity.
        Activity album = open(EntryType.RATIO_CROP);
        pick(album, 0);
        pick(album, 2);
        Host.tap(album, "Next");
        Intent next = Host.awaitStarted(album);
        assertEquals(ClipCuttingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, handedOn(next).size());
    }

    @Test
    public void nextWithoutPicksStaysAndTellsTheLeastCount() {
        PrefsUtils.INSTANCE.put("dis_ax", true); // no album interstitial, whose notice would come first
        Activity album = open(EntryType.EDITOR);
        Host.tap(album, "Next");
        Host.idle(Duration.ofSeconds(1));
        // No screen may start, and the custom toast's agn text must give the least count.
        assertNull(Host.nextStarted(album));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(cn.prime.story.android.R.id.agn);
        assertEquals("Pick at least 1 items", toast.getText().toString());
    }

    @Test
    public void templateTakesAsManyPicksAsItHasEditableSlots() {
        // Of the three slots, the first and third are editable, so the template takes two picks.
        // The third pick must be refused, leaving "2" and never "3" among the screen's texts, with
        // mTvNextStep checked.
        ArrayList<AlbumEditBean> slots = new ArrayList<>();
        for (boolean editable : new boolean[]{true, false, true}) {
            slots.add(new AlbumEditBean(2f, -1, null, false, editable, "", 0, 1f, 0f, false));
        }
        Story story = new Gson().fromJson("{\"id\":9}", Story.class);
        // Marking the three guide keys as seen keeps the first-use guide away, which is why this
        // test does not call pastTheGuide.
        for (String seen : new String[]{"album_select_guide_area", "album_select_guide_num", "key_album_select_guide_showed"}) {
            PrefsUtils.INSTANCE.put(seen, true);
        }
        AlbumSelectActivity.Companion.startActivity(app, slots, story, EntryType.TEMPLATE_DETAIL, null,
                AlbumSelectActivity.AlbumMode.TEMPLATE, null);
        Activity album = Host.launch(shadowOf(app).getNextStartedActivity());
        Host.until(() -> cells(album).size() >= 3);
        for (int i = 0; i < 3; i++) pick(album, i);
        List<String> texts = Host.texts(album);
        assertTrue(texts.toString(), texts.contains("2"));
        assertFalse(texts.toString(), texts.contains("3"));
        assertTrue(((Checkable) album.findViewById(cn.prime.story.android.R.id.mTvNextStep)).isChecked());
    }

    /** City Walk's four clips, from its detail page: 3 or 4 photos go on, a fifth is refused with the album's message, and the template editor holds and plays the four. */
    @Test
    public void aFourClipTemplateTakesThreeOrFourPicksAndRefusesAFifth() {
        // Three more photos make six cells, and the guide keys are marked as seen so no guide
        // shows.
        for (String name : new String[]{"d.png", "e.png", "f.png"}) DeviceMedia.addImage(app, "Camera", name);
        for (String seen : new String[]{"album_select_guide_area", "album_select_guide_num", "key_album_select_guide_showed"}) {
            PrefsUtils.INSTANCE.put(seen, true);
        }
        Activity detail = HomeTabs.detail("Travel", 1);
        Host.tapOn(detail, "Make same video");
        Activity album = Host.launch(HomeTabs.started(detail, AlbumSelectActivity.class));
        assertTrue(Host.until(() -> cells(album).size() >= 6));
        assertTrue(Host.texts(album).contains("Pick 3 to 4 items"));
        Checkable next = album.findViewById(cn.prime.story.android.R.id.mTvNextStep);
        // Three picks already enable Next, and a fourth keeps it enabled. The fifth raises the
        // toast and leaves the strip at four items.
        for (int i = 0; i < 3; i++) pick(album, i); // f, e, d
        assertTrue(Host.until(next::isChecked));
        pick(album, 3); // c
        assertTrue(next.isChecked());
        pick(album, 5); // a
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(cn.prime.story.android.R.id.agn);
        assertEquals("You can pick up to 4 items", toast.getText().toString());
        RecyclerView strip = album.findViewById(cn.prime.story.android.R.id.mRvEdit);
        assertEquals(4, strip.getAdapter().getItemCount());
        Host.tap(album, "Next");
        MakeStoryActivity editor = Host.launch(HomeTabs.started(album, MakeStoryActivity.class));
        RecyclerView clips = editor.findViewById(cn.prime.story.android.R.id.recycler_media);
        assertTrue(Host.until(() -> clips.getChildCount() == 4));
        List<String> names = new ArrayList<>();
        // The editor's clips must keep pick order, compared by the file names of their original
        // paths.
        for (AlbumEditBean clip : ((EditAlbumAdapter) clips.getAdapter()).getData()) names.add(new File(clip.getMediaResource().getOriginalPath()).getName());
        assertEquals(java.util.Arrays.asList("f.png", "e.png", "d.png", "c.png"), names);
        // The test finishes only once the editor's streaming context reaches its playback state.
        com.meicam.sdk.NvsStreamingContext engine = com.meicam.sdk.NvsStreamingContext.getInstance();
        assertTrue(Host.until(() -> engine.getStreamingEngineState() == com.meicam.sdk.NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK));
    }

    @Test
    public void thePreviewSelectsWhatItShows() {
        Activity album = open(EntryType.EDITOR);
        // A long click on cell 2's yz view opens the preview. Selecting there and pressing Next
        // must hand on exactly one item, the a.png photo.
        cells(album).get(2).findViewById(cn.prime.story.android.R.id.yz).performLongClick();
        Host.idle(Duration.ofSeconds(1));
        Host.tap(album, album.getString(cn.prime.story.android.R.string.album_detail_select));
        Host.idle(Duration.ofSeconds(1));
        Host.tap(album, "Next");
        List<MediaData> media = handedOn(Host.awaitStarted(album));
        assertEquals(1, media.size());
        assertTrue(media.get(0).getPath().endsWith("a.png"));
    }

    @Test
    public void oneTapMatchesTemplatesOnTheServerAndOpensTheirPreview() throws Exception {
        // In AUTO_BUILD mode with two picks, Next must start MakeStoryIntellectActivity.
        Activity album = open(EntryType.AUTO_QUICK, AlbumSelectActivity.AlbumMode.AUTO_BUILD);
        pick(album, 0);
        pick(album, 2);
        Host.tap(album, "Next");
        Intent next = Host.awaitStarted(album);
        assertEquals(MakeStoryIntellectActivity.class.getName(), next.getComponent().getClassName());
    }
}
