package com.garrilia.story.fragment;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.garrilia.story.album.select.AlbumSelectActivity;
import com.garrilia.story.dialog.LoadingProgressDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import defPackage.Host;
import defPackage.MainActivity;
import story.server.ServerRule;

/** The progress dialog that the template detail page shows while "Make same video" fetches the template's config. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailLoadingDialogTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void withTheServerGoneMakeSameVideoShowsTheLoadingDialogWithTheNetworkErrorAndItsCancelDismissesIt() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = HomeTabs.start();
        HomeTabs.feed(main).getChildAt(0).performClick();
        Activity detail = Host.launch(Host.nextStarted(main));
        HomeTabs.await("detail", () -> Host.texts(detail).contains("Make same video"));
        Host.idle(Duration.ofSeconds(1));
        server.get().stop();
        Host.tap(detail, "Make same video");
        Host.closeNetworkError(LoadingProgressDialog.class);
        for (Intent next; (next = Host.nextStarted(detail)) != null; ) {
            assertNotEquals(AlbumSelectActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
