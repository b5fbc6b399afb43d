package defPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.prime.story.android.R;
import story.server.ServerRule;

/** The app's start: the privacy dialog of a first launch, the way on to the home screen, a later launch. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    private static Activity launchFromIcon() {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = Host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Host.idle(Duration.ofSeconds(6));
        return splash;
    }

    /** agrees to the privacy policy and pages through the guide; returns the intent that follows */
    private static Intent agreeAndFinishGuide(Activity splash) {
        Host.tap(splash, "Agree");
        Host.tap(splash, "Skip");
        Host.idle(Duration.ofSeconds(6));
        return Host.nextStarted(splash);
    }

    @Test
    public void firstLaunchAsksForPrivacyConsent() {
        Activity splash = launchFromIcon();
        assertTrue(Host.texts(splash).contains("Agree"));
        assertNull(Host.nextStarted(splash));
    }

    @Test
    public void agreeingLeadsThroughTheGuideToTheHomeScreen() {
        Intent main = agreeAndFinishGuide(launchFromIcon());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.hasExtra("flag_start"));
        assertTrue(main.hasExtra("delay_deepLink_action"));
    }

    @Test
    public void thePolicyLinkInTheDialogOpensThePolicyPage() {
        Activity splash = launchFromIcon();
        TextView content = Host.windows(splash).get(1).findViewById(R.id.tv_privacy_content);
        Spanned text = (Spanned) content.getText();
        int at = text.toString().indexOf("Privacy Policy");
        text.getSpans(at, at, ClickableSpan.class)[0].onClick(content);
        Intent page = Host.nextStarted(splash).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().endsWith("page/privacy.html"));
    }

    @Test
    public void cancellingLeavesTheApp() {
        Activity splash = launchFromIcon();
        Host.tap(splash, "Disagree and exit");
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchSkipsTheDialogAndTheGuide() {
        agreeAndFinishGuide(launchFromIcon());
        Activity again = launchFromIcon();
        assertFalse(Host.texts(again).contains("Agree"));
        Host.idle(Duration.ofSeconds(6));
        Intent main = Host.nextStarted(again);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }
}
