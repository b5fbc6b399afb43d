/*
 * Opens SubscriptionActivity with a "from" extra against the rule's test server. One test waits
 * for the goods' prices ¥18.00 and ¥98.00. The other runs under native graphics so taps land by
 * position: it unticks the terms box, expects Subscribe to give the R.string.a28 toast, and closes
 * the page.
 */
package defPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.prime.story.android.R;
import story.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** the native purchase page opens and lists the server's goods with their prices */
    @Test
    public void opensWithGoods() {
        Application app = RuntimeEnvironment.getApplication();
        SubscriptionActivity page = Host.launch(new Intent(app, SubscriptionActivity.class).putExtra("from", "test"));
        // The prices come from the server after the page opens, so the first is awaited before
        // both are checked.
        SignIn.waitFor(() -> Host.texts(page).contains("\u00a518.00"));
        assertTrue(Host.texts(page).containsAll(Arrays.asList("\u00a518.00", "\u00a598.00")));
    }

    /** the page's controls by position: the terms box, once unticked, stops Subscribe; Close leaves the page */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void termsBoxAndCloseByPosition() {
        Application app = RuntimeEnvironment.getApplication();
        SubscriptionActivity page = Host.launch(new Intent(app, SubscriptionActivity.class).putExtra("from", "test"));
        // Taps go by screen position, so Subscribe must first actually be on screen.
        assertTrue(Host.until(() -> Host.showsOnScreen(page, "Subscribe")));
        Host.report(page);
        // The box starts ticked, so this tap unticks it before Subscribe is tried.
        Host.tapAt(page.findViewById(R.id.check_box));
        Host.tapOn(page, "Subscribe");
        assertEquals(app.getString(R.string.a28), ShadowToast.getTextOfLatestToast());
        Host.tapAt(page.findViewById(R.id.iv_pro_close));
        assertTrue(page.isFinishing());
    }
}
