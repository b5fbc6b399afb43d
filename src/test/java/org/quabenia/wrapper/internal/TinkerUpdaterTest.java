package org.quabenia.wrapper.internal;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import defPackage.Host;
import story.presenter.AdIds;
import story.presenter.FileHasher;
import story.server.StoryServer;

/** The patch updater, started once the privacy policy is agreed to, fetches and installs the patch the cloud config names. */
@RunWith(RobolectricTestRunner.class)
public class TinkerUpdaterTest {
    private StoryServer server;

    @Before
    public void startServer() throws Exception {
        server = new StoryServer();
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void patchOfTheConfigIsDownloadedAndInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File patch = new File("stubs/story/server/data/media/font.ttf");
        String process = Application.getProcessName();
        String prop = process + ".url=" + AdIds.getBaseUrl() + "media/font.ttf\n" + process + ".md5=" + FileHasher.hash(patch) + "\n";
        Files.write(new File(app.getFilesDir(), "tinker.prop").toPath(), prop.getBytes(StandardCharsets.UTF_8));
        Host.throughSplash();
        File installed = new File(app.getFilesDir(), "tinker/patch.apk");
        assertTrue(Host.until(() -> installed.length() == patch.length()));
    }
}
