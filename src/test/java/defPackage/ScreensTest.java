/*
 * Starts the home screen before every test and opens secondary screens through the same static
 * launchers or intents their callers use, all against the rule's test server. startHome empties
 * the home screen's queues of started intents, so opened() and the for-result reads see only what
 * the test itself triggered. The checks cover the template count of a clip range, song lengths,
 * the music picker's video page, the ringtone toast, the text editor's result and the live
 * wallpaper flow with its system picker.
 */
package defPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garrilia.story.bean.Story;
import com.garrilia.story.service.LiveWallpaperService;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.prime.story.android.R;
import story.server.ServerRule;

/** The screens that other parts open, each started the way its caller starts it, from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule
    public ServerRule server = new ServerRule();
    private MainActivity main;

    @Before
    public void startHome() throws Exception {
        main = Host.startHome();
        // Both loops drain every intent the home screen queued while starting; their bodies are
        // empty because each call already takes one intent off its queue, which is also why they
        // end.
        while (Host.nextStarted(main) != null) {
        }
        while (Host.nextStartedForResult(main) != null) {
        }
    }

    /**
     * A story whose clip range runs from 1 to 3, which the same-type screen shows as "1–3 clips".
     */
    private static Story story() {
        Story story = new Story();
        story.setId(1);
        story.setName("Sunset Trip");
        story.setFragmentMin(1);
        story.setFragmentMax(3);
        return story;
    }

    /**
     * Takes the next intent the home screen started, fails unless it targets the given class, and
     * launches it as that activity.
     */
    private <T extends Activity> T opened(Class<T> type) {
        Intent next = Host.nextStarted(main);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Host.launch(next);
    }

    @Test
    public void sameTypeScreenCountsTheTemplatesOfItsClipRange() {
        SameTypeTemplateActivity.launcher.start(main, 1, story());
        SameTypeTemplateActivity screen = opened(SameTypeTemplateActivity.class);
        // The count arrives after the screen opens, so the text is awaited; the clip range is then
        // already on screen and read directly.
        assertTrue(Host.until(() -> Host.texts(screen).contains("8 templates")));
        assertTrue(Host.texts(screen).contains("1–3 clips"));
    }

    /** the editor's music button opens the online songs, each with its length */
    @Test
    public void onlineSongsShowTheirLength() {
        // Started for result with request code 0, so the intent is read from the for-result queue
        // rather than from nextStarted.
        MusicSelectActivity.Companion.startActivityForResult(main, 0);
        MusicSelectActivity picker = Host.launch(Host.nextStartedForResult(main));
        assertTrue(Host.until(() -> Host.texts(picker).contains("Morning Walk")));
        // "00:30" is the song's length as minutes and seconds, that is 30 seconds.
        assertTrue(Host.texts(picker).contains("00:30"));
    }

    @Test
    public void extractAudioTileOpensTheMusicPickerOnTheVideosPage() {
        // Storage permissions are granted first, so the Extract audio tile can open the picker
        // without a permission request.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Clicks the first bottom tab; the 600 ms idle lets its page lay out before the tile is
        // looked up by its text.
        main.<TabLayout>findViewById(R.id.tab_bottom).getTabAt(0).view.performClick();
        Host.idle(Duration.ofMillis(600));
        Host.tap(main, "Extract audio");
        MusicSelectActivity picker = opened(MusicSelectActivity.class);
        assertTrue(Host.texts(picker).contains("From video"));
    }

    @Test
    public void ringtoneNeedsTheSongInTheMediaStore() {
        // Started directly with a file path and a 3000 ms duration as extras, the same pair the
        // result screen is opened with.
        main.startActivity(new Intent(main, ExportMusicActivity.class).putExtra("path", "/sdcard/Music/song.mp3").putExtra("duration", 3000L));
        ExportMusicActivity result = opened(ExportMusicActivity.class);
        Host.tap(result, "Set as ringtone");
        assertEquals(result.getString(R.string.wk), ShadowToast.getTextOfLatestToast()); // no media store row for the file
    }

    @Test
    public void textEditHandsBackTheText() {
        EditNavigator.startEditForResult(main, 103, "hello");
        // startEditForResult has to use startActivityForResult with code 103; the test checks the
        // code, then launches the editor from that same intent.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(103, asked.requestCode);
        TextEditActivity edit = Host.launch(asked.intent);
        edit.<EditText>findViewById(R.id.edit_text).setText("hello world");
        edit.findViewById(R.id.img_done).performClick();
        // Done with edited text must give RESULT_OK and the full new text under the "data" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("hello world", shadowOf(edit).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void liveWallpaperPreviewOpensThePickerOnTheAppsWallpaper() {
        // Installs a package that answers CHANGE_LIVE_WALLPAPER, so the preview's button has an
        // activity to start.
        ComponentName picker = Host.install("com.android.wallpaper.livepicker", "Picker", "android.service.wallpaper.CHANGE_LIVE_WALLPAPER", null);
        // The same path is put into prefs under sp_key_set_live_wallpaper_path and passed to the
        // preview.
        story.presenter.PrefsUtils.INSTANCE.put("sp_key_set_live_wallpaper_path", "/sdcard/story.mp4");
        LiveWallpaperPreviewActivity.Companion.startActivity(main, "/sdcard/story.mp4");
        // Built with a controller rather than Host.launch, so the test can pause and resume the
        // preview itself around the system picker.
        ActivityController<LiveWallpaperPreviewActivity> screen = Robolectric.buildActivity(LiveWallpaperPreviewActivity.class, Host.nextStarted(main)).setup();
        LiveWallpaperPreviewActivity preview = screen.get();
        Host.tap(preview, "Set as live wallpaper");
        Intent chosen = Host.nextStarted(preview);
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", chosen.getAction());
        // The picker is told which wallpaper component to show; it must be this app's
        // LiveWallpaperService.
        ComponentName wallpaper = chosen.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT");
        assertEquals(LiveWallpaperService.class.getName(), wallpaper.getClassName());
        // the system's picker covers the screen and previews the wallpaper; backed out of, it sets nothing
        LiveWallpaperService service = Robolectric.buildService(LiveWallpaperService.class).create().get();
        // One engine created between a pause and a resume stands for the picker's preview alone;
        // after it, the preview must show no toast and stay open.
        screen.pause();
        service.onCreateEngine();
        screen.resume();
        assertNull(ShadowToast.getLatestToast());
        assertFalse(preview.isFinishing());
        // picked again, previewed and set
        Host.tap(preview, "Set as live wallpaper");
        screen.pause();
        // Two engines inside one pause, against one in the backed-out round, stand for preview
        // plus setting; only this round may report success and finish the preview.
        service.onCreateEngine();
        service.onCreateEngine();
        screen.resume();
        assertEquals("Set successfully", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(preview.isFinishing());
    }
}
