/*
 * Plays a local video file as a looping preview and lets the user apply it as the live wallpaper
 * served by LiveWallpaperService. The file path arrives as the "path" extra and is read in
 * handleIntent; initView then calls loadVideo to play it. Applying depends on a saved preference
 * path. When LiveWallpaperService.changeCount is below 1, the tap opens the system live-wallpaper
 * chooser. Otherwise it increments the counter and shows a success toast directly. A static
 * resumeCount, exposed through the Companion, is cleared on every pause, and onResume shows the
 * success toast when it finds the count above 1. The player comes from PlayerPool, bound to this
 * activity's lifecycle.
 */
package defPackage;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilia.story.base.activity.BaseMVPActivity;
import com.garrilia.story.helper.PlayerPool;
import com.garrilia.story.service.LiveWallpaperService;
import com.garrilia.story.utils.LogUtil;
import com.vieka.dialog.R;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.AppContext;
import story.presenter.PrefsUtils;
import story.presenter.ToastUtils;

public final class LiveWallpaperPreviewActivity extends BaseMVPActivity {
    /**
     * Static, so its value is shared across instances and survives the activity being recreated.
     */
    private static int resumeCount;
    public static final Companion Companion = new Companion(null);

    private SimpleExoPlayer player;
    private String filePath;

    public static final void setResumeCount(int count) {
        resumeCount = count;
    }

    public static final int getResumeCount() {
        return resumeCount;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        ImmersionBar.with((Activity) this)
                .statusBarColor(R.color.translucent)
                .navigationBarColor(R.color.theme_black)
                .autoDarkModeEnable(true)
                .init();

        LiveWallpaperPreviewActivity activity = this;
        ((TextView) findViewById(com.garrilia.story.android.R.id.tv_set)).setOnClickListener(view -> {

            Intrinsics.checkNotNullParameter(activity, "");
            // A null or empty saved path counts as nothing to apply, and the user gets a toast
            // instead.
            CharSequence path = (CharSequence) PrefsUtils.INSTANCE.getValue("sp_key_set_live_wallpaper_path");
            boolean pathEmpty = true;
            if (path != null && path.length() != 0) {
                pathEmpty = false;
            }
            if (!pathEmpty) {
                // With fewer than one recorded change, the system chooser is opened for this app's
                // service component.
                if (LiveWallpaperService.changeCount.get() < 1) {
                    LogUtil.log("PreviewLiveWallpaperActivity", "change by jump");
                    Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                    intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", (Parcelable) new ComponentName(activity, LiveWallpaperService.class));
                    // The resolveActivity check prevents ActivityNotFoundException; if no activity
                    // handles the chooser intent, the tap does nothing.
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                    }
                } else {
                    LogUtil.log("PreviewLiveWallpaperActivity", "change by observer");
                    LiveWallpaperService.changeCount.set(LiveWallpaperService.changeCount.get() + 1);
                    // Besides showing the toast, showSuccessDialog also finishes this activity.
                    activity.showSuccessDialog();
                }
            } else {
                ToastUtils.showToast(activity, cn.prime.story.android.R.string.vo);
            }
        });

        ((ImageView) findViewById(com.garrilia.story.android.R.id.iv_back)).setOnClickListener(view -> {

            Intrinsics.checkNotNullParameter(activity,"");
            activity.finish();
        });
        loadVideo();
    }

    @Override
    protected void handleIntent(Intent intent, boolean isNewIntent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        this.filePath = intent.getStringExtra("path");
    }

    private final void loadVideo() {
        String filePath = this.filePath;
        // Without a path, no player is acquired and the view stays empty. The back-icon mirroring
        // at the end is skipped too, because this return comes first.
        if (filePath == null) {
            return;
        }
        // The player is bound to this activity as its LifecycleOwner.
        this.player = PlayerPool.acquireBound(PlayerPool.companion.getInstance(), (LifecycleOwner) this, false, 2, null);
        Uri uri = Uri.fromFile(new File(filePath));
        Intrinsics.checkNotNullExpressionValue(uri, "fromFile(File(filePath))");
        SimpleExoPlayer currentPlayer = this.player;
        boolean isRtl = true;
        if (currentPlayer != null) {
            currentPlayer.setPlayWhenReady(true);
        }
        SimpleExoPlayer repeatPlayer = this.player;
        if (repeatPlayer != null) {
            // Mode 2 is ExoPlayer's repeat-all mode, so the preview loops.
            repeatPlayer.setRepeatMode(2);
        }
        MediaSource media = createMediaSource(uri);
        SimpleExoPlayer preparePlayer = this.player;
        if (preparePlayer != null) {
            preparePlayer.prepare(media);
        }
        ((PlayerView) findViewById(com.garrilia.story.android.R.id.mVideoView)).setPlayer(this.player);
        ((PlayerView) findViewById(com.garrilia.story.android.R.id.mVideoView)).setResizeMode(2);
        SimpleExoPlayer volumePlayer = this.player;
        if (volumePlayer != null) {
            volumePlayer.setVolume(1.0f);
        }
        // Layout direction 1 is View.LAYOUT_DIRECTION_RTL; isRtl starts true and is cleared unless
        // the layout is right-to-left, in which case the back arrow is mirrored.
        if (getResources().getConfiguration().getLayoutDirection() != 1) {
            isRtl = false;
        }
        if (isRtl) {
            ((ImageView) findViewById(com.garrilia.story.android.R.id.iv_back)).setScaleX(-1.0f);
        }
    }

    @Override
    protected int getLayoutId() {
        return cn.prime.story.android.R.layout.a4;
    }

    private final MediaSource createMediaSource(Uri uri) {

        DefaultDataSourceFactory dataSourceFactory;
        // Reads the file: URI built in loadVideo, passing the app's user agent.
        dataSourceFactory = new DefaultDataSourceFactory(this, AppContext.getUserAgent());
        ProgressiveMediaSource mediaSource =
                new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        Intrinsics.checkNotNullExpressionValue(mediaSource, "Factory(dataSourceFactor\u2026  .createMediaSource(uri)");
        return mediaSource;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((PlayerView) findViewById(com.garrilia.story.android.R.id.mVideoView)).setPlayer(null);
        this.player = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Because the count is cleared on every pause, only a rise between this pause and the next
        // resume can trigger the success path.
        resumeCount = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCount > 1) {
            // Sets changeCount to 1, so a later apply tap takes the counter branch instead of
            // reopening the chooser.
            LiveWallpaperService.changeCount.set(1);
            showSuccessDialog();
            resumeCount = 0;
        }
    }

    private final void showSuccessDialog() {
        Context context = this;
        View inflate = LayoutInflater.from(context).inflate(cn.prime.story.android.R.layout.hy, null);
        ((TextView) inflate.findViewById(cn.prime.story.android.R.id.agn))
                .setText((CharSequence) getString(cn.prime.story.android.R.string.wb));

        ToastUtils.showView(context, inflate, 0);
        // The preview closes right after the toast view is shown.
        finish();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The activity must be non-null; a null path leads loadVideo to skip playback.
         */
        public final void startActivity(Activity context, String filePath) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, LiveWallpaperPreviewActivity.class);
            intent.putExtra("path", filePath);
            context.startActivity(intent);
        }

        public final int getResumeCount() {
            return LiveWallpaperPreviewActivity.getResumeCount();
        }

        public final void setResumeCount(int resumeCount) {
            LiveWallpaperPreviewActivity.setResumeCount(resumeCount);
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
