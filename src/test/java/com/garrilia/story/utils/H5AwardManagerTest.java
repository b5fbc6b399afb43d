package com.garrilia.story.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.chaos.library.CallbackContext;
import com.chaos.library.PluginResult;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import defPackage.Host;
import defPackage.WebViewActivity;
import story.presenter.ViekaPlugin;
import story.server.ServerRule;

/** Awards that an H5 page grants and uses through the app's "Vieka" bridge, in the web screen. */
@RunWith(RobolectricTestRunner.class)
public class H5AwardManagerTest {
    @Rule
    public ServerRule server = new ServerRule();
    private final List<String> answers = new ArrayList<>();
    private final CallbackContext page = new CallbackContext("1", null) {
        @Override
        public void sendPluginResult(PluginResult result) {
            answers.add(result.getStatus() + " " + result.getMessage());
        }
    };

    /** the page's call, which the web view hands to the bridge on its own thread; waits for the page's answers to number the given count */
    private void call(ViekaPlugin bridge, String action, String args, int answered) throws Exception {
        Executors.newSingleThreadExecutor().submit(() -> bridge.exec(action, args == null ? null : new JSONObject(args),
                page)).get();
        assertTrue(Host.until(() -> answers.size() == answered));
    }

    @Test
    public void aGrantedVipAwardIsUsedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity web = Host.launch(new Intent(app, WebViewActivity.class).putExtra("url", System.getProperty("story.server.base")));
        ViekaPlugin bridge = new ViekaPlugin(web, null);
        call(bridge, "award", "{\"type\":2}", 1);
        call(bridge, "awardState", null, 2);
        call(bridge, "useAward", "{\"type\":2}", 3);
        call(bridge, "useAward", "{\"type\":2}", 3);
        shadowOf(Looper.getMainLooper()).idle(); // the use, handled on the main thread, answers nothing
        assertEquals(3, answers.size());
        assertEquals("OK {\"awards\":[{\"awardType\":2,\"state\":1}]}", answers.get(1));
        assertEquals("OK {\"awards\":[{\"awardType\":2,\"state\":0}]}", answers.get(2));
    }
}
