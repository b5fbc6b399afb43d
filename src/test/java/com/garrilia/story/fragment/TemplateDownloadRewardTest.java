package com.garrilia.story.fragment;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import com.garrilia.story.android.R;
import defPackage.Host;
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
        Activity detail = HomeTabs.detail();
        Host.tapOn(detail, "Download");
        HomeTabs.await("dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_reward_ad) != null);
        // the dialog is the detail fragment's child, which Host.tap does not look into
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_reward_ad).performClick();
        File dir = new File(VideoPathsKt.getMyStoryDirectory());
        HomeTabs.await("download", () -> dir.list() != null && dir.list().length > 0);
    }
}
