/*
 * Drives the app from a cold start to the home screen through SplashAdActivityTest and Host. It
 * then judges ad behaviour by the last trade report for an ad kind and position, by views that
 * appear, and by listener callbacks. homeAfterSplash returns the home screen after a simulated
 * return from its splash ad, and backFrom replays such a return for any started intent. PrefsUtils
 * and SubHelper carry state between calls, and the in-memory VIP flag is reset after each test.
 */
package com.garrilia.story.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.garrilia.story.SplashAdActivity;
import com.garrilia.story.SplashAdActivityTest;
import com.garrilia.story.adapter.TemplateFeedAdapter;
import com.garrilia.story.android.R;
import com.garrilia.story.billing.bill.SubHelper;
import defPackage.Host;
import defPackage.MainActivity;
import story.presenter.PrefsUtils;
import story.presenter.cqy;
import story.server.ServerRule;

/** Interstitial, native and reward ads through their managers, the mediation and the SDKs, and their gates. */
@RunWith(RobolectricTestRunner.class)
public class AdWrapperTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * aVipUserGetsNoAd sets the in-memory VIP flag, and resetting it here keeps later tests from
     * starting as VIP.
     */
    @After
    public void stopServer() {
        SubHelper.setVipInMem(false);
    }

    /** the home screen of a cold start, back from its splash ad as it would come back */
    private static ActivityController<MainActivity> homeAfterSplash() {
        ActivityController<MainActivity> main = SplashAdActivityTest.startToHome();
        // The splash ad is the next activity MainActivity started for a result, and backFrom
        // answers its intent.
        Intent splash = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        backFrom(main, splash);
        return main;
    }

    /**
     * Replays a return from a started activity. The home screen is paused, stopped and restarted,
     * then receives RESULT_CANCELED with no data for the given intent. It is resumed, and the
     * looper then runs for a second of simulated time.
     */
    private static void backFrom(ActivityController<MainActivity> main, Intent started) {
        main.pause().stop().restart();
        shadowOf(main.get()).receiveResult(started, Activity.RESULT_CANCELED, null);
        main.resume();
        Host.idle(Duration.ofSeconds(1));
    }

    /**
     * Depth-first search, in child order, for the first RecyclerView whose adapter is a
     * TemplateFeedAdapter. It returns null when the tree holds none, which is the state the
     * callers' until-polls wait past.
     */
    private static RecyclerView feed(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof TemplateFeedAdapter) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = feed(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void theHomeScreenShowsTheSplashToHomeInterstitialOncePerDay() {
        ActivityController<MainActivity> main = homeAfterSplash();
        // Waits for the first interstitial report, then expects "200" and a stored splash-to-home
        // count of 1. A second return, from a SplashAdActivity intent with data set to true, must
        // then report "400", the outcome this test takes as the once-per-day limit.
        Host.until(() -> SplashAdActivityTest.lastTradeReport("I", "id_interstitial_splash_home") != null);
        assertEquals("200", SplashAdActivityTest.lastTradeReport("I", "id_interstitial_splash_home"));
        assertEquals(1, PrefsUtils.INSTANCE.getIntOrDefault("sp_key_splash_to_home_ad_count", 0));
        backFrom(main, new Intent(main.get(), SplashAdActivity.class).putExtra("data", true));
        assertEquals("400", SplashAdActivityTest.lastTradeReport("I", "id_interstitial_splash_home"));
    }

    @Test
    public void myStoriesShowANativeAd() {
        ActivityController<MainActivity> home = homeAfterSplash();
        MainActivity main = home.get();
        ((TabLayout) main.findViewById(R.id.tab_bottom)).getTabAt(2).select();
        // After the switch to tab index 2, the activity is paused and resumed before waiting for
        // fl_mine_ad to become visible and for the text "Ad" to appear.
        home.pause().resume();
        ViewGroup container = main.findViewById(R.id.fl_mine_ad);
        Host.until(() -> container.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(Host.texts(main).contains("Ad"));
    }

    @Test
    public void theHomeFeedShowsANativeAd() {
        MainActivity main = homeAfterSplash().get();
        ((TabLayout) main.findViewById(R.id.tab_bottom)).getTabAt(1).select();
        Host.until(() -> feed(main.getWindow().getDecorView()) != null);
        RecyclerView feed = feed(main.getWindow().getDecorView());
        // Scrolls to position 3 of the feed, then waits for a native report at id_native_ad_feed
        // and expects "200".
        feed.scrollToPosition(3);
        Host.until(() -> SplashAdActivityTest.lastTradeReport("N", "id_native_ad_feed") != null);
        assertEquals("200", SplashAdActivityTest.lastTradeReport("N", "id_native_ad_feed"));
    }

    @Test
    public void watchingARewardAdEarnsTheReward() {
        homeAfterSplash();
        // Callbacks are recorded in arrival order. Matching the exact list shown-then-earned
        // therefore also proves that no failed, skipped, started or closed callback had arrived by
        // then.
        List<String> heard = new ArrayList<>();
        RewardVideoAdManager manager = new RewardVideoAdManager();
        manager.setListener(new RewardVideoAdManager.RewardListener() {
            public void onRewardClosed() { heard.add("closed"); }
            public void onRewardEarned() { heard.add("earned"); }
            public void onRewardFailed() { heard.add("failed"); }
            public void onRewardShown() { heard.add("shown"); }
            public void onRewardSkipped() { heard.add("skipped"); }
            public void onRewardStarted() { heard.add("started"); }
        });
        manager.initAd("id_reward_ad_un_lock_pro", RewardAdUnitIds.holder.getRewardUnLockProId());
        Host.until(() -> heard.contains("earned"));
        assertEquals("200", SplashAdActivityTest.lastTradeReport("R", "id_reward_ad_un_lock_pro"));
        assertEquals(List.of("shown", "earned"), heard);
        synchronized (cqy.EVENTS) { // the mediation's ad-event report of the show
            assertTrue(cqy.EVENTS.stream().anyMatch(e -> (int) e[1] == 84082293
                    && "onAdStartShow".equals(((Bundle) e[2]).getString("action_s"))));
        }
    }

    @Test
    public void aVipUserGetsNoAd() {
        SubHelper.setVipInMem(true);
        MainActivity main = SplashAdActivityTest.startToHome().get();
        // Drains every activity the home screen started, and none may be the splash ad. The splash
        // and interstitial reports must then both equal the primary position's id.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(SplashAdActivity.class.getName(), started.getComponent().getClassName());
        }
        String vip = AdPosition.Companion.getPrimaryPosition().getId();
        assertEquals(vip, SplashAdActivityTest.lastTradeReport("S", "id_splash_id"));
        assertEquals(vip, SplashAdActivityTest.lastTradeReport("I", "id_interstitial_splash_home"));
    }

    @Test
    public void theDisAxFlagSwitchesAdsOff() {
        // With dis_ax stored as true before the start, the splash and splash-to-home interstitial
        // reports must both be "400".
        PrefsUtils.INSTANCE.put("dis_ax", true);
        SplashAdActivityTest.startToHome();
        assertEquals("400", SplashAdActivityTest.lastTradeReport("S", "id_splash_id"));
        assertEquals("400", SplashAdActivityTest.lastTradeReport("I", "id_interstitial_splash_home"));
    }
}
