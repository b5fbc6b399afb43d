/*
 * Walks a first launch from the launcher icon through privacy consent and the intro guide to the
 * home screen, with the rule's server serving a settings file that holds guide_type=2. It then
 * launches the pay guide that the home screen starts. openGuide is the shared path for both tests.
 * The first test follows the guide's go button to album selection. The second stops the server
 * first, so the same button brings the download dialog's network error instead of a new screen.
 */
package defPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import cn.prime.story.android.R;
import com.garrilia.story.album.select.AlbumSelectActivity;
import com.garrilia.story.dialog.DownloadDialog;
import com.garrilia.story.fragment.HomeTabs;
import story.server.ServerRule;

/** The new user's pay guide, opened by the template feed when the served settings ask for guide type 2. */
@RunWith(RobolectricTestRunner.class)
public class NewFunGuideActivityTest {
    /**
     * The cloud file story_settings.prop holding guide_type=2 is what the home screen reads before
     * it starts NewFunGuideActivity; without it the guide lookup in openGuide finds nothing.
     */
    @Rule
    public final ServerRule server = ServerRule.withCloudFile("story_settings.prop", "guide_type=2\n");

    /** a first start where the person stays on the guide until the served settings have landed, then the pay guide the feed opens */
    private static NewFunGuideActivity openGuide() {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = Host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Host.idle(Duration.ofSeconds(6));
        Host.tap(splash, "Agree");
        // Skip is tapped only once story_settings.prop exists in the files dir, so the home screen
        // starts with the served guide_type already on disk rather than racing its download.
        assertTrue(Host.until(new File(app.getFilesDir(), "story_settings.prop")::isFile));
        Host.tap(splash, "Skip");
        Host.idle(Duration.ofSeconds(6));
        MainActivity main = Host.launch(Host.nextStarted(splash));
        NewFunGuideActivity guide = Host.launch(HomeTabs.started(main, NewFunGuideActivity.class));
        // Storage permissions are granted after the guide is open but before either test taps its
        // go button.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return guide;
    }

    @Test
    public void feedOpensThePayGuideOnceTheServedSettingsHaveLandedAndItsButtonAppliesTheTemplate() {
        NewFunGuideActivity guide = openGuide();
        assertTrue(Host.texts(guide).contains("98% of people who tried this template love their story"));
        Host.tap(guide, guide.getString(R.string.new_fun_go));
        assertEquals(AlbumSelectActivity.class.getName(), HomeTabs.started(guide, AlbumSelectActivity.class).getComponent().getClassName());
    }

    @Test
    public void withTheServerGoneTheGoButtonShowsTheDownloadDialogWithTheNetworkErrorAndItsCloseButtonDismissesIt() {
        NewFunGuideActivity guide = openGuide();
        // The server is stopped only after the guide is open and showing its text, so the go
        // button's request is the first one to meet the network error.
        server.get().stop();
        Host.tap(guide, guide.getString(R.string.new_fun_go));
        Host.closeNetworkError(DownloadDialog.class);
        // Once the error dialog is closed, no activity has been started by the guide, so the
        // template was not applied.
        assertEquals(null, Host.nextStarted(guide));
    }
}
