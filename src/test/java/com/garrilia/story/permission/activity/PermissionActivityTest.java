/*
 * Drives the storage permission flow from the Edit tab. Tapping a tile starts PermissionActivity
 * for a result, that screen shows a dialog and starts PermissionProxyActivity, and the permissions
 * the proxy requests are answered by hand. askFromTheEditTab runs this chain and returns the
 * permission screen. The tests then check that a grant closes the screen with RESULT_OK and that
 * the dialog lists at least one permission.
 */
package com.garrilia.story.permission.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.prime.story.android.R;
import defPackage.Host;
import defPackage.MainActivity;
import defPackage.PermissionProxyActivity;
import story.server.ServerRule;

/** The storage permission screen that an Edit tile opens, and its request through the permission proxy. */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** taps a tile that needs storage and answers the system's question; returns the permission screen */
    private static Activity askFromTheEditTab(boolean grant) {
        MainActivity main = Host.startHome();
        // Tab 0 of the bottom bar is opened because it holds the One-tap video tile that is tapped
        // below.
        main.<TabLayout>findViewById(R.id.tab_bottom).getTabAt(0).view.performClick();
        Host.idle(Duration.ofMillis(600));
        // Drains any for-result starts queued while the home screen opened, so the next one read
        // belongs to the tile tap.
        while (Host.nextStartedForResult(main) != null) {
        }
        Host.tap(main, "One-tap video");
        Intent ask = Host.nextStartedForResult(main);
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        Activity screen = Host.launch(ask);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must already be showing right after the permission screen launches.
        assertTrue(dialog.isShowing());
        Intent proxy = Host.nextStarted(screen);
        assertEquals(PermissionProxyActivity.class.getName(), proxy.getComponent().getClassName());
        Activity system = Host.launch(proxy);
        // The permissions actually requested by the proxy are read back, so the answer matches
        // them in count and order.
        String[] asked = shadowOf(system).getLastRequestedPermission().requestedPermissions;
        // On a grant, the shadow application also records the permissions, so the app's own
        // permission checks agree with the result sent below. A denial leaves that state as it
        // was.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        int[] results = new int[asked.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The result is delivered directly with request code 0 and one entry per asked permission,
        // either all granted or all denied.
        system.onRequestPermissionsResult(0, asked, results);
        Host.idle(Duration.ofMillis(300));
        return screen;
    }

    @Test
    public void grantedStorageClosesTheScreenWithOk() {
        Activity screen = askFromTheEditTab(true);
        // After a grant, the dialog must be gone and the screen must be finishing with RESULT_OK.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void theDialogListsWhatItAsksFor() {
        askFromTheEditTab(true);
        // The latest dialog is inspected even though the grant dismissed it, and its permission
        // list must hold at least one row.
        assertTrue(ShadowDialog.getLatestDialog().<ViewGroup>findViewById(R.id.layout_permission_list).getChildCount() > 0);
    }
}
