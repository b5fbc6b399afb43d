/*
 * Tests the device status checker through its counters in the "dmsv_sp" preferences. A pass
 * through the splash must start one check, which stores the key "us" and a count of 1. A direct
 * call adds to the count only once the stored last-check time is more than a minute old.
 */
package dmsv.devicecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import defPackage.Host;

/** The device status check runs once the privacy policy is agreed to and keeps its result. */
@RunWith(RobolectricTestRunner.class)
public class DeviceStatusCheckerTest {

    @Test
    public void checkRunsAtStartAndStoresTheStatus() {
        Host.throughSplash();
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("dmsv_sp", 0);
        assertTrue(Host.until(() -> sp.contains("us")));
        assertEquals(1, sp.getInt("key_device_status_check_num", 0));
    }

    @Test
    public void checksComeAtMostOnceAMinute() {
        Application app = RuntimeEnvironment.getApplication();
        Host.throughSplash();
        SharedPreferences sp = app.getSharedPreferences("dmsv_sp", 0);
        DeviceStatusChecker checker = new DeviceStatusChecker(app, new StatusDispatcher());
        // This call comes right after the start-up check, inside the minute, so the count stays at
        // 1.
        checker.checkDeviceStatus(app);
        assertEquals(1, sp.getInt("key_device_status_check_num", 0));
        // Moving the last-check time back 61 s, past the 60 s gap, lets the next call count, so 1
        // becomes 2. commit writes synchronously, so the checker reads the new time.
        sp.edit().putLong("key_device_status_check_last_time", System.currentTimeMillis() - 61000).commit(); // a minute later
        checker.checkDeviceStatus(app);
        assertEquals(2, sp.getInt("key_device_status_check_num", 0));
    }
}
