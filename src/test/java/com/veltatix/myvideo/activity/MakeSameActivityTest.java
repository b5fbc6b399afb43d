package com.veltatix.myvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.story.album.select.AlbumSelectActivity;
import com.garrilia.story.album.select.AlbumSelectActivityTest;
import com.garrilia.story.fragment.HomeTabs;
import com.garrilia.story.share.VideoShareActivity;
import com.garrilia.story.share.VideoShareActivityTest;
import com.garrilia.story.vieka.widget.TipPopup;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.TimelineData;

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
import story.presenter.PrefsUtils;
import story.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class MakeSameActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Make same from the server's Birthday template (1004), by taps: three photos picked for its three slots and Next
     * open the editor with them in the slots, playing; Export, Auto and Export and share write it and open its share
     * page, which shares it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void makeSameFromAServerTemplatePutsThePickedPhotosInItsSlots() {
        ComponentName whatsApp = VideoShareActivityTest.installWhatsApp();
        MakeSameActivity activity = openEditor();
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recycler_media)).getAdapter().getItemCount());
        List<String> slots = new ArrayList<>();
        for (Object clip : TimelineData.getInstance().getMeicamVideoTrackList().get(0).getClipInfoList()) {
            slots.add(new File(((MeicamVideoClip) clip).getFilePath()).getName());
        }
        assertEquals(Arrays.asList("c.png", "b.png", "a.png"), slots); // the newest photo shows first in the album
        NvsStreamingContext engine = NvsStreamingContext.getInstance();
        assertTrue(Host.until(() -> engine.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK));
        for (int id : new int[]{R.id.iv_back, R.id.tv_story_export, R.id.recycler_media}) {
            assertTrue(activity.getResources().getResourceEntryName(id), Host.onScreen(activity.findViewById(id)));
        }
        Host.report(activity);
        assertTrue(Host.until(() -> { // tapped again while the click guard drops it
            if (!Host.texts(activity).contains("Auto")) Host.tapOn(activity, "Export");
            return Host.showsOnScreen(activity, "Auto");
        }));
        Host.tapOn(activity, "Auto"); // the free quality
        Host.tapOn(activity, "Export and share");
        // the share page opens on the written export (the engine stand-in encodes no photo frames)
        Intent share = HomeTabs.started(activity, VideoShareActivity.class);
        assertTrue(new File(share.getStringExtra("path")).isFile());
        VideoShareActivityTest.sharesToWhatsApp(Host.launch(share), whatsApp);
    }

    /** Make same, a clip's crop: the strip's clip, Crop, the rotation bar turned to its end, done (its screenshot): the clip keeps the turn. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cropsTheClipWithTheTurnOfTheRotationBar() throws Exception {
        MakeSameActivity activity = openEditor();
        tapTip(activity, "Crop");
        MakeSameClipCuttingActivity crop = Host.launch(Host.nextStartedForResult(activity));
        SeekBar bar = (SeekBar) ((ViewGroup) crop.findViewById(R.id.view_seek_bar)).getChildAt(0);
        assertTrue(Host.until(() -> Host.onScreen(bar)));
        Host.swipe(bar, bar.getWidth(), 0); // dragged to its end
        Host.report(crop);
        Host.tapAt(crop.findViewById(R.id.iv_crop_done));
        assertTrue(Host.until(crop::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        MeicamVideoClip clip = TimelineData.getInstance().getSelectedMeicamClipInfo();
        assertEquals(-45f, clip.getVideoFxByType("rawBuiltin", "cropper_transform").getFloatVal("Rotation"), 0.5f);
    }

    /** Make same, a clip's replace: the strip's clip, Replace, a photo picked in the album: the draft's clip is that photo. */
    @Test
    public void replacesTheClipWithThePhotoPickedInTheAlbum() throws Exception {
        MakeSameActivity activity = openEditor();
        DeviceMedia.addImage(RuntimeEnvironment.getApplication(), "Camera", "d.png");
        tapTip(activity, "Replace");
        Intent pick = Host.nextStartedForResult(activity);
        Activity album = Host.launch(pick);
        assertTrue(Host.until(() -> AlbumSelectActivityTest.cells(album).size() >= 4));
        AlbumSelectActivityTest.pastTheGuide(album);
        AlbumSelectActivityTest.pick(album, 0); // the new photo, newest first
        assertTrue(Host.until(album::isFinishing));
        shadowOf(activity).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        MeicamVideoClip clip = (MeicamVideoClip) TimelineData.getInstance().getMeicamVideoTrackList().get(0).getClipInfoList().get(0);
        assertTrue(clip.getFilePath().endsWith("d.png"));
        assertEquals("image", clip.getVideoType());
    }

    /** taps the strip's first clip, then the popup's button with the given word (Crop or Replace) */
    private static void tapTip(MakeSameActivity activity, String word) {
        RecyclerView strip = activity.findViewById(R.id.recycler_media);
        assertTrue(Host.until(() -> strip.getChildCount() > 0));
        for (int i = 0; i < 2 && (TipPopup.getSharedPopup() == null || !TipPopup.getSharedPopup().isShowing()); i++) {
            Host.idle(Duration.ofSeconds(1)); // the click guard drops taps within half a second
            Host.tapAt(strip.getChildAt(0)); // a first tap selects the clip, the next on it opens its menu
        }
        ViewGroup tip = (ViewGroup) TipPopup.getSharedPopup().getContentView();
        for (int i = 0; i < tip.getChildCount(); i++) {
            if (word.contentEquals(((TextView) tip.getChildAt(i)).getText())) {
                Host.tapAt(tip.getChildAt(i));
                return;
            }
        }
    }

    /** the make-same editor as a user reaches it, by taps: Birthday's first template (1004), Make same video, three photos of one's own and Next */
    private static MakeSameActivity openEditor() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceMedia.install();
        for (String name : new String[]{"a.png", "b.png", "c.png"}) DeviceMedia.addImage(app, "Camera", name);
        PrefsUtils.put("new_user_export_video_guide", true); // a user who has exported before
        PrefsUtils.put("edit_page_swap_guide", true); // and has seen the swap guide
        Activity detail = HomeTabs.detail("Birthday");
        Host.tapOn(detail, "Make same video");
        Activity album = Host.launch(HomeTabs.started(detail, AlbumSelectActivity.class));
        assertTrue(Host.until(() -> AlbumSelectActivityTest.cells(album).size() >= 3));
        AlbumSelectActivityTest.pastTheGuide(album);
        for (int i = 0; i < 3; i++) AlbumSelectActivityTest.pick(album, i);
        assertTrue(Host.until(() -> ((Checkable) album.findViewById(R.id.mTvNextStep)).isChecked()));
        Host.tapOn(album, "Next");
        return Host.launch(HomeTabs.started(album, MakeSameActivity.class));
    }
}
