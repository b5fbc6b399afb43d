/*
 * Opens settings through the third bottom tab of the home screen under native graphics, with the
 * rule's cloud file update.prop serving version_code 1002. openSettings is the shared path and
 * also asserts that the Settings row starts SettingsActivity. The tests check the version text and
 * Back, the update check from settings and the home screen's update prompt, the cache row's size
 * and clearing, and what each remaining row starts.
 */
package defPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import cn.prime.story.android.R;
import com.garrilia.story.utils.StoryPaths;
import story.presenter.SwitchBroadcasts;
import story.server.ServerRule;

/** The settings screen, reached from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsActivityTest {
    @Rule
    public ServerRule server = ServerRule.withCloudFile("update.prop", "version_code=1002\n");

    private static SettingsActivity openSettings() {
        MainActivity main = Host.startHome();
        // Tab index 2 is the Mine tab; half a second lets its page lay out before Settings is
        // looked up by text.
        Host.tapAt(main.<TabLayout>findViewById(R.id.tab_bottom).getTabAt(2).view);
        Host.idle(Duration.ofMillis(500));
        Host.report(main);
        Host.tapOn(main, "Settings");
        Intent next = Host.nextStarted(main);
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        SettingsActivity settings = Host.launch(next);
        Host.report(settings);
        return settings;
    }

    /** the settings show the version, and the Back word at the top left, tapped there, closes them */
    @Test
    public void mineTabOpensSettingsWithTheVersionAndBackClosesThem() {
        SettingsActivity settings = openSettings();
        // Version 1.3.2.101.1001 ends in 1001, which is below the 1002 that update.prop offers.
        assertTrue(Host.texts(settings).contains("1.3.2.101.1001"));
        Host.tapAt(settings.findViewById(R.id.iv_back));
        assertTrue(settings.isFinishing());
    }

    /**
     * the cloud's update.prop offers version 1002 to this 1001: checking for updates opens the app's store page, and the
     * home screen's start, once the file is in, offers it in a prompt whose Update button opens the store page; leaving home
     * by the Home key while it shows and coming back leaves the one prompt
     */
    @Test
    public void checkForUpdatesOffersTheNewerVersion() {
        SettingsActivity settings = openSettings();
        // The check is tapped only after update.prop is on disk, so it compares against 1002; the
        // drain that follows makes the next started intent the store page.
        assertTrue(Host.until(() -> new File(settings.getFilesDir(), "update.prop").exists()));
        while (Host.nextStarted(settings) != null) {
        }
        Host.tapAt(settings.findViewById(R.id.rl_setting_update));
        // The store intent comes after the check has run, so it is awaited rather than read at
        // once.
        assertTrue(Host.until(() -> shadowOf(settings).peekNextStartedActivity() != null));
        assertEquals("market://details?id=cn.prime.story.android", Host.nextStarted(settings).getDataString());

        // The dialog shown before home starts is kept, so the wait below accepts only a new
        // AlertDialog that is showing.
        Dialog before = ShadowDialog.getLatestDialog();
        MainActivity home = Host.launch(new Intent(settings, MainActivity.class));
        assertTrue(Host.until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // Leaves home with the Home key and comes back, then waits until the application has no
        // receiver for SwitchBroadcasts.ACTION_STATUS before counting dialogs.
        Host.homeKeyAndBack(home);
        assertTrue(Host.until(() -> !shadowOf(home.getApplication()).hasReceiverForIntent(new Intent(SwitchBroadcasts.ACTION_STATUS))));
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Counts the dialogs still showing from the prompt onward; exactly 1 means coming back
        // raised no second prompt; a prompt missing from the list gives index -1 and subList
        // throws.
        assertEquals(1, shown.subList(shown.indexOf(prompt), shown.size()).stream().filter(Dialog::isShowing).count());
        // Drains earlier intents so the positive button's intent is the next one read.
        while (Host.nextStarted(home) != null) {
        }
        Host.tapAt(prompt.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("market://details?id=cn.prime.story.android", Host.nextStarted(home).getDataString());
    }

    @Test
    public void cacheRowShowsAndClearsTheCache() throws Exception {
        // A file of 2 * 1024 * 1024 = 2097152 bytes in the story video dir must read as 2.00 MB;
        // setLength gives it that size without writing any data.
        File video = new File(StoryPaths.getStoryVideoDir(), "old.mp4");
        video.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(video, "rw")) {
            f.setLength(2 * 1024 * 1024);
        }
        SettingsActivity settings = openSettings();
        TextView size = settings.findViewById(R.id.tv_cache_size);
        // Expected text is formatted in the default locale, so its decimal separator follows the
        // same locale as a locale-formatted label.
        assertEquals(String.format("%.2f", 2f) + "MB", size.getText().toString());
        // The row clears the cache as soon as it is tapped: with no wait, the label reads 0.00 MB
        // and the file is gone.
        Host.tapAt(settings.findViewById(R.id.rl_setting_cache));
        assertEquals(String.format("%.2f", 0f) + "MB", size.getText().toString());
        assertTrue(!video.exists());
    }

    @Test
    public void rowsOpenTheirPages() {
        SettingsActivity settings = openSettings();
        Host.tapAt(settings.findViewById(R.id.rl_setting_feedback));
        Intent feedback = Host.nextStarted(settings);
        assertEquals(WebViewActivity.class.getName(), feedback.getComponent().getClassName());

        Host.tapAt(settings.findViewById(R.id.rl_setting_privacy));
        // The privacy row is only checked to start some screen.
        assertTrue(Host.nextStarted(settings) != null);

        // purchase records ask a signed-out user to sign in first
        Host.tapAt(settings.findViewById(R.id.rl_setting_buy_record));
        // Signed out, the purchase row shows the R.string.xq toast and starts AccountLoginActivity
        // for result.
        assertEquals(settings.getString(R.string.xq), ShadowToast.getTextOfLatestToast());
        assertEquals(AccountLoginActivity.class.getName(), Host.nextStartedForResult(settings).getComponent().getClassName());

        View signIn = settings.findViewById(R.id.tv_sign_in_out);
        View page = signIn;
        while (!(page instanceof android.widget.ScrollView)) page = (View) page.getParent();
        page.scrollTo(0, signIn.getBottom()); // a swipe up to the page's end
        Host.idle(Duration.ofMillis(500));
        Host.tapAt(signIn);
        assertEquals(AccountLoginActivity.class.getName(), Host.nextStartedForResult(settings).getComponent().getClassName());
    }
}
