/*
 * Checks that, for a user flagged as VIP, tapping the home page's VIP entrance shows the VIP tip
 * message and starts no other screen, and that OK then closes the tip.
 */
package com.garrilia.story.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import defPackage.Host;
import defPackage.MainActivity;
import com.garrilia.story.billing.bill.SubHelper;
import story.server.ServerRule;

/** The tip a VIP user gets from the home page's pro entrance in place of the purchase page. */
@RunWith(RobolectricTestRunner.class)
public class VipTipDialogTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void proEntranceTellsAVipUserAllIsUnlockedAndOkCloses() {
        MainActivity main = Host.startHome();
        // Drains the intents queued while the home screen started, so the null check below sees
        // only what the VIP tap starts.
        while (Host.nextStarted(main) != null) {
        }
        SubHelper.setVipInMem(true);
        try {
            Host.tapOn(main, "VIP");
            Host.idle(java.time.Duration.ofMillis(300));
        } finally {
            // The reset sits in finally so the in-memory VIP flag never carries into other tests,
            // even when the tap throws.
            SubHelper.setVipInMem(false);
        }
        String message = main.getString(cn.prime.story.android.R.string.vip_tip_message);
        assertTrue(Host.texts(main).contains(message));
        assertNull(Host.nextStarted(main));
        Host.tap(main, "OK");
        assertFalse(Host.texts(main).contains(message));
    }
}
