/*
 * Checks that with the mock server stopped, "Make same video" on a template's detail page leads to
 * the loading dialog's network error, which is then closed, and that the album picker is never
 * started.
 */
package com.garrilia.story.fragment;

import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;

import com.garrilia.story.album.select.AlbumSelectActivity;
import com.garrilia.story.dialog.LoadingProgressDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import defPackage.Host;
import story.server.ServerRule;

/** The progress dialog that the template detail page shows while "Make same video" fetches the template's config. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailLoadingDialogTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void withTheServerGoneMakeSameVideoShowsTheLoadingDialogWithTheNetworkErrorAndItsCancelDismissesIt() {
        Activity detail = HomeTabs.detail();
        // The server stops only after the detail page is open, so only the config fetch meets the
        // dead server.
        server.get().stop();
        Host.tapOn(detail, "Make same video");
        Host.closeNetworkError(LoadingProgressDialog.class);
        // Walks every queued start, and none of them may be the album picker.
        for (Intent next; (next = Host.nextStarted(detail)) != null; ) {
            assertNotEquals(AlbumSelectActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
