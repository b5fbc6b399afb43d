package com.veltatix.myvideo.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.garrilia.story.SplashAdActivityTest;
import defPackage.Host;
import story.presenter.EntryType;
import story.server.ServerRule;

/** The export interstitial loads from the networks that the server's ad strategy lists for its position. */
@RunWith(RobolectricTestRunner.class)
public class ExportInterstitialNetworkTest {
    /** the default data, with the export position's GroMore unit replaced by a Kwad one (a network this build lacks) */
    @Rule
    public ServerRule server = ServerRule.withFile("platform.json", platform().replace(
            "gromore.adapter.GroMoreInterstitialFullAd\",\"pid\":\"gm-export\"", "kwad.adapter.KwadInterstitialAd\",\"pid\":\"kw-export\""));

    private static String platform() {
        try {
            return new String(Files.readAllBytes(Paths.get("stubs/story/server/data/platform.json")), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** with only Kwad listed, no other network stands in: the export shows no interstitial */
    @Test
    public void onlyTheListedNetworkIsAsked() {
        SplashAdActivityTest.startToHome();
        Application app = RuntimeEnvironment.getApplication();
        Host.launch(new Intent(app, CompileActivity.class).putExtra("from_type", EntryType.EDITOR));
        Host.until(() -> SplashAdActivityTest.lastTradeReport("I", "id_interstitial_ad_export") != null);
        assertEquals("402", SplashAdActivityTest.lastTradeReport("I", "id_interstitial_ad_export"));
    }
}
