package com.veltatix.myvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.story.album.select.AlbumSelectActivity;
import com.garrilia.story.album.select.AlbumSelectActivityTest;
import com.garrilia.story.fragment.HomeTabs;
import com.garrilia.story.share.VideoShareActivity;
import com.garrilia.story.vieka.TestMedia;
import com.garrilia.story.vieka.widget.TipPopup;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.TimelineData;
import com.veltatix.myvideo.activity.presenter.ClipCuttingPresenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.prime.story.android.R;
import defPackage.DeviceMedia;
import defPackage.Host;
import story.presenter.EntryType;
import story.presenter.PrefsUtils;
import story.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class MakeSameActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** Make same from the server's Birthday template: three photos picked for its three slots, Next: the editor holds them in the slots, plays and exports. */
    @Test
    public void makeSameFromAServerTemplatePutsThePickedPhotosInItsSlots() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceMedia.install();
        for (String name : new String[]{"a.png", "b.png", "c.png"}) DeviceMedia.addImage(app, "Camera", name);
        for (String seen : new String[]{"album_select_guide_area", "album_select_guide_num", "key_album_select_guide_showed",
                "new_user_export_video_guide", "edit_page_swap_guide"}) {
            PrefsUtils.put(seen, true);
        }
        Activity detail = HomeTabs.detail("Birthday");
        Host.tapOn(detail, "Make same video");
        Activity album = Host.launch(HomeTabs.started(detail, AlbumSelectActivity.class));
        assertTrue(Host.until(() -> AlbumSelectActivityTest.cells(album).size() >= 3));
        for (int i = 0; i < 3; i++) AlbumSelectActivityTest.pick(album, i);
        assertTrue(Host.until(() -> ((Checkable) album.findViewById(R.id.mTvNextStep)).isChecked()));
        Host.tap(album, "Next");
        MakeSameActivity activity = Host.launch(HomeTabs.started(album, MakeSameActivity.class));
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recycler_media)).getAdapter().getItemCount());
        List<String> slots = new ArrayList<>();
        for (Object clip : TimelineData.getInstance().getMeicamVideoTrackList().get(0).getClipInfoList()) {
            slots.add(new File(((MeicamVideoClip) clip).getFilePath()).getName());
        }
        assertEquals(Arrays.asList("c.png", "b.png", "a.png"), slots); // the newest photo shows first in the album
        NvsStreamingContext engine = NvsStreamingContext.getInstance();
        assertTrue(Host.until(() -> engine.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK));
        assertTrue(Host.until(() -> { // tapped again while the click guard drops it
            if (!Host.texts(activity).contains("Auto")) activity.findViewById(R.id.tv_story_export).performClick();
            return Host.texts(activity).contains("Auto");
        }));
        Host.tap(activity, "Auto"); // the free quality
        Host.tap(activity, "Export and share");
        // the share page opens on the written export (the engine stand-in encodes no photo frames)
        assertTrue(new File(HomeTabs.started(activity, VideoShareActivity.class).getStringExtra("path")).isFile());
    }

    /** Make same: the draft template's project with the picked clips, exported and shared. */
    @Test
    public void exportsTheDraftTemplateWithThePickedClips() throws Exception {
        MakeSameActivity activity = openEditor();
        activity.findViewById(R.id.tv_story_export).performClick();
        Intent share = Host.awaitStarted(activity); // the export's copies are written off the main thread
        assertEquals(VideoShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(new File(share.getStringExtra("path")).length() > 0);
    }

    /** Make same, a clip's crop: the strip's clip, Crop, the rotation bar turned to its end, done: the clip keeps the turn. */
    @Test
    public void cropsTheClipWithTheTurnOfTheRotationBar() throws Exception {
        MakeSameActivity activity = openEditor();
        tapTip(activity, "Crop");
        MakeSameClipCuttingActivity crop = Host.launch(Host.nextStartedForResult(activity));
        SeekBar bar = (SeekBar) ((ViewGroup) crop.findViewById(R.id.view_seek_bar)).getChildAt(0);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bar.onTouchEvent(MotionEvent.obtain(0, 0, action, bar.getWidth(), bar.getHeight() / 2f, 0));
        }
        crop.findViewById(R.id.iv_crop_done).performClick();
        Host.idle(Duration.ofMillis(500));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        MeicamVideoClip clip = TimelineData.getInstance().getSelectedMeicamClipInfo();
        assertEquals(-45f, clip.getVideoFxByType("rawBuiltin", "cropper_transform").getFloatVal("Rotation"), 0.5f);
    }

    /** Make same, a clip's replace: the strip's clip, Replace, a photo picked in the album: the draft's clip is that photo. */
    @Test
    public void replacesTheClipWithThePhotoPickedInTheAlbum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceMedia.install();
        DeviceMedia.addImage(app, "Camera", "c.png");
        MakeSameActivity activity = openEditor();
        tapTip(activity, "Replace");
        Intent pick = Host.nextStartedForResult(activity);
        Activity album = Host.launch(pick);
        assertTrue(Host.until(() -> album.findViewById(R.id.yz) != null)); // the photo's cell
        album.findViewById(R.id.yz).performClick();
        Host.idle(Duration.ofMillis(500));
        assertTrue(album.isFinishing());
        shadowOf(activity).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        MeicamVideoClip clip = (MeicamVideoClip) TimelineData.getInstance().getMeicamVideoTrackList().get(0).getClipInfoList().get(0);
        assertTrue(clip.getFilePath().endsWith("c.png"));
        assertEquals("image", clip.getVideoType());
    }

    /** taps the strip's first clip, then the popup's button with the given word (Crop or Replace) */
    private static void tapTip(MakeSameActivity activity, String word) {
        ((RecyclerView) activity.findViewById(R.id.recycler_media)).getChildAt(0).performClick();
        Host.idle(Duration.ofMillis(500));
        ViewGroup tip = (ViewGroup) TipPopup.getSharedPopup().getContentView();
        for (int i = 0; i < tip.getChildCount(); i++) {
            if (word.contentEquals(((TextView) tip.getChildAt(i)).getText())) tip.getChildAt(i).performClick();
        }
    }

    /** the make-same editor on a draft template holding two picked videos */
    private static MakeSameActivity openEditor() throws Exception {
        PrefsUtils.put("new_user_export_video_guide", true); // a user who has exported before
        PrefsUtils.put("edit_page_swap_guide", true); // and has seen the swap guide
        TimelineData.getInstance().clearData();
        new ClipCuttingPresenter().setMainTrackClips(TestMedia.picks(
                TestMedia.video("a.mp4", 6000, 640, 360), TestMedia.video("b.mp4", 6000, 640, 360)));
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), MakeSameActivity.class)
                .putExtra("from_type", EntryType.TEMPLATE_DETAIL));
    }
}
