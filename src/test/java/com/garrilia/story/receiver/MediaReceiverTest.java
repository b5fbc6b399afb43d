/*
 * Checks the media reminder around MediaReceiver. A notify broadcast must post a notification on
 * the notification_media_update channel whose tap reopens the home screen. A change in the media
 * store must produce a check broadcast addressed to MediaReceiver, and a click broadcast must open
 * the app. Every test starts from the home screen launched in startHome, and nextOpened returns
 * the next MainActivity start.
 */
package com.garrilia.story.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.garrilia.story.fragment.HomeTabs;

import defPackage.DeviceMedia;
import defPackage.Host;
import defPackage.MainActivity;
import story.server.ServerRule;

/** The media reminder: the home screen registers MediaReceiver; its notification and its click open the app. */
@RunWith(RobolectricTestRunner.class)
public class MediaReceiverTest {
    @Rule
    public ServerRule server = new ServerRule();
    private Application app;
    private MainActivity main;

    @Before
    public void startHome() throws Exception {
        // Starting the home screen before each test puts the receiver in place before any
        // broadcast is sent.
        main = Host.startHome();
        app = RuntimeEnvironment.getApplication();
    }

    /** the home screen that the app opens next (after the splash ad that the home screen itself may start) */
    private Intent nextOpened() {
        return HomeTabs.started(main, MainActivity.class);
    }

    @Test
    public void notifyActionPostsTheReminderAndItsTapOpensTheApp() throws Exception {
        app.sendBroadcast(new Intent("notification_notify_action"));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The notification may be posted after the broadcast returns, so the test polls for id 0
        // before reading it.
        assertTrue(Host.until(() -> shadowOf(notifications).getNotification(0) != null));
        Notification reminder = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("notification_media_update", reminder.getChannelId());
        // Sending the content PendingIntent acts as the tap, and the home screen it opens must
        // carry notify_from set to 0.
        reminder.contentIntent.send();
        assertEquals("0", nextOpened().getStringExtra("notify_from"));
    }

    @Test
    public void aNewPhotoInTheMediaStoreSendsTheCheckToMediaReceiver() {
        DeviceMedia.install();
        // the media store tells its observers of the insert
        app.getContentResolver().notifyChange(DeviceMedia.addImage(app, "Camera", "new.png"), null);
        // The broadcast must both carry the check action and be addressed explicitly to
        // MediaReceiver's component.
        assertTrue(Host.until(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "notification_check_action".equals(i.getAction())
                && MediaReceiver.class.getName().equals(i.getComponent().getClassName()))));
    }

    @Test
    public void clickActionOpensTheApp() {
        // The test makes no assertion of its own and relies on nextOpened to find a MainActivity
        // start.
        app.sendBroadcast(new Intent("notification_click_action").putExtra("notify_from", "1"));
        nextOpened();
    }
}
