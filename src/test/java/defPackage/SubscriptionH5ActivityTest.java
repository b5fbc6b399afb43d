/*
 * Drives the subscription H5 page through its JavaScript bridge as a signed-in user against the
 * test server. One bridge call asks for the goods list, and the reply is read from the last script
 * the WebView evaluated. A second call buys a goods item, and the test then waits for the failure
 * toast. Both calls share one bridge and one WebView shadow, and the listing must be answered
 * before the purchase is sent.
 */
package defPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.chaos.library.engine.ChaosEngine;
import com.garrilia.story.android.R;
import com.garrilia.story.billing.bill.SubHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.n.activity.NjordBrowserView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import story.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionH5ActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** the purchase page lists the goods; buying one through WeChat pay ends unpaid */
    @Test
    public void goodsListedAndPurchaseEndsUnpaid() {
        Application app = RuntimeEnvironment.getApplication();
        SignIn.asUser(server.get(), app);
        SubscriptionH5Activity page = Host.launch(new Intent(app, SubscriptionH5Activity.class).putExtra("from", "test"));
        ShadowWebView web = shadowOf(((NjordBrowserView) page.findViewById(R.id.web_view)).getWebView());
        // The page's bridge is looked up under the JavaScript interface name "chaos". Replies come
        // back as evaluated script that carries the callback id passed as the last argument.
        ChaosEngine bridge = (ChaosEngine) web.getJavascriptInterface("chaos");
        bridge.exec("IAP", "godsList", "{}", "c1");
        // Waiting on the id "c1" makes the listing reply, not an earlier evaluation, the one
        // asserted next. String.valueOf keeps the check from failing on null before any script has
        // run.
        SignIn.waitFor(() -> String.valueOf(web.getLastEvaluatedJavascript()).contains("c1"));
        assertTrue(web.getLastEvaluatedJavascript().contains("\"OK\""));
        assertTrue(web.getLastEvaluatedJavascript().contains("g_month"));
        Host.idle(Duration.ofSeconds(3));
        bridge.exec("IAP", "buyGoods", "{\"goods_id\":\"g_month\",\"pay_channel\":43}", "c2");
        String failed = app.getString(cn.prime.story.android.R.string.a22);
        // The purchase counts as ended only once the latest toast shows the a22 string. The VIP
        // flag must still be false after that.
        SignIn.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertFalse(SubHelper.isVip());
    }
}
