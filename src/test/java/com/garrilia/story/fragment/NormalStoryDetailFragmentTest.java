/*
 * Opens a template's detail page from the home feed and checks what it shows and what its buttons
 * do: the labels, the playing preview, a swipe to the next template, and the favourite heart
 * against the server's list. It also covers sharing to an installed chat app with the More sheet,
 * and Make same video through the album picker into the template editor. The helpers search the
 * view tree for a playing VideoPlayView, find the detail fragment, map a view to the Story of the
 * card holding it, and read a view's centre pixel.
 */
package com.garrilia.story.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.garrilia.story.album.select.AlbumSelectActivity;
import com.garrilia.story.album.select.AlbumSelectActivityTest;
import com.garrilia.story.bean.AlbumEditBean;
import com.garrilia.story.bean.Story;
import com.garrilia.story.dialog.ShareBottomDialog;
import com.garrilia.story.vieka.MakeStoryActivity;
import com.garrilia.story.vieka.adapter.EditAlbumAdapter;
import com.meicam.sdk.NvsStreamingContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.prime.story.android.R;
import defPackage.DeviceMedia;
import defPackage.Host;
import defPackage.VideoPlayView;
import story.presenter.PrefsUtils;
import story.server.ServerRule;

/**
 * Native graphics lets views draw real pixels into a bitmap, which centre needs in order to tell
 * the heart's colours apart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NormalStoryDetailFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void tapOnAFeedTemplateOpensItsDetailPage() {
        Activity detail = HomeTabs.detail();
        Host.report(detail);
        assertTrue(Host.texts(detail).containsAll(java.util.Arrays.asList("@Studio Sun", "9s", "1-3", "Get Pro", "Make same video", "Favorite", "Download", "Share")));
    }

    /** the card's Pro offer has its word, and a tap on it opens the subscription page */
    @Test
    public void getProOnTheCardOpensTheSubscriptionPage() {
        Activity detail = HomeTabs.detail();
        Host.idle(Duration.ofSeconds(1)); // a person looks before the next tap (the click guard drops taps within half a second)
        Host.tapOn(detail, "Get Pro");
        HomeTabs.started(detail, defPackage.SubscriptionH5Activity.class);
    }

    @Test
    public void detailPagePlaysTheTemplatesPreview() {
        Activity detail = HomeTabs.detail();
        HomeTabs.await("preview playing", () -> playing(detail.getWindow().getDecorView()));
    }

    @Test
    public void swipeToTheNextTemplatePlaysItsPreview() {
        FragmentActivity detail = (FragmentActivity) HomeTabs.detail();
        ViewPager2 pager = detail.findViewById(com.garrilia.story.android.R.id.story_viewpager2);
        // a finger's swipe up: the next page shows as the finger moves, then the pager settles on it
        pager.beginFakeDrag();
        // Ten drags of a tenth of the height add up to one page height upward. With a 1000 px
        // pager each step moves -100 px, and the 16 ms idles space the steps like frames.
        for (int i = 0; i < 10; i++) {
            pager.fakeDragBy(-pager.getHeight() / 10f);
            Host.idle(Duration.ofMillis(16));
        }
        pager.endFakeDrag();
        // ViewPager2's first child is its internal RecyclerView, whose view holders are looked up
        // by adapter position.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        HomeTabs.await("next preview playing", () -> {
            // The holder for position 1 is null until that page is laid out, hence the null check
            // before looking for playback in it.
            RecyclerView.ViewHolder next = pages.findViewHolderForAdapterPosition(1);
            return next != null && playing(next.itemView);
        });
        // The card holding the favourite view at position 1 must map to the adapter's item 1,
        // which proves the settled page shows the next template.
        assertEquals(page(detail).getStoryAdapter().getItem(1), storyOf(detail, pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.vf)));
    }

    /**
     * Depth-first search that is true when any VideoPlayView in the tree reports a non-null
     * progress above zero. A null or zero progress counts as not playing yet.
     */
    private static boolean playing(View view) {
        if (view instanceof VideoPlayView) {
            Long position = ((VideoPlayView) view).getCurrentProgress();
            return position != null && position > 0;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (playing(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    /**
     * Only the activity's top-level fragments are searched, and the first BaseStoryDetailFragment
     * wins. With none attached, the test fails with an AssertionError.
     */
    private static BaseStoryDetailFragment page(FragmentActivity detail) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseStoryDetailFragment) return (BaseStoryDetailFragment) f;
        }
        throw new AssertionError("no detail fragment");
    }

    /** the story of the card that holds the view */
    private static Story storyOf(FragmentActivity detail, View view) {
        // Climbs parents until the next one is a RecyclerView, so card ends as the pager row the
        // view sits in; the view must lie inside that RecyclerView.
        View card = view;
        while (!(card.getParent() instanceof RecyclerView)) card = (View) card.getParent();
        RecyclerView pager = (RecyclerView) card.getParent();
        return (Story) page(detail).getStoryAdapter().getItem(pager.getChildAdapterPosition(card));
    }

    @Test
    public void favouriteOnTheDetailPageIsKeptByTheServer() throws Exception {
        FragmentActivity detail = (FragmentActivity) HomeTabs.detail();
        // findViewById returns the first match in the tree, which is the favourite view of the
        // first laid-out card. Its Story is taken before the tap so its status can be watched on
        // that same object.
        View favourite = detail.findViewById(R.id.vf);
        Story story = storyOf(detail, favourite);
        Host.tapOn(detail, "Favorite");
        HomeTabs.await("favourite", () -> story.getCollectStatus() == 1);
        // The server's list comes back as text, and the check looks for the story's JSON id. For
        // example, id 1001 becomes "id":1001, and the list is printed on failure.
        String list = HomeTabs.favourites();
        assertTrue(list, list.contains("\"id\":" + story.getId()));
        // the heart shows each state when its animation has played: full after the first tap, pale after the second
        View heart = favourite.findViewById(R.id.rm);
        // Exact ARGB values are compared, so the wait ends only once the drawn centre pixel has
        // reached the heart's final colour.
        HomeTabs.await("full heart", () -> centre(heart) == 0xFFFF4081);
        Host.report(detail);
        Host.idle(Duration.ofSeconds(1));
        Host.tapOn(detail, "Favorite");
        HomeTabs.await("pale heart", () -> story.getCollectStatus() == 0 && centre(heart) == 0xFFF8BBD0);
    }

    /** the colour at the middle of the view as it draws itself */
    private static int centre(View view) {
        // The bitmap matches the view's size, so the view must already be laid out, since
        // createBitmap rejects a zero width or height. A 48 by 48 view is sampled at (24, 24).
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    @Test
    public void shareOnTheDetailPageSendsTheTemplateLinkToWeChat() {
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        // Registering an activity under the chat app's package makes package manager queries for
        // it find an activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(weChat);
        Host.install("com.example.notes", "com.example.notes.Send", Intent.ACTION_SEND, "text/plain");
        FragmentActivity detail = (FragmentActivity) HomeTabs.detail();
        View more = detail.findViewById(R.id.w3);
        Story story = storyOf(detail, more);
        Host.tapOn(detail, "Share");
        Host.idle(Duration.ofSeconds(1));
        Host.report(detail);
        Host.tapOn(detail, "WeChat");
        Intent sent = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // An explicit intent carries the package in its component and an implicit one in its
        // package field; either form passes.
        assertEquals("com.tencent.mm", sent.getComponent() == null ? sent.getPackage() : sent.getComponent().getPackageName());
        // The link must end with the template's id, for example templateId=1001 for story 1001.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("templateId=" + story.getId()));
        // More in the sheet: the list of the phone's apps, over a background, with a Cancel that closes it
        Host.idle(Duration.ofSeconds(1));
        Host.tapOn(detail, "Share");
        Host.idle(Duration.ofSeconds(1));
        Host.tapOn(detail, "More");
        HomeTabs.await("more", () -> Host.texts(detail).contains("Cancel") && Host.windows(detail).size() == 2);
        Host.report(detail);
        // Index 1 is the sheet's window. The first child of its content must have a background
        // whose getOpacity is OPAQUE, meaning no pixel of it is see-through.
        View list = Host.windows(detail).get(1);
        android.graphics.drawable.Drawable background = ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0).getBackground();
        assertTrue(background != null && background.getOpacity() == android.graphics.PixelFormat.OPAQUE);
        Host.idle(Duration.ofSeconds(1));
        Host.tapOn(detail, "Cancel");
        HomeTabs.await("more closed", () -> Host.windows(detail).size() == 1);
    }

    /** Make same video on a template of the server's own form: its config is downloaded, the album opens with its clips, and three photos of one's own go into the template editor, which plays them. */
    @Test
    public void makeSameVideoDownloadsTheTemplateConfigAndFillsItInTheTemplateEditor() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceMedia.install();
        for (String name : new String[]{"a.png", "b.png", "c.png"}) DeviceMedia.addImage(app, "Camera", name);
        for (String seen : new String[]{"album_select_guide_area", "album_select_guide_num", "key_album_select_guide_showed"}) {
            PrefsUtils.put(seen, true);
        }
        Activity detail = HomeTabs.detail();
        Story story = storyOf((FragmentActivity) detail, detail.findViewById(R.id.vf));
        Host.tapOn(detail, "Make same video");
        Intent pick = HomeTabs.started(detail, AlbumSelectActivity.class);
        // The picker's intent carries the chosen Story under "data2", and under "data" one list
        // entry per template slot, fragmentMax of them.
        assertEquals(story.getId(), ((Story) pick.getParcelableExtra("data2")).getId());
        assertEquals(story.getFragmentMax(), pick.getParcelableArrayListExtra("data").size());
        Activity album = Host.launch(pick);
        // Waits for at least three cells, one for each image added above, before picking cells 0
        // to 2.
        assertTrue(Host.until(() -> AlbumSelectActivityTest.cells(album).size() >= 3));
        for (int i = 0; i < 3; i++) AlbumSelectActivityTest.pick(album, i);
        // The next-step view is Checkable and turns checked once the picks are enough to continue.
        assertTrue(Host.until(() -> ((Checkable) album.findViewById(R.id.mTvNextStep)).isChecked()));
        Host.tap(album, "Next");
        MakeStoryActivity editor = Host.launch(HomeTabs.started(album, MakeStoryActivity.class));
        RecyclerView strip = editor.findViewById(R.id.recycler_media);
        assertTrue(Host.until(() -> strip.getChildCount() == 3));
        List<String> clips = new ArrayList<>();
        for (AlbumEditBean clip : ((EditAlbumAdapter) strip.getAdapter()).getData()) clips.add(new File(clip.getMediaResource().getOriginalPath()).getName());
        assertEquals(Arrays.asList("c.png", "b.png", "a.png"), clips); // the newest photo shows first in the album
        NvsStreamingContext engine = NvsStreamingContext.getInstance();
        assertTrue(Host.until(() -> engine.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK));
    }
}
