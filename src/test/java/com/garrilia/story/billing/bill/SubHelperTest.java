/*
 * Checks SubHelper's VIP answers against values the test writes into PrefsUtils, and checks that
 * VipHelperKt refuses rights whose signature does not hold.
 */
package com.garrilia.story.billing.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import story.presenter.PrefsUtils;

/** The VIP rules; rights are set by the tests' own calls, as the server replacement grants none. */
@RunWith(RobolectricTestRunner.class)
public class SubHelperTest {

    /**
     * Stores status and end time, then calls updateVipState so SubHelper recomputes from them
     * before the next assertion.
     */
    private static void storeRights(int status, long endTime) {
        PrefsUtils.put("key_vip_status", status);
        PrefsUtils.put("key_vip_end_time", endTime);
        SubHelper.updateVipState();
    }

    @Test
    public void subscriptionCountsUntilItsEndTime() {
        assertFalse(SubHelper.isVip());
        assertEquals("0", SubHelper.getUserLevel());
        // Status 1 with an end a minute ahead gives remove-ad VIP, no in-app and level "2". An end
        // 1 ms in the past gives no VIP. An end of 0 counts as in-app.
        storeRights(1, System.currentTimeMillis() + 60_000L);
        assertTrue(SubHelper.isRemoveAdVip());
        assertFalse(SubHelper.hasInApp());
        assertEquals("2", SubHelper.getUserLevel());
        storeRights(1, System.currentTimeMillis() - 1L);
        assertFalse(SubHelper.isVip());
        storeRights(1, 0L);
        assertTrue(SubHelper.hasInApp());
    }

    @Test
    public void awardUnlocksTemplatesButKeepsAds() {
        // A year in milliseconds, 365 × 86,400,000 = 31,536,000,000, stored under the award key,
        // gives level "1": VIP, but without ad removal and without the H5 VIP.
        PrefsUtils.put("halloween_activity_vip_total_time", 365L * 24 * 60 * 60 * 1000);
        assertTrue(SubHelper.isVip());
        assertFalse(SubHelper.isRemoveAdVip());
        assertFalse(SubHelper.isNormalVipForH5());
        assertEquals("1", SubHelper.getUserLevel());
    }

    @Test
    public void rightsWithoutValidSignatureRefused() {
        // An empty signature and a non-empty one must both decrypt to null.
        assertNull(VipHelperKt.decryptRightAndInterests(new VipInterests(System.currentTimeMillis(), "", 1, 0L)));
        assertNull(VipHelperKt.decryptRightAndInterests(new VipInterests(System.currentTimeMillis(), "c2lnbmVk", 1, 0L)));
    }
}
