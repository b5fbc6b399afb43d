package org.brilaria.module;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.brilaria.module.jiguang.JPushWakedResultReceiver;
import org.brilaria.module.puekaw.PuekawReceiver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import defPackage.Host;
import story.presenter.cqy;

/** The keep-alive wake-ups report whether they came within 15 s of the app's start. */
@RunWith(RobolectricTestRunner.class)
public class WakeUpTest {

    private static Bundle wake(Class<?> receiver, Duration afterStart) {
        Application app = RuntimeEnvironment.getApplication();
        Host.idle(afterStart);
        app.sendBroadcast(new Intent().setClassName(app, receiver.getName()).putExtra("type", 2));
        Host.idle(Duration.ofMillis(50));
        synchronized (cqy.EVENTS) {
            for (int i = cqy.EVENTS.size() - 1; ; i--) {
                if ("security".equals(cqy.EVENTS.get(i)[0])) return (Bundle) cqy.EVENTS.get(i)[2];
            }
        }
    }

    @Test
    public void jpushWakeSoonAfterTheStartCounts() {
        Bundle event = wake(JPushWakedResultReceiver.class, Duration.ofSeconds(1));
        assertEquals("jpush_wake_up", event.getString("name_s"));
        assertEquals("1", event.getString("container_s"));
    }

    @Test
    public void geTuiWakeSoonAfterTheStartCounts() {
        Bundle event = wake(PuekawReceiver.class, Duration.ofSeconds(1));
        assertEquals("wake_up", event.getString("name_s"));
        assertEquals("1", event.getString("container_s"));
    }
}
