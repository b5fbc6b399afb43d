package com.garrilia.story.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import com.garrilia.story.android.R;
import defPackage.Host;
import defPackage.MainActivity;
import story.presenter.VideoPathsKt;
import story.server.ServerRule;

/** The template download of the detail page, unlocked by a reward ad. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateDownloadRewardTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** a new user's second detail page points at Download; its unlock dialog's reward ad downloads the template's video */
    @Test
    public void watchingTheRewardAdDownloadsTheTemplate() {
        MainActivity main = HomeTabs.start();
        Activity first = HomeTabs.open(main, 0);
        Host.tapOn(first, "skip");
        first.onBackPressed();
        Activity detail = HomeTabs.open(main, 0);
        View picture = detail.findViewById(cn.prime.story.android.R.id.qu);
        HomeTabs.await("download guide", () -> picture != null && picture.isShown() && picture.getWidth() > 0);
        // it fades in from its first frame on the screen, a moment after it shows (the host draws the screen only for a screenshot)
        Host.idle(Duration.ofSeconds(1));
        detail.getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)));
        Host.idle(Duration.ofSeconds(1));
        Host.report(detail);
        Rect guide = new Rect(), download = new Rect();
        picture.getGlobalVisibleRect(guide);
        detail.findViewById(R.id.ll_download).getGlobalVisibleRect(download);
        assertTrue(guide + " beside " + download, guide.right <= download.left + 1 && guide.bottom > download.top && guide.top < download.bottom);
        Host.tapOn(detail, "Download");
        HomeTabs.await("dialog", () -> Host.texts(detail).contains("Watch a video to unlock"));
        // the dialog's window takes the screen's width once it shows (onStart); its title is laid out again in the wide window
        View dialog = Host.windows(detail).get(1);
        TextView title = dialog.findViewById(R.id.tv_reward_title);
        HomeTabs.await("dialog at the screen's width", () -> dialog.getWidth() == detail.getWindow().getDecorView().getWidth() && !dialog.isLayoutRequested()
                && title.getLayout() != null && title.getLayout().getWidth() == title.getWidth() - title.getTotalPaddingLeft() - title.getTotalPaddingRight());
        Host.report(detail);
        assertTrue(title.getLineCount() <= 3);
        assertTrue(dialog.findViewById(R.id.tv_reward_ad).getWidth() > detail.getWindow().getDecorView().getWidth() / 2);
        Host.tapOn(detail, "Watch a video to unlock");
        File dir = new File(VideoPathsKt.getMyStoryDirectory());
        HomeTabs.await("download", () -> dir.list() != null && dir.list().length > 0);
    }
}
