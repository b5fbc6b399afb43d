package com.garrilia.story.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

import com.garrilia.story.android.R;
import defPackage.Host;
import defPackage.MainActivity;
import story.presenter.VideoPathsKt;
import story.server.ServerRule;

/** The template download of the detail page, unlocked by a reward ad. */
@RunWith(RobolectricTestRunner.class)
public class TemplateDownloadRewardTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** download on a template's detail card: watching the reward ad downloads the template's video */
    @Test
    public void watchingTheRewardAdDownloadsTheTemplate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = HomeTabs.start();
        HomeTabs.feed(main).getChildAt(0).performClick();
        Activity detail = Host.launch(Host.nextStarted(main));
        HomeTabs.await("detail", () -> Host.texts(detail).contains("Make same video"));
        Host.idle(Duration.ofSeconds(1));
        detail.findViewById(org.brilaria.module.R.id.ll_download).performClick();
        HomeTabs.await("dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_reward_ad) != null);
        // the dialog is the detail fragment's child, which Host.tap does not look into
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_reward_ad).performClick();
        File dir = new File(VideoPathsKt.getMyStoryDirectory());
        HomeTabs.await("download", () -> dir.list() != null && dir.list().length > 0);
    }
}
