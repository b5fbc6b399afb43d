package com.veltatix.myvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.prime.story.android.R;
import defPackage.DeviceMedia;
import defPackage.Host;
import story.presenter.AppEngineHolder;
import story.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class OpenScreensTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The editor's side screens open when started, each with what its caller hands on. */
    @Test
    public void sideScreensOpen() {
        AppEngineHolder.getInstance().newTimeline(); // the project the free editor has open
        Activity preview = open(new Intent().putExtra("start.time", 0L), FullScreenPreviewActivity.class);
        for (int id : new int[]{R.id.sy, R.id.iv_close, R.id.seek_bar, R.id.aex}) { // play, close, seek bar and length show
            assertTrue(preview.getResources().getResourceEntryName(id), Host.onScreen(preview.findViewById(id)));
        }
        open(new Intent(), CompileActivity.class);
        open(new Intent(), MaterialSelectActivity.class);
        open(new Intent(), FeedBackActivity.class);
        open(new Intent().putExtra("uri", System.getProperty("story.server.base")), ADWebActivity.class);
    }

    /** Feedback with a picture picked in the album goes to the mail app as a content Uri that it may read. */
    @Test
    public void feedbackHandsThePickedPictureReadably() throws Exception {
        // FileProvider keeps its folders for the whole process; the host gives each test new ones.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceMedia.install();
        DeviceMedia.addImage(app, "Camera", "a.png");
        Activity feedback = open(new Intent(), FeedBackActivity.class);
        feedback.findViewById(R.id.te).performClick(); // the form's views have no size in its layout
        Intent pick = Host.nextStartedForResult(feedback);
        Activity album = Host.launch(pick);
        RecyclerView grid = find(album.getWindow().getDecorView());
        assertTrue(Host.until(() -> grid.getChildCount() > 1));
        Host.tapAt(grid.getChildAt(1)); // the picture, under its date
        shadowOf(feedback).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        ((EditText) feedback.findViewById(R.id.ks)).setText("Picture");
        feedback.findViewById(R.id.agd).performClick();
        Intent mail = Host.nextStarted(feedback).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    private static RecyclerView find(View v) {
        if (v instanceof RecyclerView && v.isShown()) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Activity open(Intent intent, Class<? extends Activity> screen) {
        Activity activity = Host.launch(intent.setClass(RuntimeEnvironment.getApplication(), screen));
        assertFalse(screen.getSimpleName(), activity.isFinishing());
        return activity;
    }
}
