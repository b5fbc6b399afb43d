/*
 * Plays the chosen video behind the home screen. Each engine owns one player from surface creation
 * to surface destruction, and loadVideo prepares it only when the saved path differs from
 * loadedPath. Each time an engine turns visible, it calls loadVideo again if its loadedChange lags
 * changeCount, and playback then follows visibility.
 */
package com.garrilia.story.service;

import android.net.Uri;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import defPackage.LiveWallpaperPreviewActivity;
import story.presenter.AppContext;
import story.presenter.PrefsUtils;

/**
 * The live wallpaper: loops the video saved under "sp_key_set_live_wallpaper_path", muted. The
 * preview screen bumps changeCount when it picks another video while this wallpaper is already set;
 * a visible engine then loads the new one.
 */
public class LiveWallpaperService extends WallpaperService {
    /**
     * Shared by every engine in the process; for example, after two bumps it holds 2, and an
     * engine that last loaded at 1 reloads when it next becomes visible.
     */
    public static final AtomicInteger changeCount = new AtomicInteger(0);

    @Override
    public Engine onCreateEngine() {
        // The picker's preview makes one engine and setting the wallpaper another; the preview
        // screen reads more than one as set.
        LiveWallpaperPreviewActivity.Companion.setResumeCount(LiveWallpaperPreviewActivity.Companion.getResumeCount() + 1);
        return new VideoEngine();
    }

    private final class VideoEngine extends Engine {
        private SimpleExoPlayer player;
        private int loadedChange = -1;
        private String loadedPath;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            player = ExoPlayerFactory.newSimpleInstance(LiveWallpaperService.this);
            player.setVolume(0f);
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
            player.setVideoSurface(holder.getSurface());
            loadVideo();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Visibility changes before the surface exists or after it is gone are ignored;
            // onSurfaceCreated loads and starts playback itself.
            if (player == null) {
                return;
            }
            if (visible && loadedChange != changeCount.get()) {
                loadVideo();
            }
            player.setPlayWhenReady(visible);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            if (player != null) {
                player.release();
                player = null;
                // Cleared with the player so the next surface's new player prepares the same path
                // again instead of skipping it as already loaded.
                loadedPath = null;
            }
        }

        private void loadVideo() {
            // Recorded before the path checks, so an empty or unchanged path still counts as
            // handled and is not retried on each visibility change.
            loadedChange = changeCount.get();
            String path = PrefsUtils.getString("sp_key_set_live_wallpaper_path");
            if (TextUtils.isEmpty(path) || path.equals(loadedPath)) {
                return;
            }
            loadedPath = path;
            DefaultDataSourceFactory factory = new DefaultDataSourceFactory(LiveWallpaperService.this, AppContext.getUserAgent());
            player.prepare(new ProgressiveMediaSource.Factory(factory).createMediaSource(Uri.fromFile(new File(path))));
            // Starts at once only if the wallpaper is visible now; otherwise onVisibilityChanged
            // starts it later.
            player.setPlayWhenReady(isVisible());
        }
    }
}
