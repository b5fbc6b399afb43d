package com.veltatix.myvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.widget.Checkable;

import com.garrilia.story.album.select.AlbumSelectActivityTest;
import com.garrilia.story.fragment.HomeTabs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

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

    /** The Edit tab's Frame, a photo picked, Next, by taps: the photo opens in the crop screen with its controls, and its done goes on to the export. */
    @Test
    public void framesAPhotoPickedFromTheEditTab() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceMedia.install();
        DeviceMedia.addImage(app, "Camera", "a.png");
        MainActivity main = HomeTabs.start();
        Host.tap(main, "Frame");
        Activity album = Host.launch(HomeTabs.started(main, com.garrilia.story.album.select.AlbumSelectActivity.class));
        assertTrue(Host.until(() -> AlbumSelectActivityTest.cells(album).size() == 1)); // the photo's cell
        AlbumSelectActivityTest.pastTheGuide(album);
        AlbumSelectActivityTest.pick(album, 0);
        assertTrue(Host.until(() -> ((Checkable) album.findViewById(R.id.mTvNextStep)).isChecked()));
        Host.tapOn(album, "Next");
        ClipCuttingActivity cutting = Host.launch(HomeTabs.started(album, ClipCuttingActivity.class));
        MakeSameClipCuttingActivity crop = Host.launch(Host.nextStartedForResult(cutting));
        for (int id : new int[]{R.id.iv_crop_close, R.id.iv_video_state, R.id.iv_crop_done}) {
            assertTrue(crop.getResources().getResourceEntryName(id), Host.onScreen(crop.findViewById(id)));
        }
        Host.tapAt(crop.findViewById(R.id.iv_crop_done));
        assertTrue(Host.until(crop::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
    }
}
