package story.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.garrilia.story.SplashAdActivityTest;
import defPackage.Host;
import defPackage.MainActivity;
import story.server.ServerRule;
import trade.hulk2.WaterfallLoad;

/** User layering: the cloud's layering rules and user-group mapping, and the layer a shown ad gives. */
@RunWith(RobolectricTestRunner.class)
public class LayeredRuleMatcherTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** a splash ad of eCPM 120 puts the user in layer 100, whose splash loads from the mapped position "tiers" */
    @Test
    public void theShownAdsLayerMapsTheNextLoad() {
        ActivityController<MainActivity> main = SplashAdActivityTest.startToHome();
        Host.until(() -> SwitchFacade.getCacheFile("user_group_mapping.json").exists()
                && SwitchFacade.getCacheFile("cloud_attribute.prop").exists());
        Activity ad = Host.launch(shadowOf(main.get()).getNextStartedActivityForResult().intent);
        Host.until(() -> Host.texts(ad).contains("Ad"));
        assertEquals(100, SplashAdActivityTest.lastEvent(84029557).getInt("cpm_rank_l")); // the display report
        assertEquals("9000002", WaterfallLoad.of(main.get(), "YOUR_SPLASH_AD_ID").winner);
        Host.until(() -> "tiers".equals(SplashAdActivityTest.lastEvent(84029301).getString("map_adpos_id_s")));
        Bundle loaded = SplashAdActivityTest.lastEvent(84029301); // the load-result report
        assertEquals("YOUR_SPLASH_AD_ID", loaded.getString("adpos_id_s"));
        assertEquals("200", loaded.getString("result_code_s"));
    }
}
