package com.garrilia.story.fragment;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.garrilia.story.album.select.AlbumSelectActivity;
import com.garrilia.story.dialog.LoadingProgressDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import cn.prime.story.android.R;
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
        assertTrue(Host.until(() -> ShadowDialog.getLatestDialog() instanceof LoadingProgressDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.tv_message);
        assertTrue(Host.until(() -> "Network unavailable".contentEquals(message.getText())));
        dialog.findViewById(R.id.iv_close).performClick();
        Host.idle(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        for (Intent next; (next = Host.nextStarted(detail)) != null; ) {
            assertNotEquals(AlbumSelectActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
