package com.garrilia.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import adstandin.StandInAds;
import defPackage.Host;
import defPackage.MainActivity;
import story.presenter.cqy;
import story.server.ServerRule;

/** The splash ad: opened by the home screen on a cold start and on a warm return, shown or timed out, reported. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @After
    public void stopServer() {
        StandInAds.setNoFill(StandInAds.KWAD, false);
        StandInAds.setNoFill(StandInAds.GDT, false);
        StandInAds.setNoAnswer(StandInAds.GDT, false);
    }

    /** from the launcher (through the privacy dialog and the guide on a first launch) to the home screen */
    public static ActivityController<MainActivity> startToHome() {
        synchronized (cqy.EVENTS) {
            cqy.EVENTS.clear();
        }
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = Host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Host.idle(Duration.ofSeconds(6));
        if (Host.texts(splash).contains("Agree")) {
            Host.tap(splash, "Agree");
            Host.tap(splash, "Skip");
        }
        Host.idle(Duration.ofSeconds(6));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, Host.nextStarted(splash)).setup();
        Host.idle(Duration.ofSeconds(1));
        return main;
    }

    /** the last trade report of the given type and container, as its result code */
    public static String lastTradeReport(String type, String container) {
        String code = null;
        synchronized (cqy.EVENTS) {
            for (Object[] e : cqy.EVENTS) {
                Bundle b = (Bundle) e[2];
                if ("ad_inventory".equals(b.getString("name_s")) && type.equals(b.getString("type_s"))
                        && container.equals(b.getString("container_s"))) code = b.getString("result_code_s");
            }
        }
        return code;
    }

    /** the last statistics event of the given id that the ad SDK sent, or null */
    public static Bundle lastEvent(int eventId) {
        Bundle last = null;
        synchronized (cqy.EVENTS) {
            for (Object[] e : cqy.EVENTS) {
                if ((int) e[1] == eventId) last = (Bundle) e[2];
            }
        }
        return last;
    }

    @Test
    public void coldStartShowsTheSplashAd() {
        MainActivity main = startToHome().get();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SplashAdActivity.class.getName(), intent.getComponent().getClassName());
        Activity ad = Host.launch(intent);
        Host.until(() -> Host.texts(ad).contains("Ad"));
        assertEquals("200", lastTradeReport("S", "id_splash_id"));
        Host.idle(Duration.ofSeconds(4));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void noFillEndsTheSplashAdAtOnce() {
        StandInAds.setNoFill(StandInAds.KWAD, true);
        StandInAds.setNoFill(StandInAds.GDT, true);
        MainActivity main = startToHome().get();
        Activity ad = Host.launch(shadowOf(main).getNextStartedActivityForResult().intent);
        Host.until(ad::isFinishing);
        assertEquals("402", lastTradeReport("S", "id_splash_id"));
        assertTrue(!Host.texts(ad).contains("Ad"));
    }

    @Test
    public void sevenSecondsWithoutAnAdEndTheSplashAd() {
        StandInAds.setNoFill(StandInAds.KWAD, true);
        StandInAds.setNoAnswer(StandInAds.GDT, true);
        MainActivity main = startToHome().get();
        // the splash load begun at the start ends at its tier's 10 s timeout; the ad screen's own load starts after it
        assertTrue(Host.until(() -> lastEvent(84029301) != null && "YOUR_SPLASH_AD_ID".equals(lastEvent(84029301).getString("adpos_id_s"))));
        // frames follow the clock: the home screen's banner animations, once its loading lands, must not move it past 6 s
        ShadowChoreographer.setPaused(true);
        Activity ad = Host.launch(shadowOf(main).getNextStartedActivityForResult().intent);
        Host.idle(Duration.ofSeconds(6));
        assertTrue(!ad.isFinishing());
        Host.idle(Duration.ofSeconds(1));
        assertTrue(ad.isFinishing());
        assertEquals("402", lastTradeReport("S", "id_splash_id"));
    }

    @Test
    public void warmReturnAfterThreeSecondsOpensTheSplashAd() {
        ActivityController<MainActivity> main = startToHome();
        shadowOf(main.get()).getNextStartedActivityForResult();
        main.pause().stop();
        Host.idle(Duration.ofSeconds(4));
        main.restart().resume();
        Intent next = Host.nextStarted(main.get());
        assertEquals(SplashAdActivity.class.getName(), next.getComponent().getClassName());
    }
}
