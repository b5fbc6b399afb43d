/*
 * Takes the app through its splash path and then launches the ad demo screen. It then checks that
 * the position file written to external storage matches, byte for byte, the copy in the source
 * tree's assets.
 */
package com.garrilia.story.ad;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import defPackage.Host;
import story.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class AdDemoActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** after the start, the ad demo screen copies its ad position file from the app's assets to storage */
    @Test
    public void copiesItsPositionFileToStorage() throws Exception {
        Host.throughSplash();
        Application app = RuntimeEnvironment.getApplication();
        Host.launch(new Intent(app, AdDemoActivity.class));
        // The expected text is read from src/main/assets relative to the working directory, so the
        // test must run from the module folder. The copy is looked for at the root of external
        // storage.
        File copy = new File(Environment.getExternalStorageDirectory(), "hulk_ad_position_id_config.prop");
        assertEquals(new String(Files.readAllBytes(new File("src/main/assets/hulk_ad_position_id_config.prop").toPath())),
                new String(Files.readAllBytes(copy.toPath())));
    }
}
