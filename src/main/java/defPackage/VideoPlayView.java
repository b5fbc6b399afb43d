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

import com.google.android.exoplayer2.ag;
import com.google.android.exoplayer2.i;
import com.google.android.exoplayer2.source.p;
import com.google.android.exoplayer2.z;
import com.garrilia.story.helper.PlayerPool;
import com.garrilia.story.widget.PlayStateListener;

import java.lang.ref.WeakReference;

import story.presenter.BuildConfig;
import story.presenter.ClickGuard;
import story.presenter.PreloadManager;
import story.presenter.abf;
import story.presenter.bzz;
import story.presenter.cdk;
import story.presenter.ces;
import story.presenter.che;

public final class VideoPlayView extends ConstraintLayout {
    private final boolean debugEnabled = BuildConfig.DEBUG;
    private final String tag = "VideoPlayView";
    private String videoPath;
    private ag player;
    private PlayStateListener playStateListener;
    private z.a playerEventListener;
    private abf videoSizeListener;
    private long resumePosition;
    private boolean pageVisible;
    private final ProgressHandler handler = new ProgressHandler(this);

    public static final class ProgressHandler extends Handler {
        private final WeakReference<VideoPlayView> viewRef;

        public ProgressHandler(VideoPlayView view) {
            super();
            ces.d(view, "view");
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            ces.d(msg, "msg");
            VideoPlayView view = (VideoPlayView) this.viewRef.get();
            if (view != null && view.isAttachedToWindow() && msg.what == 1) {
                view.startProgressUpdates();
            }
        }
    }

    public VideoPlayView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        ces.d(context, "context");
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

    private cdk<? super Boolean, bzz> onPlayAreaClickListener;

    public final cdk<Boolean, bzz> getOnPlayAreaClickListener() {
        return (cdk<Boolean, bzz>) this.onPlayAreaClickListener;
    }

    public final void setOnPlayAreaClickListener(cdk<? super Boolean, bzz> function1) {
        this.onPlayAreaClickListener = function1;
    }

    private final void attachPlayerListeners() {
        this.playerEventListener = new z.a() {
            @Override
            public void b(int state) {
                z.a.super.b(state);
                if (state == 0) {
                    PlayStateListener listener = VideoPlayView.this.getPlayStateListener();
                    if (listener != null) {
                        listener.onPlayComplete();
                    }
                }
            }

            @Override
            public void a(boolean playWhenReady, int state) {
                z.a.super.a(playWhenReady, state);
                if (VideoPlayView.this.debugEnabled) {
                    Log.d(VideoPlayView.this.tag, "playWhenReady:" + playWhenReady + ", " + " playstate:" + state);
                }
                switch (state) {
                    case 1:
                        break;
                    case 2:
                        if (playWhenReady) {
                            VideoPlayView.this.notifyPlayReady();
                            if (((ImageView) VideoPlayView.this.findViewById(com.garrilia.story.android.R.id.img_play)).getVisibility() != 8) {
                                ((ImageView) VideoPlayView.this.findViewById(com.garrilia.story.android.R.id.img_play)).setVisibility(8);
                            }
                        }
                        VideoPlayView.this.stopProgressUpdatesInternal();
                        break;
                    case 3:
                        TextureView textureView = VideoPlayView.this.findViewById(com.garrilia.story.android.R.id.textureResizeView);
                        if (textureView != null) {
                            textureView.setKeepScreenOn(playWhenReady);
                        }
                        if (playWhenReady) {
                            ((ImageView) VideoPlayView.this.findViewById(com.garrilia.story.android.R.id.img_play)).setBackgroundResource(0);
                        } else {
                            ((ImageView) VideoPlayView.this.findViewById(com.garrilia.story.android.R.id.img_play)).setBackgroundResource(R.drawable.mg);
                        }
                        if (playWhenReady) {
                            if (((ImageView) VideoPlayView.this.findViewById(com.garrilia.story.android.R.id.img_play)).getVisibility() != 0) {
                                ((ImageView) VideoPlayView.this.findViewById(com.garrilia.story.android.R.id.img_play)).setVisibility(0);
                            }
                            if (((TextureView) VideoPlayView.this.findViewById(com.garrilia.story.android.R.id.textureResizeView)).getVisibility() != 0) {
                                ((TextureView) VideoPlayView.this.findViewById(com.garrilia.story.android.R.id.textureResizeView)).setVisibility(0);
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
                if (!VideoPlayView.this.pageVisible) {
                    VideoPlayView.this.pausePlayback();
                }
            }

            @Override
            public void a(i error) {
                ces.d(error, "error");
                z.a.super.a(error);
                if (VideoPlayView.this.debugEnabled) {
                    Log.d(VideoPlayView.this.tag, ces.a("playError:", (Object) error.getMessage()));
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
        ag eventPlayer = this.player;
        if (eventPlayer != null) {
            z.a eventListener = this.playerEventListener;
            if (eventListener == null) {
                ces.b("playerEventListener");
                eventListener = null;
            }
            eventPlayer.a((z.a) eventListener);
        }
        this.videoSizeListener = (abf) new abf() {
            @Override
            public void a(abf.a eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                ces.d(eventTime, "eventTime");
                abf.super.a(eventTime, width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
                if (VideoPlayView.this.debugEnabled) {
                    Log.d(VideoPlayView.this.tag, "width:" + width + ",height:" + height + ",pixelWidthHeightRatio:" + pixelWidthHeightRatio + ",unappliedRotationDegrees:" + unappliedRotationDegrees);
                }
                VideoPlayView.this.setBackgroundResource(org.brilaria.module.R.color.black);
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
                        if (wHParentRatio > wHVideoRatio) {
                            targetWidth = (int) Math.ceil((wHVideoRatio * ((float) targetHeight)) + 0.5d);
                        } else {
                            targetHeight = (int) Math.ceil((((float) targetWidth) / wHVideoRatio) + 0.5d);
                        }
                        VideoPlayView.this.resizeTexture(targetWidth, targetHeight);
                    }
                }
            }
        };
        ag sizePlayer = this.player;
        if (sizePlayer != null) {
            sizePlayer.a(this.videoSizeListener);
        }
        setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onPlayAreaClicked(VideoPlayView.this, view);
            }
        });
    }


    private static final void onPlayAreaClicked(VideoPlayView playView, View view) {
        ces.d(playView, "this$0");
        if (!ClickGuard.isClickAllowed()) {
            return;
        }
        ag clickedPlayer = playView.player;
        if (clickedPlayer == null) {
            return;
        }
        if (clickedPlayer.l()) {
            playView.pausePlayback();
        } else {
            playView.resumePlayback();
        }
        cdk<Boolean, bzz> listener = playView.getOnPlayAreaClickListener();
        if (listener != null) {
            listener.invoke(Boolean.valueOf(clickedPlayer.l()));
        }
    }

    public final abf getListener() {
        return this.videoSizeListener;
    }

    public final void setListener(abf abf) {
        this.videoSizeListener = abf;
    }

    private final void resizeTexture(int width, int height) {
        TextureView textureView = (TextureView) findViewById(com.garrilia.story.android.R.id.textureResizeView);
        textureView.getLayoutParams().width = width;
        textureView.getLayoutParams().height = height;
        textureView.requestLayout();
    }

    private final void notifyPlayReady() {
        PlayStateListener listener = this.playStateListener;
        if (listener != null) {
            listener.onLoading();
        }
    }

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
        this.videoPath = null;
        if (this.player != null) {
            release();
        }
        ag stoppedPlayer = this.player;
        if (stoppedPlayer != null) {
            PlayerPool.Companion.getInstance().releasePlayer(stoppedPlayer);
        }
        this.player = null;
    }

    public final void playVideo(String path) {
        ces.d(path, "path");
        if (this.debugEnabled) {
            Log.d(this.tag, ces.a("playVideo path:", (Object) path));
        }
        PlayStateListener listener = this.playStateListener;
        if (listener != null) {
            listener.onPlayStart();
        }
        this.videoPath = path;
        if (this.player != null) {
            release();
        }
        p mp = null;
        if (che.c(path, ".m3u8", false, 2, (Object) null)) {
            mp = PreloadManager.createMediaSource(getContext(), path);
        }
        this.player = PlayerPool.Companion.getInstance().obtainPlayer();
        attachPlayerListeners();
        ag viewPlayer = this.player;
        if (viewPlayer != null) {
            viewPlayer.a((TextureView) findViewById(com.garrilia.story.android.R.id.textureResizeView));
        }
        if (mp != null) {
            p mediaSource = mp;
            ag sourcePlayer = this.player;
            if (sourcePlayer != null) {
                sourcePlayer.a(mediaSource);
            }
        }
        ag volumePlayer = this.player;
        if (volumePlayer != null) {
            volumePlayer.a(1.0f);
        }
        ag startPlayer = this.player;
        if (startPlayer != null) {
            startPlayer.a(true);
        }
        notifyPlayReady();
    }


    public final void resumePlayback() {
        if (this.debugEnabled) {
            Log.d(this.tag, "relPlay");
        }
        ag currentPlayer = this.player;
        if (currentPlayer == null) {
            return;
        }
        notifyPlayReady();
        currentPlayer.a(true);
        ((ImageView) findViewById(com.garrilia.story.android.R.id.img_play)).setBackgroundResource(0);
    }


    public final void pausePlayback() {
        if (this.debugEnabled) {
            Log.d(this.tag, "pause");
        }
        PlayStateListener listener = this.playStateListener;
        if (listener != null) {
            listener.onPause();
        }
        ag currentPlayer = this.player;
        if (currentPlayer == null) {
            return;
        }
        currentPlayer.a(false);
        if (((ImageView) findViewById(com.garrilia.story.android.R.id.img_play)).getVisibility() != 0) {
            ((ImageView) findViewById(com.garrilia.story.android.R.id.img_play)).setVisibility(0);
        }
        ((ImageView) findViewById(com.garrilia.story.android.R.id.img_play)).setBackgroundResource(R.drawable.mg);
        stopProgressUpdatesInternal();
        notifyPlayPausedState();
    }

    private final void startProgressUpdates() {
        if (this.playStateListener == null) {
            return;
        }
        this.handler.removeCallbacksAndMessages(null);
        ag player = this.player;
        if (player != null) {
            PlayStateListener playStateListener = getPlayStateListener();
            if (playStateListener != null) {
                playStateListener.onProgress((int) ((player.t() * 100.0f) / player.s()));
            }
        }
        this.handler.sendEmptyMessageDelayed(1, 100L);
    }

    private final void stopProgressUpdatesInternal() {
        this.handler.removeCallbacksAndMessages(null);
    }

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
            textureView2.setVisibility(4);
        }
        setBackgroundResource(0);
        ag viewPlayer = this.player;
        if (viewPlayer != null) {
            viewPlayer.b((TextureView) findViewById(com.garrilia.story.android.R.id.textureResizeView));
        }
        ImageView imageView = findViewById(com.garrilia.story.android.R.id.img_play);
        if (imageView != null) {
            imageView.setVisibility(8);
        }
        ag sizePlayer = this.player;
        if (sizePlayer != null) {
            sizePlayer.b(this.videoSizeListener);
        }
        this.videoSizeListener = null;
        ag eventPlayer = this.player;
        if (eventPlayer != null) {
            z.a eventListener = this.playerEventListener;
            if (eventListener == null) {
                ces.b("playerEventListener");
                eventListener = null;
            }
            eventPlayer.b(eventListener);
        }
        ag releasedPlayer = this.player;
        if (releasedPlayer != null) {
            PlayerPool.Companion.getInstance().releasePlayer(releasedPlayer);
        }
        this.player = null;
    }

    public final void onPageStop() {
        long position;
        if (this.debugEnabled) {
            Log.d(this.tag, "pageStop");
        }
        this.pageVisible = false;
        ag currentPlayer = this.player;
        if (currentPlayer == null) {
            position = 0;
        } else {
            position = currentPlayer.t();
        }
        this.resumePosition = position;
        release();
    }

    public final Long getDuration() {
        ag currentPlayer = this.player;
        if (currentPlayer == null) {
            return null;
        }
        return Long.valueOf(currentPlayer.s());
    }

    public final Long getCurrentProgress() {
        ag currentPlayer = this.player;
        if (currentPlayer == null) {
            return null;
        }
        return Long.valueOf(currentPlayer.t());
    }

    public final void onPageResume() {
        if (this.debugEnabled) {
            Log.d(this.tag, "pageResume");
        }
        this.pageVisible = true;
        if (this.player == null) {
            String str = this.videoPath;
            if (str != null) {
                playVideo(str);
                ag resumedPlayer = this.player;
                if (resumedPlayer != null) {
                    resumedPlayer.a(this.resumePosition);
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
