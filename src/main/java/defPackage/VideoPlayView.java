/*
 * A ConstraintLayout that plays one video at a time on its TextureView, using an ExoPlayer
 * borrowed from PlayerPool, drives a play icon and reports state and progress to an optional
 * PlayStateListener. playVideo releases any current player, acquires a new one, attaches the
 * event, size and click listeners, binds the texture and starts playback. Player state callbacks
 * then update the icon and keep-screen-on, and start or stop a 100 ms progress loop run by
 * ProgressHandler. onPageStop saves the position and releases the player but keeps the path, so
 * onPageResume can replay and seek back. stopPlayback, which detaching from the window calls, also
 * forgets the path, and release returns every borrowed player to the pool.
 */
package defPackage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.prime.story.android.R;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.garrilia.story.helper.PlayerPool;
import com.garrilia.story.widget.PlayStateListener;

import java.lang.ref.WeakReference;

import story.presenter.BuildConfig;
import story.presenter.ClickGuard;
import story.presenter.PreloadManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class VideoPlayView extends ConstraintLayout {
    private final boolean debugEnabled = BuildConfig.DEBUG;
    private final String tag = "VideoPlayView";
    /**
     * The last path given to playVideo. It survives onPageStop so onPageResume can restart it, and
     * only stopPlayback clears it.
     */
    private String videoPath;
    /**
     * Non-null only between playVideo and release; each method checks it because pauses, clicks
     * and page callbacks can arrive when there is no player.
     */
    private SimpleExoPlayer player;
    private PlayStateListener playStateListener;
    /**
     * Assigned in attachPlayerListeners and read in release to unregister it; it is never reset to
     * null.
     */
    private Player.EventListener playerEventListener;
    /**
     * Replaced on every attachPlayerListeners call and set to null in release.
     */
    private AnalyticsListener videoSizeListener;
    /**
     * Position in milliseconds saved by onPageStop; onPageResume seeks the new player to it.
     */
    private long resumePosition;
    /**
     * Starts false, and only onPageResume sets it true. While it is false, every player state
     * change ends with pausePlayback, so playback started before onPageResume is paused at its
     * first state callback.
     */
    private boolean pageVisible;
    /**
     * Created per view; the no-argument Handler binds to the looper of the thread that constructs
     * the view.
     */
    private final ProgressHandler handler = new ProgressHandler(this);

    /**
     * Holds the view weakly so a queued tick does not keep a discarded view alive. Message 1
     * re-enters startProgressUpdates, which posts the next message, and so forms the loop.
     */
    public static final class ProgressHandler extends Handler {
        private final WeakReference<VideoPlayView> viewRef;

        public ProgressHandler(VideoPlayView view) {
            super();
            Intrinsics.checkNotNullParameter(view, "view");
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            Intrinsics.checkNotNullParameter(msg, "msg");
            VideoPlayView view = (VideoPlayView) this.viewRef.get();
            // A tick is dropped once the view is collected or detached, which ends the loop
            // without an explicit stop.
            if (view != null && view.isAttachedToWindow() && msg.what == 1) {
                view.startProgressUpdates();
            }
        }
    }

    public VideoPlayView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        // The inflated layout must contain the img_play ImageView and the textureResizeView
        // TextureView; several methods cast img_play without a null check.
        LayoutInflater.from(context).inflate(R.layout.mt, this);
    }

    public VideoPlayView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public final PlayStateListener getPlayStateListener() {
        return this.playStateListener;
    }

    public final void setPlayStateListener(PlayStateListener playStateListener) {
        this.playStateListener = playStateListener;
    }

    /**
     * Called after each play-area click with the player's new playWhenReady, which is true when
     * the click resumed playback.
     */
    private Function1<? super Boolean, Unit> onPlayAreaClickListener;

    public final Function1<Boolean, Unit> getOnPlayAreaClickListener() {
        return (Function1<Boolean, Unit>) this.onPlayAreaClickListener;
    }

    public final void setOnPlayAreaClickListener(Function1<? super Boolean, Unit> function1) {
        this.onPlayAreaClickListener = function1;
    }

    /**
     * Must run after this.player is set, because both player listeners are registered only on a
     * non-null player. Each call also replaces the view's click listener.
     */
    private final void attachPlayerListeners() {
        this.playerEventListener = new Player.EventListener() {
            @Override
            public void onPositionDiscontinuity(int state) {
                // Reason 0 is ExoPlayer's period-transition discontinuity, where playback moved
                // into the next period; it is reported as a completed play.
                Player.EventListener.super.onPositionDiscontinuity(state);
                if (state == 0) {
                    PlayStateListener listener = VideoPlayView.this.getPlayStateListener();
                    if (listener != null) {
                        listener.onPlayComplete();
                    }
                }
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int state) {
                Player.EventListener.super.onPlayerStateChanged(playWhenReady, state);
                if (VideoPlayView.this.debugEnabled) {
                    Log.d(VideoPlayView.this.tag, "playWhenReady:" + playWhenReady + ", " + " playstate:" + state);
                }
                // The states follow ExoPlayer: 1 idle (ignored), 2 buffering, 3 ready, 4 ended.
                switch (state) {
                    case 1:
                        break;
                    case 2:
                        // When buffering while meant to play, the listener gets onLoading and the
                        // icon is hidden. In both cases the progress loop stops until the ready
                        // state restarts it.
                        if (playWhenReady) {
                            VideoPlayView.this.notifyPlayReady();
                            if (((ImageView) VideoPlayView.this.findViewById(com.garrilia.story.android.R.id.img_play)).getVisibility() != View.GONE) {
                                ((ImageView) VideoPlayView.this.findViewById(com.garrilia.story.android.R.id.img_play)).setVisibility(View.GONE);
                            }
                        }
                        VideoPlayView.this.stopProgressUpdatesInternal();
                        break;
                    case 3:
                        // In the ready state the screen stays on only while playback is actually
                        // wanted.
                        TextureView textureView = VideoPlayView.this.findViewById(com.garrilia.story.android.R.id.textureResizeView);
                        if (textureView != null) {
                            textureView.setKeepScreenOn(playWhenReady);
                        }
                        if (playWhenReady) {
                            ((ImageView) VideoPlayView.this.findViewById(com.garrilia.story.android.R.id.img_play)).setBackgroundResource(0);
                        } else {
                            ((ImageView) VideoPlayView.this.findViewById(com.garrilia.story.android.R.id.img_play)).setBackgroundResource(R.drawable.mg);
                        }
                        // When playing, the icon and the texture are made visible (release leaves
                        // the texture INVISIBLE), onPlaying and onLoadingEnd fire, and the
                        // progress loop starts.
                        if (playWhenReady) {
                            if (((ImageView) VideoPlayView.this.findViewById(com.garrilia.story.android.R.id.img_play)).getVisibility() != View.VISIBLE) {
                                ((ImageView) VideoPlayView.this.findViewById(com.garrilia.story.android.R.id.img_play)).setVisibility(View.VISIBLE);
                            }
                            if (((TextureView) VideoPlayView.this.findViewById(com.garrilia.story.android.R.id.textureResizeView)).getVisibility() != View.VISIBLE) {
                                ((TextureView) VideoPlayView.this.findViewById(com.garrilia.story.android.R.id.textureResizeView)).setVisibility(View.VISIBLE);
                            }
                            PlayStateListener listener = VideoPlayView.this.getPlayStateListener();
                            if (listener != null) {
                                listener.onPlaying();
                            }
                            VideoPlayView.this.notifyPlayPausedState();
                            VideoPlayView.this.startProgressUpdates();
                            break;
                        } else {
                            break;
                        }
                    case 4:
                        PlayStateListener listener = VideoPlayView.this.getPlayStateListener();
                        if (listener != null) {
                            listener.onPlayComplete();
                            break;
                        } else {
                            break;
                        }
                }
                // Runs after every state, including idle, so a page that is not visible is paused
                // even when the player has just become ready.
                if (!VideoPlayView.this.pageVisible) {
                    VideoPlayView.this.pausePlayback();
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Intrinsics.checkNotNullParameter(error, "error");
                Player.EventListener.super.onPlayerError(error);
                if (VideoPlayView.this.debugEnabled) {
                    Log.d(VideoPlayView.this.tag, Intrinsics.stringPlus("playError:", (Object) error.getMessage()));
                }
                PlayStateListener listener = VideoPlayView.this.getPlayStateListener();
                if (listener != null) {
                    listener.onError(error.getMessage());
                }
                VideoPlayView.this.notifyPlayReady();
                TextureView textureView = VideoPlayView.this.findViewById(com.garrilia.story.android.R.id.textureResizeView);
                if (textureView != null) {
                    textureView.setKeepScreenOn(false);
                }
            }
        };
        SimpleExoPlayer eventPlayer = this.player;
        if (eventPlayer != null) {
            Player.EventListener eventListener = this.playerEventListener;
            if (eventListener == null) {
                Intrinsics.throwUninitializedPropertyAccessException("playerEventListener");
                eventListener = null;
            }
            eventPlayer.addListener(eventListener);
        }
        this.videoSizeListener = new AnalyticsListener() {
            @Override
            public void onVideoSizeChanged(AnalyticsListener.EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                Intrinsics.checkNotNullParameter(eventTime, "eventTime");
                AnalyticsListener.super.onVideoSizeChanged(eventTime, width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
                if (VideoPlayView.this.debugEnabled) {
                    Log.d(VideoPlayView.this.tag, "width:" + width + ",height:" + height + ",pixelWidthHeightRatio:" + pixelWidthHeightRatio + ",unappliedRotationDegrees:" + unappliedRotationDegrees);
                }
                // The view background turns black behind a shrunken texture; release resets it to
                // none.
                VideoPlayView.this.setBackgroundResource(org.brilaria.module.R.color.black);
                // A zero width or height from the player is skipped, so the video ratio never
                // divides by zero.
                if (width != 0 && height != 0) {
                    float wHVideoRatio = (((float) width) * 1.0f) / ((float) height);
                    int targetWidth = VideoPlayView.this.getWidth();
                    int targetHeight = VideoPlayView.this.getHeight();
                    float wHParentRatio = (((float) targetWidth) * 1.0f) / ((float) targetHeight);
                    if (VideoPlayView.this.debugEnabled) {
                        Log.d(VideoPlayView.this.tag, "wHVideoRatio:" + wHVideoRatio + ",wHParentRatio:" + wHParentRatio);
                    }
                    // Shrink one side of the texture only when the aspect ratios differ noticeably
                    if (Math.abs(wHParentRatio - wHVideoRatio) > 0.5d) {
                        // Example: a 2000x1000 video (ratio 2.0) in a 1000x2000 view (ratio 0.5)
                        // differs by 1.5. The view is the narrower one, so the height becomes
                        // ceil(1000 / 2.0 + 0.5) = 501 and the width stays 1000. With the sizes
                        // swapped, the width becomes ceil(0.5 * 1000 + 0.5) = 501.
                        if (wHParentRatio > wHVideoRatio) {
                            targetWidth = (int) Math.ceil((wHVideoRatio * ((float) targetHeight)) + 0.5d);
                        } else {
                            targetHeight = (int) Math.ceil((((float) targetWidth) / wHVideoRatio) + 0.5d);
                        }
                        // When the ratios are within 0.5 of each other, for example a 1.78 video
                        // in a 1.33 view, the texture keeps its laid-out size.
                        VideoPlayView.this.resizeTexture(targetWidth, targetHeight);
                    }
                }
            }
        };
        SimpleExoPlayer sizePlayer = this.player;
        if (sizePlayer != null) {
            sizePlayer.addAnalyticsListener(this.videoSizeListener);
        }
        setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onPlayAreaClicked(VideoPlayView.this, view);
            }
        });
    }


    private static final void onPlayAreaClicked(VideoPlayView playView, View view) {
        Intrinsics.checkNotNullParameter(playView, "this$0");
        // When ClickGuard refuses the click, playback is not toggled and the callback is not
        // called.
        if (!ClickGuard.isClickAllowed()) {
            return;
        }
        SimpleExoPlayer clickedPlayer = playView.player;
        if (clickedPlayer == null) {
            return;
        }
        // The toggle reads the wanted state, not the actual one, so a player that is still
        // buffering counts as playing and a click pauses it.
        if (clickedPlayer.getPlayWhenReady()) {
            playView.pausePlayback();
        } else {
            playView.resumePlayback();
        }
        Function1<Boolean, Unit> listener = playView.getOnPlayAreaClickListener();
        if (listener != null) {
            // Read after the toggle, so the callback gets the new state.
            listener.invoke(Boolean.valueOf(clickedPlayer.getPlayWhenReady()));
        }
    }

    /**
     * A listener set through setListener is not registered with the player, and the next playVideo
     * replaces it.
     */
    public final AnalyticsListener getListener() {
        return this.videoSizeListener;
    }

    public final void setListener(AnalyticsListener listener) {
        this.videoSizeListener = listener;
    }

    /**
     * Overwrites the layout size in pixels and requests a layout pass; the size stays until it is
     * changed again.
     */
    private final void resizeTexture(int width, int height) {
        TextureView textureView = (TextureView) findViewById(com.garrilia.story.android.R.id.textureResizeView);
        textureView.getLayoutParams().width = width;
        textureView.getLayoutParams().height = height;
        textureView.requestLayout();
    }

    /**
     * Sends onLoading. It is called when playback is requested or resumed, when buffering while
     * meant to play, and on errors.
     */
    private final void notifyPlayReady() {
        PlayStateListener listener = this.playStateListener;
        if (listener != null) {
            listener.onLoading();
        }
    }

    /**
     * Sends onLoadingEnd. It is called when playback actually starts, on pause and on release.
     */
    private final void notifyPlayPausedState() {
        PlayStateListener listener = this.playStateListener;
        if (listener != null) {
            listener.onLoadingEnd();
        }
    }

    public final void stopPlayback() {
        if (this.debugEnabled) {
            Log.d(this.tag, "stopPlayback");
        }
        // Unlike onPageStop, this forgets the path, so a later onPageResume has nothing to
        // restart.
        this.videoPath = null;
        if (this.player != null) {
            release();
        }
        SimpleExoPlayer stoppedPlayer = this.player;
        if (stoppedPlayer != null) {
            PlayerPool.getInstance().release(stoppedPlayer);
        }
        this.player = null;
    }

    public final void playVideo(String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        if (this.debugEnabled) {
            Log.d(this.tag, Intrinsics.stringPlus("playVideo path:", (Object) path));
        }
        PlayStateListener listener = this.playStateListener;
        if (listener != null) {
            listener.onPlayStart();
        }
        // Kept so onPageResume can replay the same path after onPageStop.
        this.videoPath = path;
        if (this.player != null) {
            // Releasing first unregisters the old player's listeners and returns it to the pool
            // before a new one is borrowed.
            release();
        }
        MediaSource mp = null;
        // Only paths containing ".m3u8", matched case-sensitively, get a media source built and
        // prepared here.
        if (StringsKt.contains(path, ".m3u8", false)) {
            mp = PreloadManager.createMediaSource(getContext(), path);
        }
        this.player = PlayerPool.getInstance().acquire();
        // Listeners are attached before the texture, source and play flag are set, so the first
        // state callbacks are observed.
        attachPlayerListeners();
        SimpleExoPlayer viewPlayer = this.player;
        if (viewPlayer != null) {
            viewPlayer.setVideoTextureView((TextureView) findViewById(com.garrilia.story.android.R.id.textureResizeView));
        }
        if (mp != null) {
            MediaSource mediaSource = mp;
            SimpleExoPlayer sourcePlayer = this.player;
            if (sourcePlayer != null) {
                sourcePlayer.prepare(mediaSource);
            }
        }
        SimpleExoPlayer volumePlayer = this.player;
        if (volumePlayer != null) {
            volumePlayer.setVolume(1.0f);
        }
        SimpleExoPlayer startPlayer = this.player;
        if (startPlayer != null) {
            // The ready-state callback that follows is what shows the texture and starts the
            // progress loop.
            startPlayer.setPlayWhenReady(true);
        }
        notifyPlayReady();
    }


    /**
     * Does nothing without a player; otherwise it sends onLoading, asks to play and clears the
     * icon background, and the ready callback does the rest.
     */
    public final void resumePlayback() {
        if (this.debugEnabled) {
            Log.d(this.tag, "relPlay");
        }
        SimpleExoPlayer currentPlayer = this.player;
        if (currentPlayer == null) {
            return;
        }
        notifyPlayReady();
        currentPlayer.setPlayWhenReady(true);
        ((ImageView) findViewById(com.garrilia.story.android.R.id.img_play)).setBackgroundResource(0);
    }


    /**
     * onPause is sent even when there is no player. With a player, the icon is shown with the
     * paused drawable, progress stops and onLoadingEnd fires.
     */
    public final void pausePlayback() {
        if (this.debugEnabled) {
            Log.d(this.tag, "pause");
        }
        PlayStateListener listener = this.playStateListener;
        if (listener != null) {
            listener.onPause();
        }
        SimpleExoPlayer currentPlayer = this.player;
        if (currentPlayer == null) {
            return;
        }
        currentPlayer.setPlayWhenReady(false);
        if (((ImageView) findViewById(com.garrilia.story.android.R.id.img_play)).getVisibility() != View.VISIBLE) {
            ((ImageView) findViewById(com.garrilia.story.android.R.id.img_play)).setVisibility(View.VISIBLE);
        }
        ((ImageView) findViewById(com.garrilia.story.android.R.id.img_play)).setBackgroundResource(R.drawable.mg);
        stopProgressUpdatesInternal();
        notifyPlayPausedState();
    }

    /**
     * Each call reports one percentage and schedules the next call 100 ms later, about ten reports
     * per second. Without a listener no loop starts.
     */
    private final void startProgressUpdates() {
        if (this.playStateListener == null) {
            return;
        }
        // Clearing pending ticks first keeps at most one queued, even when the ready state is
        // reported repeatedly.
        this.handler.removeCallbacksAndMessages(null);
        SimpleExoPlayer player = this.player;
        if (player != null) {
            PlayStateListener playStateListener = getPlayStateListener();
            if (playStateListener != null) {
                // The percentage is position * 100 / duration, truncated: 3000 ms into a 12000 ms
                // video gives 25.
                playStateListener.onProgress((int) ((player.getCurrentPosition() * 100.0f) / player.getDuration()));
            }
        }
        this.handler.sendEmptyMessageDelayed(1, 100L);
    }

    private final void stopProgressUpdatesInternal() {
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Tears down in order: notify the listener, stop progress, hide the texture (INVISIBLE keeps
     * its space), detach the texture from the player, hide the icon, unregister both listeners and
     * return the player to the pool. After this, player is null, and the controls do nothing until
     * playVideo runs again.
     */
    public final void release() {
        if (this.debugEnabled) {
            Log.d(this.tag, "release");
        }
        PlayStateListener listener = this.playStateListener;
        if (listener != null) {
            listener.onRelease();
        }
        notifyPlayPausedState();
        TextureView textureView = findViewById(com.garrilia.story.android.R.id.textureResizeView);
        if (textureView != null) {
            textureView.setKeepScreenOn(false);
        }
        stopProgressUpdatesInternal();
        TextureView textureView2 = findViewById(com.garrilia.story.android.R.id.textureResizeView);
        if (textureView2 != null) {
            textureView2.setVisibility(View.INVISIBLE);
        }
        setBackgroundResource(0);
        SimpleExoPlayer viewPlayer = this.player;
        if (viewPlayer != null) {
            viewPlayer.clearVideoTextureView((TextureView) findViewById(com.garrilia.story.android.R.id.textureResizeView));
        }
        ImageView imageView = findViewById(com.garrilia.story.android.R.id.img_play);
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
        SimpleExoPlayer sizePlayer = this.player;
        if (sizePlayer != null) {
            sizePlayer.removeAnalyticsListener(this.videoSizeListener);
        }
        this.videoSizeListener = null;
        SimpleExoPlayer eventPlayer = this.player;
        if (eventPlayer != null) {
            Player.EventListener eventListener = this.playerEventListener;
            if (eventListener == null) {
                Intrinsics.throwUninitializedPropertyAccessException("playerEventListener");
                eventListener = null;
            }
            eventPlayer.removeListener(eventListener);
        }
        SimpleExoPlayer releasedPlayer = this.player;
        if (releasedPlayer != null) {
            PlayerPool.getInstance().release(releasedPlayer);
        }
        this.player = null;
    }

    /**
     * Keeps videoPath and stores the position (0 when there is no player) before releasing, so
     * resume restarts at the same point.
     */
    public final void onPageStop() {
        long position;
        if (this.debugEnabled) {
            Log.d(this.tag, "pageStop");
        }
        this.pageVisible = false;
        SimpleExoPlayer currentPlayer = this.player;
        if (currentPlayer == null) {
            position = 0;
        } else {
            position = currentPlayer.getCurrentPosition();
        }
        this.resumePosition = position;
        release();
    }

    /**
     * Both getters return ExoPlayer's milliseconds, or null when there is no player.
     */
    public final Long getDuration() {
        SimpleExoPlayer currentPlayer = this.player;
        if (currentPlayer == null) {
            return null;
        }
        return Long.valueOf(currentPlayer.getDuration());
    }

    public final Long getCurrentProgress() {
        SimpleExoPlayer currentPlayer = this.player;
        if (currentPlayer == null) {
            return null;
        }
        return Long.valueOf(currentPlayer.getCurrentPosition());
    }

    /**
     * With no player but a saved path, it replays from the start and seeks to the saved position.
     * With a live player it only resumes, and with neither it does nothing.
     */
    public final void onPageResume() {
        if (this.debugEnabled) {
            Log.d(this.tag, "pageResume");
        }
        this.pageVisible = true;
        if (this.player == null) {
            String str = this.videoPath;
            if (str != null) {
                playVideo(str);
                SimpleExoPlayer resumedPlayer = this.player;
                if (resumedPlayer != null) {
                    resumedPlayer.seekTo(this.resumePosition);
                    return;
                }
                return;
            }
            return;
        }
        resumePlayback();
    }

    @Override 
    protected void onDetachedFromWindow() {
        // Detaching stops everything and forgets the path, so a reattached view shows nothing
        // until playVideo is called again.
        super.onDetachedFromWindow();
        if (this.debugEnabled) {
            Log.d(this.tag, "onDetachedFromWindow");
        }
        PlayStateListener listener = this.playStateListener;
        if (listener != null) {
            listener.onDetached();
        }
        stopPlayback();
    }
}
