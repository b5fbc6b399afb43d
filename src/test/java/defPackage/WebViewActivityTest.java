/*
 * Loads an H5 page from the test server in WebViewActivity and talks to it through the "chaos"
 * JavaScript bridge. Each call runs the bridge on a new thread and waits until the WebView's last
 * evaluated script names the call's quoted id. Calls therefore go strictly one after another, and
 * each reply is read before the next call is sent. The award granted by one call is read back by a
 * later one, so the order of the calls matters.
 */
package defPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.chaos.library.engine.ChaosEngine;
import com.garrilia.story.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.n.activity.NjordBrowserView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import story.presenter.AccountStore;
import story.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** calls of the page reach the bridge on the WebView's JS thread, as a page's would */
    private static String call(ShadowWebView web, String plugin, String action, String args, String id) {
        ChaosEngine bridge = (ChaosEngine) web.getJavascriptInterface("chaos");
        new Thread(() -> bridge.exec(plugin, action, args, id)).start();
        // The id is matched with its quotes, so "c1" cannot match inside "c10". Distinct ids per
        // call keep each wait tied to its own reply.
        SignIn.waitFor(() -> String.valueOf(web.getLastEvaluatedJavascript()).contains("\"" + id + "\""));
        return web.getLastEvaluatedJavascript();
    }

    /** an H5 page asks for the user's base info (a guest is signed in for it) and keeps an award it grants */
    @Test
    public void pageGetsBaseInfoAndKeepsAward() {
        Application app = RuntimeEnvironment.getApplication();
        String page = server.get().getBaseUrl() + "h5/activity.html";
        WebViewActivity screen = Host.launch(new Intent(app, WebViewActivity.class).putExtra("url", page).putExtra("from", "test"));
        ShadowWebView web = shadowOf(((NjordBrowserView) screen.findViewById(R.id.web_view)).getWebView());
        assertEquals(page, web.getLastLoadedUrl());
        String info = call(web, "Vieka", "baseInfo", "{}", "c1");
        // The user data sits as a JSON string inside the JSON reply, hence the escaped quotes
        // around isVip, which must be 0.
        assertTrue(info.contains("\"OK\"") && info.contains("isVip\\\":0"));
        // The baseInfo call itself must have signed an account in, and that account's loginType
        // must read 11.
        assertEquals(11, AccountStore.getAccount(app).loginType);
        call(web, "Vieka", "award", "{\"type\":2}", "c2");
        String state = call(web, "Vieka", "awardState", "{}", "c3");
        // The state reply must echo the awardType 2 granted by call c2, together with state 1.
        assertTrue(state.contains("awardType\\\":2,\\\"state\\\":1"));
    }
}
