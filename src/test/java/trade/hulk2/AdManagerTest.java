package trade.hulk2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adstandin.StandInAds;
import com.garrilia.story.SplashAdActivityTest;
import story.server.ServerRule;

/** The hulk2 waterfall over the server's strategy "tiers": kw, then tx, and pl as the low-eCPM tier. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    @Rule
    public ServerRule server = new ServerRule();
    private String winner;
    private boolean finished;

    @After
    public void stopServer() {
        StandInAds.setNoFill(StandInAds.KWAD, false);
        StandInAds.setNoFill(StandInAds.GDT, false);
        StandInAds.setNoFill(StandInAds.PANGLE, false);
    }

    private void load() {
        Activity home = SplashAdActivityTest.startToHome().get();
        new AdManager() {
            @Override
            protected void onAdReady(MediationAd ad, AdManager mgr) {
                winner = ad.getThirdPartyAdPosId();
            }

            @Override
            protected void onLoadFinished(AdManager mgr) {
                finished = true;
            }
        }.load(home, "tiers");
        SplashAdActivityTest.idleUntil(() -> winner != null || finished);
    }

    @Test
    public void firstTierWins() {
        load();
        assertEquals("9000002", winner);
    }

    @Test
    public void aTierWithoutFillGivesWayToTheNext() {
        StandInAds.setNoFill(StandInAds.KWAD, true);
        load();
        assertEquals("tx-second", winner);
    }

    @Test
    public void theLowEcpmTierServesWhenTheMainTiersFail() {
        StandInAds.setNoFill(StandInAds.KWAD, true);
        StandInAds.setNoFill(StandInAds.GDT, true);
        load();
        assertEquals("pl-low", winner);
    }

    @Test
    public void noFillAnywhereFinishesWithoutAnAd() {
        StandInAds.setNoFill(StandInAds.KWAD, true);
        StandInAds.setNoFill(StandInAds.GDT, true);
        StandInAds.setNoFill(StandInAds.PANGLE, true);
        load();
        assertNull(winner);
        assertEquals(true, finished);
        assertEquals("500", SplashAdActivityTest.lastEvent(84029301).getString("result_code_s")); // the load-result report
    }
}
