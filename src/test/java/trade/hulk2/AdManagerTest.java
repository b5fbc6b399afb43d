package trade.hulk2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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

    @After
    public void answerAgain() {
        StandInAds.setNoAnswer(StandInAds.GDT, false);
        StandInAds.setNoFill(StandInAds.KWAD, false);
        StandInAds.setNoFill(StandInAds.GDT, false);
        StandInAds.setNoFill(StandInAds.PANGLE, false);
    }

    private WaterfallLoad load() {
        return WaterfallLoad.of(SplashAdActivityTest.startToHome().get(), "tiers");
    }

    @Test
    public void firstTierWins() {
        assertEquals("9000002", load().winner);
    }

    @Test
    public void aTierWithoutFillGivesWayToTheNext() {
        StandInAds.setNoFill(StandInAds.KWAD, true);
        assertEquals("tx-second", load().winner);
    }

    @Test
    public void theLowEcpmTierServesWhenTheMainTiersFail() {
        StandInAds.setNoFill(StandInAds.KWAD, true);
        StandInAds.setNoFill(StandInAds.GDT, true);
        assertEquals("pl-low", load().winner);
    }

    /** tx, the main waterfall's last tier, never answers: its 10 s timeout ends the main waterfall and the low tier serves */
    @Test
    public void aTierThatDoesNotAnswerTimesOut() {
        StandInAds.setNoFill(StandInAds.KWAD, true);
        StandInAds.setNoAnswer(StandInAds.GDT, true);
        assertEquals("pl-low", load().winner);
    }

    @Test
    public void noFillAnywhereFinishesWithoutAnAd() {
        StandInAds.setNoFill(StandInAds.KWAD, true);
        StandInAds.setNoFill(StandInAds.GDT, true);
        StandInAds.setNoFill(StandInAds.PANGLE, true);
        WaterfallLoad load = load();
        assertNull(load.winner);
        assertEquals(true, load.finished);
        assertEquals("500", SplashAdActivityTest.lastEvent(84029301).getString("result_code_s")); // the load-result report
    }

    /** the server lists no network for this position, so its strategy has no tier */
    @Test
    public void aStrategyWithoutTiersFinishesWithoutAnAd() {
        WaterfallLoad load = WaterfallLoad.of(SplashAdActivityTest.startToHome().get(), "unlisted");
        assertNull(load.winner);
        assertEquals(true, load.finished);
    }
}
