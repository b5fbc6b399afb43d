/*
 * Tests the home screen under Robolectric, driving it through Host. Each test either takes a first
 * start through the splash (Host.startHome) or launches MainActivity straight from an intent
 * (home, withDeepLink). It then checks pager pages, marked tabs, dialogs, toasts, started intents,
 * registered receivers and scheduled work. The ServerRule serves update.prop to every test.
 * SubHelper's VIP flag and PrefsUtils are process-wide singletons, so tests that set the VIP flag
 * reset it in a finally block.
 */
package defPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import cn.prime.story.android.R;
import story.presenter.EntryType;
import story.presenter.ViekaShareAppInfo;
import com.garrilia.story.billing.bill.SubHelper;
import story.presenter.PrefsUtils;
import com.garrilia.story.dialog.RateStarDialog;
import story.server.ServerRule;

/** The home screen: its tabs, the back key, and the work it starts with. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** the cloud's update.prop offers the version that is installed */
    @Rule
    public ServerRule server = ServerRule.withCloudFile("update.prop", "version_code=1001\n");

    /**
     * Skips the splash and lets two seconds of main-looper time pass, so work the start posts has
     * run before the caller looks; used for later starts and for intent-driven launches.
     */
    private static MainActivity home(Intent intent) {
        MainActivity main = Host.launch(intent);
        Host.idle(Duration.ofSeconds(2));
        return main;
    }

    /**
     * The deep-link action travels as an int extra, and the optional key's value always as a
     * String; deepLinkActionsOpenTheirScreens expects "42" to reach the started intent as the long
     * 42.
     */
    private static MainActivity withDeepLink(int action, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("deepLink_action", action);
        if (key != null) intent.putExtra(key, value);
        return home(intent);
    }

    /** the tab's picture (its worded placeholder) */
    private static android.widget.ImageView icon(TabLayout tabs, int position) {
        return tabs.getTabAt(position).getCustomView().findViewById(R.id.img_icon);
    }

    /** only the tab at the position is marked: its picture shows its selected state, the others their plain one */
    private static void marked(TabLayout tabs, int position) {
        // Expects index 0 of each tab's StateListDrawable for the marked tab and index 1 for the
        // rest; for example, marked(tabs, 2) wants 1, 1, 0 for tabs 0 to 2.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            android.graphics.drawable.StateListDrawable picture = (android.graphics.drawable.StateListDrawable) icon(tabs, i).getDrawable();
            // findStateDrawableIndex picks the first entry whose state set matches the icon's
            // current drawable state, so a wrong selected state shows up as the wrong index.
            assertEquals("tab " + i, i == position ? 0 : 1, picture.findStateDrawableIndex(icon(tabs, i).getDrawableState()));
        }
    }

    @Test
    public void opensOnTemplatesAndSwitchesTabs() {
        MainActivity main = Host.startHome();
        ViewPager pager = main.findViewById(R.id.viewpager_content);
        TabLayout tabs = main.findViewById(R.id.tab_bottom);
        // A first start opens on page 1 of the three tabs.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, tabs.getTabCount());
        marked(tabs, 1);
        // Sends real touch events to the tab's centre instead of selecting it in code, so the
        // tab's own touch handling moves the pager; the 500 ms idle lets the page change settle.
        Host.tapAt(tabs.getTabAt(2).view);
        Host.idle(Duration.ofMillis(500));
        assertEquals(2, pager.getCurrentItem());
        assertTrue(Host.texts(main).contains("My stories"));
        marked(tabs, 2);
        Host.tapAt(tabs.getTabAt(0).view);
        Host.idle(Duration.ofMillis(500));
        assertEquals(0, pager.getCurrentItem());
        marked(tabs, 0);

        // Each visibility check waits one second of looper time, so a change that is posted or
        // animated on the main looper has finished.
        main.setTabBarVisible(false);
        Host.idle(Duration.ofSeconds(1));
        assertEquals(View.GONE, tabs.getVisibility());
        main.setTabBarVisible(true);
        Host.idle(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, tabs.getVisibility());
    }

    /** the shown guide bubble "Tap here to start" lies whole on the screen, beside the view it points at: over it or under it */
    private static View guideBubbleBeside(MainActivity main, View target) {
        // A one-element array lets the lambda below keep the view it found, since a lambda cannot
        // assign a local.
        android.widget.TextView[] shown = new android.widget.TextView[1];
        // Waits until the tip exists and its parent, the bubble, lies whole inside its window.
        assertTrue(Host.until(() -> (shown[0] = main.findViewById(R.id.tv_guide_tip)) != null && Host.onScreen((View) shown[0].getParent())));
        Host.report(main);
        android.widget.TextView tip = shown[0];
        assertEquals("Tap here to start", tip.getText().toString());
        android.graphics.Rect bubble = Host.bounds((View) tip.getParent()), to = Host.bounds(target);
        // near is the larger of the tip's and the target's heights. For example, a 40 px tip and a
        // 60 px target give 60, so a bubble whose bottom is at 500 over a target whose top is at
        // 540 (a gap of 40) passes.
        int arrow = Host.bounds(main.findViewById(R.id.qu)).centerX(), near = Math.max(tip.getHeight(), to.height());
        // The bubble must sit entirely above or entirely below the target within that gap, and the
        // qu view's horizontal centre must fall strictly between the target's left and right
        // edges.
        assertTrue(bubble + " by " + to, (bubble.bottom <= to.top && to.top - bubble.bottom < near || bubble.top >= to.bottom && bubble.top - to.bottom < near)
                && arrow > to.left && arrow < to.right);
        return tip;
    }

    /**
     * a new user's later start, as a member (a payment went through): the guide's bubble shows whole, over the Edit tab it
     * points at, and a tap on it opens the tab, whose own guide's bubble shows whole under its tiles and closes at a tap; the
     * Templates tab, tapped, shows the member's VIP word, which opens the member's page
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aLaterStartGuidesToTheEditTabAndShowsAMemberTheVipWord() {
        // The first start happens here, so the launch below counts as a later start.
        MainActivity first = com.garrilia.story.fragment.HomeTabs.start();
        com.garrilia.story.fragment.HomeTabs.feed(first);
        // The VIP flag lives in a singleton; the finally block clears it so later tests start as
        // non-members.
        SubHelper.INSTANCE.setVipInMem(true);
        try {
            MainActivity main = home(new Intent(first, MainActivity.class));
            TabLayout tabs = main.findViewById(R.id.tab_bottom);
            Host.tapAt(guideBubbleBeside(main, icon(tabs, 0)));
            assertEquals(0, main.<ViewPager>findViewById(R.id.viewpager_content).getCurrentItem());
            marked(tabs, 0);
            // After the Edit tab opens, a second bubble must lie beside layout_edit_items.
            View tip = guideBubbleBeside(main, main.findViewById(R.id.layout_edit_items));
            Host.tapAt(tip);
            // The tap removes the tip from its window, not just hides it.
            assertFalse(tip.isAttachedToWindow());

            Host.tapAt(tabs.getTabAt(1).view);
            marked(tabs, 1);
            View logo = main.findViewById(R.id.iv_vieka_logo);
            assertTrue(Host.until(() -> Host.onScreen(logo)));
            Host.report(main);
            Host.idle(Duration.ofSeconds(1)); // a person looks before the next tap (the click guard drops taps within half a second)
            Host.tapAt(logo);
            assertTrue(Host.until(() -> Host.texts(main).contains(main.getString(R.string.vip_tip_message))));
        } finally {
            SubHelper.INSTANCE.setVipInMem(false);
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = Host.startHome();
        // a press first closes a guide that shows (the main and the template guide may both show)
        for (int i = 0; i < 3 && ShadowToast.getTextOfLatestToast() == null; i++) main.onBackPressed();
        // Up to three presses, stopping at the first toast; the earlier presses only close guides,
        // and the press that shows the toast does not finish the activity.
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.cz), ShadowToast.getTextOfLatestToast());
        // A second press with no idle in between falls within the two seconds and finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void firstStartShowsTheSplashAdThenTheInterstitial() {
        MainActivity main = Host.startHome();
        // The splash ad is started for a result with request code 112; the ad count stays at 0
        // until a result comes back.
        ShadowActivity.IntentForResult splashAd = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(com.garrilia.story.SplashAdActivity.class.getName(), splashAd.intent.getComponent().getClassName());
        assertEquals(112, splashAd.requestCode);
        assertEquals(0, PrefsUtils.INSTANCE.getIntOrDefault("sp_key_splash_to_home_ad_count", 0));
        // Returning RESULT_OK leads to the interstitial; Host.until also sleeps in real time, so
        // the count can rise from work off the main thread, and it must then be exactly 1.
        shadowOf(main).receiveResult(splashAd.intent, Activity.RESULT_OK, null);
        Host.until(() -> PrefsUtils.INSTANCE.getIntOrDefault("sp_key_splash_to_home_ad_count", 0) > 0);
        assertEquals(1, PrefsUtils.INSTANCE.getIntOrDefault("sp_key_splash_to_home_ad_count", 0));
    }

    @Test
    public void startSetsUpTheReminders() throws Exception {
        MainActivity main = Host.startHome();
        Context app = RuntimeEnvironment.getApplication();
        // get() blocks on WorkManager's future; exactly one work item may exist under the unique
        // name "notify".
        List<WorkInfo> diary = WorkManager.getInstance(app).getWorkInfosForUniqueWork("notify").get();
        assertEquals(1, diary.size());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The next alarm scheduled after start repeats every half day.
        assertEquals(AlarmManager.INTERVAL_HALF_DAY, shadowOf(alarms).getNextScheduledAlarm().interval);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.broadcastReceiver instanceof com.garrilia.story.receiver.MediaReceiver));
        assertNotNull(main);
    }

    /** the home screen's watch on new photos: its own receiver (beside the manifest's) and an image-store observer while it lives, none once it is closed */
    @Test
    public void aClosedHomeScreenStopsWatchingForNewPhotos() {
        // Counts MediaReceiver instances registered on the application; observers counts
        // MediaContentObserver instances watching the external image store.
        java.util.function.IntSupplier receivers = () -> (int) shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver instanceof com.garrilia.story.receiver.MediaReceiver).count();
        java.util.function.IntSupplier observers = () -> (int) shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .getContentObservers(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI).stream()
                .filter(o -> o instanceof story.presenter.MediaContentObserver).count();
        // The baseline is taken before any launch, so the home screen's own receiver shows as
        // exactly one more.
        int manifest = receivers.getAsInt();
        Host.startHome();
        assertEquals(manifest + 1, receivers.getAsInt());
        assertEquals(1, observers.getAsInt());
        // Destroying the launched activities must unregister both the receiver and the observer.
        Host.closeAll();
        assertEquals(manifest, receivers.getAsInt());
        assertEquals(0, observers.getAsInt());
    }

    /** the start's update check, once the cloud's update.prop is in, says nothing when it offers the installed version */
    @Test
    public void startSaysNothingWhenTheVersionIsCurrent() {
        MainActivity first = Host.startHome();
        // Waits until the first start has saved the served update.prop to the files directory, so
        // the next start's check has the file to read.
        assertTrue(Host.until(() -> new java.io.File(first.getFilesDir(), "update.prop").exists()));
        MainActivity main = home(new Intent(first, MainActivity.class));
        // Waits until no receiver listens for ACTION_STATUS any more; only then does the absence
        // of a dialog or toast show that the check has ended quietly.
        assertTrue(Host.until(() -> shadowOf(main.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.intentFilter.hasAction(story.presenter.SwitchBroadcasts.ACTION_STATUS))));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof android.app.AlertDialog && d.isShowing()));
        assertFalse(ShadowToast.showedToast("You are using the latest version"));
    }

    @Test
    public void entranceShowsFromTheSecondStartTheRewardBoxOrAnInstalledAppsFollowIcon() {
        MainActivity main = Host.startHome();
        assertEquals(View.GONE, main.findViewById(R.id.iv_reward).getVisibility());
        // Each launch here is a later start; the first start above hid the reward box.
        MainActivity second = Host.launch(new Intent(main, MainActivity.class));
        Host.idle(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, second.findViewById(R.id.iv_reward).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.iv_follow).getVisibility());

        // Installs a package named like the share preset, so the third start finds an installed
        // app to follow.
        PackageInfo tiktok = new PackageInfo();
        tiktok.packageName = ViekaShareAppInfo.Presets.tiktok().getPackageName();
        tiktok.applicationInfo = new ApplicationInfo();
        tiktok.applicationInfo.packageName = tiktok.packageName;
        shadowOf(main.getPackageManager()).installPackage(tiktok);
        SubHelper.INSTANCE.setVipInMem(true); // a VIP has no reward box
        try {
            MainActivity third = Host.launch(new Intent(main, MainActivity.class));
            Host.idle(Duration.ofSeconds(2));
            assertEquals(View.GONE, third.findViewById(R.id.iv_reward).getVisibility());
            assertEquals(View.VISIBLE, third.findViewById(R.id.iv_follow).getVisibility());
        } finally {
            SubHelper.INSTANCE.setVipInMem(false);
        }
    }

    /** returns from a template to the home screen and gives the rating dialog that shows the stars */
    private static RateStarDialog rateAfterATemplate(MainActivity main, int stars) {
        // A new intent with from_type TEMPLATE_DETAIL stands for a return from a template; after
        // three seconds the latest dialog must be the rating dialog, showing.
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("from_type", EntryType.TEMPLATE_DETAIL.ordinal()));
        Host.idle(Duration.ofSeconds(3));
        RateStarDialog dialog = (RateStarDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The rating bar's children are its stars, counted from 0, so 2 stars taps child 1 and 5
        // stars taps child 4.
        Host.tapAt(dialog.<ViewGroup>findViewById(R.id.rating_bar).getChildAt(stars - 1));
        Host.tapAt(dialog.findViewById(R.id.tv_rate_submit));
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void fewStarsLeadToFeedbackAndTheDialogAsksOnce() {
        MainActivity main = Host.startHome();
        RateStarDialog dialog = rateAfterATemplate(main, 2);
        assertEquals(WebViewActivity.class.getName(), Host.nextStarted(main).getComponent().getClassName());
        // A second return from a template must not bring up a new dialog: the latest dialog is
        // still the first one.
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("from_type", EntryType.TEMPLATE_DETAIL.ordinal()));
        Host.idle(Duration.ofSeconds(1));
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void fiveStarsLeadToTheStore() {
        MainActivity main = Host.startHome();
        // Empties the queue of started intents, so the next intent read is the one the rating
        // started.
        while (Host.nextStarted(main) != null) {
        }
        rateAfterATemplate(main, 5);
        Intent chooser = Host.nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the store intent in EXTRA_INTENT, and that intent's data must use
        // the market scheme.
        Intent store = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("market", store.getData().getScheme());
    }

    @Test
    public void deepLinkActionsOpenTheirScreens() {
        // Action 3 opens TopicActivity and passes the id on as a long.
        Intent topic = Host.nextStarted(withDeepLink(3, "topicId", "42"));
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(42L, topic.getLongExtra("topicId", 0));

        Intent subs = Host.nextStarted(withDeepLink(4, null, null));
        assertEquals(SubscriptionH5Activity.class.getName(), subs.getComponent().getClassName());

        // Action 1 with a category stays on the home screen at page 1 and starts nothing.
        MainActivity category = withDeepLink(1, "categoryId", "7");
        assertEquals(1, category.<ViewPager>findViewById(R.id.viewpager_content).getCurrentItem());
        assertEquals(null, Host.nextStarted(category));

        // Action 0 carries no key and starts the splash ad.
        Intent plain = Host.nextStarted(withDeepLink(0, null, null));
        assertEquals(com.garrilia.story.SplashAdActivity.class.getName(), plain.getComponent().getClassName());
    }

    @Test
    public void delayedLinkFromTheSplashOpensOnResume() {
        // delay_interstitial=false is the only part by which this link differs from the next
        // test's.
        assertDelayedLinkOpens("xapplink://cn.prime.story.android/topic?topicId=5&delay_interstitial=false");
    }

    @Test
    public void delayedLinkAskingForTheInterstitialStillOpens() {
        assertDelayedLinkOpens("xapplink://cn.prime.story.android/topic?topicId=5");
    }

    /** The home screen started with a delayed link from the splash opens the link's page. */
    private void assertDelayedLinkOpens(String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("delay_deepLink_action", link);
        MainActivity main = home(intent);
        Intent next;
        // Skips started intents until one for DeepLinkActivity comes; if the queue runs out, next
        // is null and the assertion below fails.
        while ((next = Host.nextStarted(main)) != null && !next.getComponent().getClassName().equals(DeepLinkActivity.class.getName())) {
        }
        assertNotNull(next);
        // The link's path reaches DeepLinkActivity as the intent's data.
        assertEquals("/topic", next.getData().getPath());
    }
}
