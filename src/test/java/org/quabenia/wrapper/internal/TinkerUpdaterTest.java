/*
 * Writes a patch config before the first start, then goes through the splash so the updater reads
 * it, downloads the named URL and checks the download against the MD5. The config keys are the
 * process name plus ".url" and ".md5", and the URL points at a font file the test server serves.
 * With a matching hash, tinker/patch.apk must end up the same length as the source file. With a
 * different hash, a DownloadMd5Mismatch event must be logged and no file left behind.
 */
package org.quabenia.wrapper.internal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import org.junit.Rule;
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
import story.presenter.cqy;
import story.server.ServerRule;

/** The patch updater, started once the privacy policy is agreed to, fetches and installs the patch the cloud config names. */
@RunWith(RobolectricTestRunner.class)
public class TinkerUpdaterTest {
    /**
     * This is the local copy of the file the server hands out at media/font.ttf. It is used both
     * for its hash and as the expected length.
     */
    private static final File PATCH = new File("stubs/story/server/data/media/font.ttf");
    @Rule
    public ServerRule server = new ServerRule();

    /** a first start with a config naming the patch with the given MD5; the file the patch is installed to */
    private static File startWithPatch(String md5) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String process = Application.getProcessName();
        String prop = process + ".url=" + AdIds.getBaseUrl() + "media/font.ttf\n" + process + ".md5=" + md5 + "\n";
        // The file must exist before throughSplash, since the updater only starts once the privacy
        // policy is agreed to there.
        Files.write(new File(app.getFilesDir(), "tinker.prop").toPath(), prop.getBytes(StandardCharsets.UTF_8));
        Host.throughSplash();
        return new File(app.getFilesDir(), "tinker/patch.apk");
    }

    @Test
    public void patchOfTheConfigIsDownloadedAndInstalled() throws Exception {
        File installed = startWithPatch(FileHasher.hash(PATCH));
        // The download runs asynchronously, so the test polls until the installed file has the
        // same length as the source.
        assertTrue(Host.until(() -> installed.length() == PATCH.length()));
    }

    @Test
    public void patchWithAnotherMd5IsNotInstalled() throws Exception {
        String md5 = "0123456789abcdef0123456789abcdef";
        File installed = startWithPatch(md5);
        assertTrue(Host.until(() -> {
            synchronized (cqy.EVENTS) {
                // Each event's third slot is its Bundle. A match needs both the mismatch action
                // and this test's hash as its value, so a mismatch from another test cannot pass.
                return cqy.EVENTS.stream().anyMatch(e -> "DownloadMd5Mismatch".equals(((Bundle) e[2]).getString("action_s"))
                        && md5.equals(((Bundle) e[2]).getString("value_s")));
            }
        }));
        // This is checked only after the mismatch event is seen, so the file is not merely absent
        // because the download is still running.
        assertFalse(installed.exists());
    }
}
