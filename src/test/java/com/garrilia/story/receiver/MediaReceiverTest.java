package com.garrilia.story.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import java.time.Duration;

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

    @Before
    public void startHome() throws Exception {
        Host.startHome();
        app = RuntimeEnvironment.getApplication();
    }

    private Intent nextOpened() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void notifyActionPostsTheReminderAndItsTapOpensTheApp() throws Exception {
        app.sendBroadcast(new Intent("notification_notify_action"));
        Host.idle(Duration.ofMillis(200));
        Notification reminder = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("notification_media_update", reminder.getChannelId());
        reminder.contentIntent.send();
        Host.idle(Duration.ofMillis(200));
        assertEquals("0", nextOpened().getStringExtra("notify_from"));
    }

    @Test
    public void aNewPhotoInTheMediaStoreSendsTheCheckToMediaReceiver() {
        DeviceMedia.install();
        // the media store tells its observers of the insert
        app.getContentResolver().notifyChange(DeviceMedia.addImage(app, "Camera", "new.png"), null);
        Host.idle(Duration.ofMillis(200));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "notification_check_action".equals(i.getAction())
                && MediaReceiver.class.getName().equals(i.getComponent().getClassName())));
    }

    @Test
    public void clickActionOpensTheApp() {
        app.sendBroadcast(new Intent("notification_click_action").putExtra("notify_from", "1"));
        Host.idle(Duration.ofMillis(200));
        nextOpened();
    }
}
