package com.veltatix.myvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Checkable;

import com.garrilia.story.album.select.AlbumSelectActivityTest;
import com.garrilia.story.fragment.HomeTabs;
import com.garrilia.story.share.VideoShareActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import cn.prime.story.android.R;
import defPackage.DeviceMedia;
import defPackage.Host;
import defPackage.MainActivity;
import story.server.ServerRule;

/** In the start runner's graphics mode, where a photo is decoded by the host's native graphics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipCuttingActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The Edit tab's Frame, a photo picked, Next, by taps: the photo opens in the crop screen with its controls, and its done goes on to the export and the share page. */
    @Test
    public void framesAPhotoPickedFromTheEditTab() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceMedia.install();
        DeviceMedia.addImage(app, "Camera", "a.png");
        MainActivity main = HomeTabs.start();
        HomeTabs.editTab(main);
        Host.tapOn(main, "Frame");
        Activity album = Host.launch(HomeTabs.started(main, com.garrilia.story.album.select.AlbumSelectActivity.class));
        assertTrue(Host.until(() -> AlbumSelectActivityTest.cells(album).size() == 1)); // the photo's cell
        AlbumSelectActivityTest.pastTheGuide(album);
        AlbumSelectActivityTest.pick(album, 0);
        assertTrue(Host.until(() -> ((Checkable) album.findViewById(R.id.mTvNextStep)).isChecked()));
        Host.tapOn(album, "Next");
        ClipCuttingActivity cutting = Host.launch(HomeTabs.started(album, ClipCuttingActivity.class));
        Intent cropping = Host.nextStartedForResult(cutting);
        MakeSameClipCuttingActivity crop = Host.launch(cropping);
        for (int id : new int[]{R.id.iv_crop_close, R.id.iv_video_state, R.id.iv_crop_done}) {
            assertTrue(crop.getResources().getResourceEntryName(id), Host.onScreen(crop.findViewById(id)));
        }
        Host.tapAt(crop.findViewById(R.id.iv_crop_done));
        assertTrue(Host.until(crop::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // the compile screen writes it, its progress and close showing, then the share page opens
        shadowOf(cutting).receiveResult(cropping, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        Activity compile = Host.launch(HomeTabs.started(cutting, CompileActivity.class));
        for (int id : new int[]{R.id.x0, R.id.xa}) {
            assertTrue(compile.getResources().getResourceEntryName(id), Host.onScreen(compile.findViewById(id)));
        }
        Host.report(compile);
        assertTrue(new File(HomeTabs.started(compile, VideoShareActivity.class).getStringExtra("path")).isFile());
    }
}
