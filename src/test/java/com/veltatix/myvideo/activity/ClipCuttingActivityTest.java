package com.veltatix.myvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.widget.Checkable;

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

    /** The Edit tab's Frame, a photo picked, Next: the photo opens in the crop screen, and its done goes on to the export. */
    @Test
    public void framesAPhotoPickedFromTheEditTab() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceMedia.install();
        DeviceMedia.addImage(app, "Camera", "a.png");
        MainActivity main = HomeTabs.start();
        Host.tap(main, "Frame");
        Activity album = Host.launch(HomeTabs.started(main, com.garrilia.story.album.select.AlbumSelectActivity.class));
        assertTrue(Host.until(() -> album.findViewById(R.id.yz) != null)); // the photo's cell
        album.findViewById(R.id.yz).performClick();
        assertTrue(Host.until(() -> ((Checkable) album.findViewById(R.id.mTvNextStep)).isChecked()));
        Host.tap(album, "Next");
        ClipCuttingActivity cutting = Host.launch(HomeTabs.started(album, ClipCuttingActivity.class));
        MakeSameClipCuttingActivity crop = Host.launch(Host.nextStartedForResult(cutting));
        crop.findViewById(R.id.iv_crop_done).performClick();
        assertTrue(Host.until(crop::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
    }
}
