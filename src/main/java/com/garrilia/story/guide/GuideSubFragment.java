/*
 * Plays a muted, looping guide video from a raw resource with ExoPlayer, next to title and
 * subtitle strings taken from a GuideInfoBean in the arguments. initData reads the bean, creates
 * and prepares the player, binds it to the PlayerView and adds two analytics listeners. One
 * listener reveals the overlay layer once playback reaches state 3 or a load fails. The other
 * resizes the video view to the full screen width while keeping the video's aspect ratio. Playback
 * starts in onResume and stops in onStop, and the player is released and cleared in onDestroyView.
 */
package com.garrilia.story.guide;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.garrilia.story.android.R;
import com.garrilia.story.base.fragment.BaseFragment;
import com.garrilia.story.bean.GuideInfoBean;

import java.io.IOException;

import story.presenter.ScreenUtil;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GuideSubFragment extends BaseFragment {

    /**
     * Gates the debug logging in this class and, through Companion.isDebug, in the player
     * listeners.
     */
    private static boolean debug;
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private String title;
    private String subtitle;
    /**
     * Raw resource id of the guide video. When it is null, no media source is built and the player
     * is never prepared.
     */
    private Integer videoRes;
    /**
     * Set to null in onDestroyView, which is why every use first copies it to a local and
     * null-checks it.
     */
    private SimpleExoPlayer player;

    @Override
    protected int getLayoutId() {
        return cn.prime.story.android.R.layout.d1;
    }

    @Override
    protected void initData(Bundle savedState) {
        super.initData(savedState);
        if (debug) {
            Log.d("GuideSubFragment", "initData");
        }
        Bundle args = getArguments();
        if (args != null) {
            GuideInfoBean data = args.getParcelable("data");
            if (data != null) {
                title = getString(data.getTitleRes());
                subtitle = getString(data.getSubtitleRes());
                videoRes = data.getVideoRes();
            }
        }
        // The overlay stays hidden until one of the listeners below shows it.
        getView().findViewById(R.id.mLayerView).setVisibility(View.INVISIBLE);
        player = ExoPlayerFactory.newSimpleInstance(getContext());
        SimpleExoPlayer newPlayer = this.player;
        if (newPlayer != null) {
            // A volume of 0 keeps the guide video silent.
            newPlayer.setVolume(0.0f);
        }
        // A null source leaves the player unprepared, so the view shows nothing and the
        // ready-state listener never fires.
        final MediaSource mediaSource = createMediaSource();
        if (mediaSource != null) {
            SimpleExoPlayer preparedPlayer = this.player;
            if (preparedPlayer != null) {
                preparedPlayer.prepare(mediaSource);
            }
        }
        ((PlayerView) getView().findViewById(R.id.mVideoView)).setPlayer(player);
        ((PlayerView) getView().findViewById(R.id.mVideoView)).setResizeMode(3);
        SimpleExoPlayer statePlayer = this.player;
        if (statePlayer != null) {
            statePlayer.addAnalyticsListener(new AnalyticsListener() {

                @Override
                public void onPlayerStateChanged(AnalyticsListener.EventTime eventTime, boolean playWhenReady, int playbackState) {
                    AnalyticsListener.super.onPlayerStateChanged(eventTime, playWhenReady, playbackState);
                    if (Companion.isDebug()) {
                        Log.i("GuideSubFragment", "onPlayerStateChanged -> playWhenReady = [" + playWhenReady + "], playbackState = [" + playbackState + "]");
                    }
                    // Only playback state 3 reveals the overlay. Other states leave its visibility
                    // unchanged.
                    if (playbackState == 3) {
                        getView().findViewById(R.id.mLayerView).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadError(AnalyticsListener.EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
                    AnalyticsListener.super.onLoadError(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled);
                    if (Companion.isDebug()) {
                        Log.e("GuideSubFragment", "onLoadError -> error: " + error);
                    }
                    // On a load error the overlay is shown anyway and narrowed to the screen width
                    // minus 60dp on each side. For example, with a 1080px screen and 60dp = 180px,
                    // the width is 1080 - 360 = 720px.
                    getView().findViewById(R.id.mLayerView).setVisibility(View.VISIBLE);
                    int margin = ScreenUtil.dpToPx(60.0f);
                    ViewGroup.LayoutParams params = getView().findViewById(R.id.mLayerView).getLayoutParams();
                    params.width = ScreenUtil.getScreenWidth() - (margin * 2);
                    getView().findViewById(R.id.mLayerView).setLayoutParams(params);
                }
            });
        }
        SimpleExoPlayer sizePlayer = this.player;
        if (sizePlayer != null) {
            sizePlayer.addAnalyticsListener(new AnalyticsListener() {

                @Override
                public void onVideoSizeChanged(AnalyticsListener.EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                    AnalyticsListener.super.onVideoSizeChanged(eventTime, width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
                    if (Companion.isDebug()) {
                        Log.d("GuideSubFragment", "width:" + width + ",height:" + height + ",pixelWidthHeightRatio:" + pixelWidthHeightRatio + ",unappliedRotationDegrees:" + unappliedRotationDegrees);
                    }
                    // Zero dimensions are skipped, which avoids dividing by a zero height. For
                    // example, a 1920x1080 video gives a ratio of 1.7778; with a 1080px screen the
                    // height is (int)(1080 / 1.7778) = 607px.
                    if (width != 0 && height != 0 && getContext() != null) {
                        float wHVideoRatio = width * 1.0F / height;
                        int widthParent = ScreenUtil.getScreenWidth();
                        int heightParent = (int) (widthParent / wHVideoRatio);
                        if (Companion.isDebug()) {
                            Log.d("GuideSubFragment", "wHVideoRatio:" + wHVideoRatio + ",widthParent:" + widthParent + ",heightParent:" + heightParent);
                        }
                        View widthRoot = getView();
                        PlayerView widthVideoView = (PlayerView) (widthRoot == null ? null : widthRoot.findViewById(R.id.mVideoView));
                        ViewGroup.LayoutParams layoutParams = widthVideoView == null ? null : widthVideoView.getLayoutParams();
                        if (layoutParams != null) {
                            // Width and height are set on the same layout params object. The
                            // change only takes effect through the requestLayout call below.
                            layoutParams.width = widthParent;
                        }
                        View heightRoot = getView();
                        PlayerView heightVideoView = (PlayerView) (heightRoot == null ? null : heightRoot.findViewById(R.id.mVideoView));
                        ViewGroup.LayoutParams layoutParams2 = heightVideoView == null ? null : heightVideoView.getLayoutParams();
                        if (layoutParams2 != null) {
                            layoutParams2.height = heightParent;
                        }
                        View layoutRoot = getView();
                        PlayerView videoView = (PlayerView) (layoutRoot == null ? null : layoutRoot.findViewById(R.id.mVideoView));
                        if (videoView != null) {
                            videoView.requestLayout();
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds an endlessly looping source from the raw resource, or returns null when no videoRes
     * is set. Any exception is rethrown unchecked through sneakyThrow, so failures reach initData
     * uncaught.
     */
    private MediaSource createMediaSource() {
        try {
            Integer videoRes = this.videoRes;
            LoopingMediaSource loopingSource;
            if (videoRes == null) {
                loopingSource = null;
            } else {
                int resId = videoRes.intValue();
                DataSpec dataSpec = new DataSpec(RawResourceDataSource.buildRawResourceUri(resId));
                RawResourceDataSource rawResourceDataSource = new RawResourceDataSource(getContext());
                // The data source is opened so that getUri returns the resource URI for
                // ExtractorMediaSource. The factory then returns this same instance for every
                // load.
                rawResourceDataSource.open(dataSpec);
                DataSource.Factory factory = () -> rawResourceDataSource;
                ExtractorMediaSource extractorSource = new ExtractorMediaSource(
                        rawResourceDataSource.getUri(), factory, (ExtractorsFactory) new DefaultExtractorsFactory(), null, null);
                rawResourceDataSource.close();
                loopingSource = new LoopingMediaSource(extractorSource);
            }
            return loopingSource;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onResume() {
        if (debug) {
            Log.d("GuideSubFragment", "onResume");
        }
        super.onResume();
        SimpleExoPlayer currentPlayer = this.player;
        if (currentPlayer != null) {
            currentPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (debug) {
            Log.d("GuideSubFragment", "onPause");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (debug) {
            Log.d("GuideSubFragment", "onStop");
        }
        SimpleExoPlayer currentPlayer = this.player;
        if (currentPlayer != null) {
            currentPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (debug) {
            Log.d("GuideSubFragment", "onDetach");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (debug) {
            Log.d("GuideSubFragment", "onDestroyView");
        }
        SimpleExoPlayer currentPlayer = this.player;
        if (currentPlayer != null) {
            currentPlayer.release();
        }
        this.player = null;
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Static entry point that delegates to Companion.newInstance.
     */
    public static GuideSubFragment newInstance(GuideInfoBean data) {
        return Companion.newInstance(data);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The bean is stored under "data", the key initData reads. A null bean leaves title,
         * subtitle and videoRes unset.
         */
        public final GuideSubFragment newInstance(GuideInfoBean data) {
            GuideSubFragment guideFragment = new GuideSubFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", (Parcelable) data);
            Unit unit = Unit.INSTANCE;
            guideFragment.setArguments(bundle);
            return guideFragment;
        }

        public final boolean isDebug() {
            return GuideSubFragment.debug;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
