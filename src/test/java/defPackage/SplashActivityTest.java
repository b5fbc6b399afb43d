/*
 * Launches the app by its launcher intent and idles six seconds before each check. The tests cover
 * the first launch's privacy dialog, the guide's three titled pages and the transition after them,
 * the policy link, declining, and a later launch that skips consent. agreeAndFinishGuide is the
 * consent path two tests share; it returns whatever the splash screen starts next.
 */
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.prime.story.android.R;
import story.server.ServerRule;

/** The app's start: the privacy dialog of a first launch, the way on to the home screen, a later launch. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The launcher intent resolves to the package's launch activity; six seconds let it reach the
     * privacy dialog, or the home screen once consent is stored.
     */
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
        // Skip leaves the guide at once; after six more seconds the splash has started its next
        // screen, which callers check.
        return Host.nextStarted(splash);
    }

    @Test
    public void firstLaunchAsksForPrivacyConsent() {
        Activity splash = launchFromIcon();
        assertTrue(Host.texts(splash).contains("Agree"));
        // Without consent the splash starts nothing.
        assertNull(Host.nextStarted(splash));
    }

    @Test
    public void agreeingLeadsThroughTheGuideToTheHomeScreen() {
        Intent main = agreeAndFinishGuide(launchFromIcon());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The home intent must carry both the flag_start and delay_deepLink_action extras.
        assertTrue(main.hasExtra("flag_start"));
        assertTrue(main.hasExtra("delay_deepLink_action"));
    }

    @Test
    public void theGuideShowsOneTitleAPageThenTheTransitionOverIt() {
        Activity splash = launchFromIcon();
        Host.tap(splash, "Agree");
        View strip = splash.findViewById(R.id.dynamic_hor_title);
        // Each title must be the only one filling the strip before the guide button moves on;
        // after the third, the transition view must appear.
        for (String title : new String[]{"Make a story in one tap", "Hundreds of templates", "Share with your friends"}) {
            assertTrue(title, Host.until(() -> title.equals(shownTitle(strip))));
            splash.findViewById(R.id.guide_btn).performClick();
        }
        View transition = splash.findViewById(R.id.transition_View);
        ViewGroup screen = (ViewGroup) transition.getParent();
        assertTrue(Host.until(() -> transition.getVisibility() == View.VISIBLE));
        // A higher child index is drawn later, so the transition lies over the guide container.
        assertTrue(screen.indexOfChild(transition) > screen.indexOfChild(splash.findViewById(R.id.fl_guide_container))); // drawn over the guide
    }

    /** the one title that fills the strip (within a tenth of its width: the swipe's last step rounds), or null */
    private static String shownTitle(View strip) {
        HorizontalScrollView scroll = strip.findViewById(R.id.horizontal_view);
        List<String> shown = new ArrayList<>();
        for (int id : new int[]{R.id.tv_title1, R.id.tv_title2, R.id.tv_title3}) {
            TextView title = strip.findViewById(id);
            // A title counts when it is as wide as the scroll view and its left edge is within a
            // tenth of the scroll position: at width 1080 the limit is 108, so left 1180 at scroll
            // 1080 counts and left 1190 does not.
            if (title.getWidth() == scroll.getWidth() && Math.abs(title.getLeft() - scroll.getScrollX()) < scroll.getWidth() / 10) shown.add(title.getText().toString());
        }
        // No match, or more than one, gives null, so the caller's wait goes on.
        return shown.size() == 1 ? shown.get(0) : null;
    }

    @Test
    public void thePolicyLinkInTheDialogOpensThePolicyPage() {
        Activity splash = launchFromIcon();
        // Window 1 is the one over the splash, the privacy dialog, where the policy text lives.
        TextView content = Host.windows(splash).get(1).findViewById(R.id.tv_privacy_content);
        Spanned text = (Spanned) content.getText();
        int at = text.toString().indexOf("Privacy Policy");
        // Clicks the span that covers the first character of "Privacy Policy".
        text.getSpans(at, at, ClickableSpan.class)[0].onClick(content);
        // The started intent wraps the page's view intent in EXTRA_INTENT, so that is read from
        // it.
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
        // The second launch runs in the same test, so the consent stored by the first carries
        // over: no Agree, and home is started after the idle.
        Activity again = launchFromIcon();
        assertFalse(Host.texts(again).contains("Agree"));
        Host.idle(Duration.ofSeconds(6));
        Intent main = Host.nextStarted(again);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }
}
