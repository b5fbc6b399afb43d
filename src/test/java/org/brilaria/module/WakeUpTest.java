/*
 * Sends each of the two wake-up broadcasts to its receiver a set time after start. It then reads
 * the "security" event that the receiver logs into the shared cqy.EVENTS list. The helper wake
 * lets the clock run, empties the list, notes how many security events there are, and returns the
 * first one that appears after the broadcast. Each test therefore sees only the event of its own
 * wake-up.
 */
package org.brilaria.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import java.util.ArrayList;
import java.util.List;

import defPackage.Host;
import story.presenter.cqy;

/** The keep-alive wake-ups report whether they came within 15 s of the app's start. */
@RunWith(RobolectricTestRunner.class)
public class WakeUpTest {

    private static Bundle wake(Class<?> receiver, Duration afterStart) {
        Application app = RuntimeEnvironment.getApplication();
        Host.idle(afterStart);
        synchronized (cqy.EVENTS) { // earlier tests' events: a full log (500) drops one per new one and does not grow
            cqy.EVENTS.clear();
        }
        // Counting first and then taking the event at that index skips anything logged between the
        // clear and the broadcast.
        int before = securityEvents().size();
        // The intent names the receiver class directly, so only that receiver gets it. Both
        // receivers are sent the same extra, type 2.
        app.sendBroadcast(new Intent().setClassName(app, receiver.getName()).putExtra("type", 2));
        assertTrue(Host.until(() -> securityEvents().size() > before));
        return securityEvents().get(before);
    }

    /**
     * Each event is an Object[] whose first slot is the event name and whose third is a Bundle of
     * values. The copy is made under the list's lock, so the list cannot change while it is being
     * iterated.
     */
    private static List<Bundle> securityEvents() {
        List<Bundle> events = new ArrayList<>();
        synchronized (cqy.EVENTS) {
            for (Object[] e : cqy.EVENTS) {
                if ("security".equals(e[0])) events.add((Bundle) e[2]);
            }
        }
        return events;
    }

    @Test
    public void jpushWakeSoonAfterTheStartCounts() {
        Bundle event = wake(JPushWakedResultReceiver.class, Duration.ofSeconds(1));
        assertEquals("jpush_wake_up", event.getString("name_s"));
        // A container_s of "1" is what a wake one second after start must report, well inside the
        // window.
        assertEquals("1", event.getString("container_s"));
    }

    @Test
    public void geTuiWakeSoonAfterTheStartCounts() {
        Bundle event = wake(PuekawReceiver.class, Duration.ofSeconds(1));
        assertEquals("wake_up", event.getString("name_s"));
        assertEquals("1", event.getString("container_s"));
    }
}
