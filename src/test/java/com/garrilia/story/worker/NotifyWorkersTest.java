/*
 * Checks the reminder workers that the home screen queues with WorkManager. The app is started
 * fresh and the pinned tab is tapped so that a recommended template id is stored in preferences.
 * The queued work is then run at once instead of waiting for its time. startHome must run first
 * because it fills the app and notification shadow fields and the preferences that the reminders
 * read back. The run helper finds the one work item tagged with the worker's class name, starts it
 * by id through WorkManagerImpl, and waits for notification id 1.
 */
package com.garrilia.story.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import androidx.fragment.app.FragmentActivity;

import com.garrilia.story.bean.Story;
import com.garrilia.story.fragment.BaseStoryDetailFragment;
import com.garrilia.story.fragment.HomeTabs;
import com.garrilia.story.receiver.NotifyReceiver;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import defPackage.Host;
import defPackage.MainActivity;
import defPackage.NormalStoryDetailActivity;
import story.presenter.PrefsUtils;
import story.server.ServerRule;

/**
 * The keep-alive reminders that MainActivity queues through WorkManager (a day or more ahead): the
 * queued work is run as WorkManager would run it when its time comes.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyWorkersTest {
    @Rule
    public ServerRule server = new ServerRule();
    private Application app;
    private ShadowNotificationManager notifications;

    /** a new user's first start, with the recommended templates seen on the pinned tab */
    @Before
    public void startHome() throws Exception {
        MainActivity main = HomeTabs.start();
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // Waiting for the tab's label lets the tap land on a home screen that is already showing.
        // The later wait for the stored template id matters because the new-user test compares the
        // opened page against that value.
        assertTrue(Host.until(() -> Host.texts(main).contains("精选")));
        Host.tap(main, "精选");
        assertTrue(Host.until(() -> PrefsUtils.getString("sp_key_last_compile_template_id") != null));
    }

    /**
     * Fails unless exactly one work item carries the worker's class name as its tag, so a second
     * enqueue would show up here. get() blocks on the future that the query returns.
     */
    private WorkInfo queued(Class<?> worker) throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosByTag(worker.getName()).get();
        assertEquals(1, infos.size());
        return infos.get(0);
    }

    /** runs the queued work of the worker, and waits for the keep-alive notification it leads to */
    private Notification run(Class<?> worker) throws Exception {
        WorkInfo work = queued(worker);
        // The work must still be waiting to run; startWork then runs it by id, ahead of its
        // scheduled time.
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
        ((WorkManagerImpl) WorkManager.getInstance(app)).startWork(work.getId().toString());
        // The notification can arrive after startWork returns, so id 1 is polled for; both
        // reminders are expected to post under that id.
        assertTrue(Host.until(() -> notifications.getNotification(1) != null));
        return notifications.getNotification(1);
    }

    @Test
    public void newUserReminderOpensTheRecommendedTemplate() throws Exception {
        Notification keepAlive = run(NotifyNewUserWorker.class);
        assertEquals("notification_keep_live", keepAlive.getChannelId());
        // Sending the content intent does what a tap on the notification does. The resulting start
        // is recorded by the application shadow and must be a link whose path is /templateDetail.
        keepAlive.contentIntent.send();
        assertTrue(Host.until(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("/templateDetail", opened.getData().getPath());
        Intent detail = Host.nextStarted(Host.launch(opened)); // the link's page, over the home screen
        assertEquals(NormalStoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(PrefsUtils.getString("sp_key_last_compile_template_id"), detail.getStringExtra("templateId"));
        FragmentActivity page = Host.launch(detail);
        BaseStoryDetailFragment shown = (BaseStoryDetailFragment) page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BaseStoryDetailFragment).findFirst().get();
        // The detail page fills its adapter later, so it is polled until it has items. The first
        // item's name must then equal the template name stored during setup.
        assertTrue(Host.until(() -> shown.getStoryAdapter() != null && shown.getStoryAdapter().getItemCount() > 0));
        assertEquals(PrefsUtils.getString("sp_key_last_compile_template_name"), ((Story) shown.getStoryAdapter().getItem(0)).getName());
    }

    @Test
    public void diaryReminderPostsAndQueuesTheNextOne() throws Exception {
        // The first work's id is kept to show that the unique work named "notify" queued after the
        // run is a new item, not the same one still waiting.
        String first = queued(NotifyDiaryWorker.class).getId().toString();
        run(NotifyDiaryWorker.class);
        ShadowBroadcastReceiver receiver = shadowOf(NotifyReceiver.Companion.getInstance());
        assertTrue(receiver.wentAsync()); // the broadcast is held while the picture loads, and let go after
        // The pending result's future completes once finish() is called on it, so its being done
        // shows the broadcast was released.
        assertTrue(Host.until(() -> ((ShadowBroadcastPendingResult) Shadow.extract(receiver.getOriginalPendingResult())).getFuture().isDone()));
        assertTrue(Host.until(() -> {
            try {
                List<WorkInfo> next = WorkManager.getInstance(app).getWorkInfosForUniqueWork("notify").get();
                return next.size() == 1 && next.get(0).getState() == WorkInfo.State.ENQUEUED;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        assertNotEquals(first, WorkManager.getInstance(app).getWorkInfosForUniqueWork("notify").get().get(0).getId().toString());
    }
}
