/*
 * Reaches the home screen through the splash flow, then launches CompileActivity with from_type
 * EDITOR. It expects the trade report recorded for the export interstitial slot to be "200".
 */
package com.veltatix.myvideo.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.garrilia.story.SplashAdActivityTest;
import defPackage.Host;
import story.presenter.EntryType;
import story.server.ServerRule;

/** The ads of the export page. */
@RunWith(RobolectricTestRunner.class)
public class CompileActivityAdTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** an export from the editor shows the export interstitial */
    @Test
    public void anExportFromTheEditorShowsTheInterstitial() {
        SplashAdActivityTest.startToHome();
        Application app = RuntimeEnvironment.getApplication();
        Host.launch(new Intent(app, CompileActivity.class).putExtra("from_type", EntryType.EDITOR));
        // The result of until is not checked here; if no report arrives, the assertEquals below
        // fails on the null value instead.
        Host.until(() -> SplashAdActivityTest.lastTradeReport("I", "id_interstitial_ad_export") != null);
        assertEquals("200", SplashAdActivityTest.lastTradeReport("I", "id_interstitial_ad_export"));
    }
}
