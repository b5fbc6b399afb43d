/*
 * Lets the user pick a time range of a media file on a waveform, preview it in a player kept
 * inside that range, and convert that range to an MP3 through a presenter. handleIntent reads the
 * path, title, duration and tracking bean, then initView wires the clicks, builds the player, sets
 * endTime to the full duration and, after layout, configures the range view over the waveform.
 * startTime and endTime are shared by the drag callbacks, the progress loop, resumePlayback and
 * the export call, and a drag end clamps them and enforces a 3000 minimum length. The presenter
 * answers through dismiss on failure or showMessage with the output path on success.
 */
package com.veltatix.myvideo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.prime.story.android.R;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.veltatix.myvideo.activity.presenter.ClipMusicPresenter;
import com.garrilia.story.ad.AdUnitIds;
import com.garrilia.story.ad.AdWrapper;
import com.garrilia.story.base.activity.BaseMVPActivity;
import com.garrilia.story.helper.PlayerPool;
import com.garrilia.story.vieka.crop.view.HandleSide;
import com.garrilia.story.vieka.crop.view.RangeView;
import com.garrilia.story.vieka.data.StoryMediaFile;
import com.garrilia.story.vieka.util.AncestralBean;
import com.garrilia.story.vieka.util.StatisticsReporter;
import com.garrilia.story.vieka.util.StoryUtil;
import com.garrilia.story.widget.LoadingDialog;
import com.garrilia.story.widget.StoryWaveformView;

import defPackage.ExportMusicActivity;

import java.io.File;
import java.text.SimpleDateFormat;

import story.presenter.AppContext;
import story.presenter.BuildConfig;
import story.presenter.DialogUtils;
import story.presenter.DurationFormatter;
import story.presenter.Presenter2;
import story.presenter.ProgressView;
import story.presenter.ScreenUtil;
import story.presenter.ToastUtils;
import story.presenter.VideoPathsKt;

public class ExtractMusicActivity extends BaseMVPActivity implements ProgressView {
    private ImageView backButton;
    private TextView exportButton;
    ImageView playButton;
    String mediaPath;
    private String title;
    private AncestralBean ancestralBean;
    SimpleExoPlayer player;
    final String logTag = "ExtractMusicActivity";
    /**
     * Mirrors the play state that the play button last set; it starts true because setupPlayer
     * starts playback immediately.
     */
    boolean playWhenReady = true;
    Presenter2 presenter;
    /**
     * Length read from the intent, defaulting to 0; it seeds endTime, videoDuration and the range
     * view's maximum, and is compared against player positions.
     */
    Long duration;
    TextView totalTimeText;
    TextView currentTimeText;
    StoryWaveformView waveformView;
    Boolean debug = BuildConfig.DEBUG;
    RangeView rangeView;
    LoadingDialog loadingDialog = null;
    /**
     * Only an initial value; every export click replaces it with buildOutputPath.
     */
    String outputPath = VideoPathsKt.getClipMusicPath("/");
    Player.EventListener playerListener;
    TextView progressText;
    SeekBar seekBar;

    PlayerView playerView;
    /**
     * Each message runs one progress tick, and updateProgress clears the queue before reposting,
     * so at most one tick is pending at a time.
     */
    Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            updateProgress();
        }
    };
    /**
     * Selection bounds in player position units; they start at 0 and the full duration and change
     * only when a drag ends.
     */
    private long startTime = 0;
    private long endTime = 0;
    /**
     * A bound closer than 6 to 0 or to videoDuration snaps onto it, so a start of 4 becomes 0 and
     * an end of duration minus 5 becomes the duration.
     */
    private final long snapMillis = 6;
    private long videoDuration = 0;
    /**
     * Smallest allowed selection; the range view gets the same value as 3 * 1000.
     */
    private final long minDurationMillis = 3000L;


    @Override
    protected void handleIntent(Intent intent, boolean isFromOnNewIntent) {
        // A missing duration extra becomes 0, and a missing bean makes every tracking call below
        // skip.
        if (getIntent() != null) {
            mediaPath = getIntent().getStringExtra("path");
            title = getIntent().getStringExtra("title");
            duration = getIntent().getLongExtra("duration", 0L);
            ancestralBean = getIntent().getParcelableExtra("ancestral");
        } else {
            finish();
        }
    }

    @Override
    protected void initView() {
        seekBar = findViewById(R.id.a7_);
        waveformView = findViewById(R.id.ak2);
        rangeView = findViewById(R.id.a3v);
        backButton = findViewById(R.id.qv);
        exportButton = findViewById(R.id.aga);
        progressText = findViewById(R.id.ahi);
        playButton = findViewById(R.id.sq);
        playerView = findViewById(R.id.y1);
        currentTimeText = findViewById(R.id.abp);
        totalTimeText = findViewById(R.id.ac1);
        // Mirrors the back icon so it points the right way in right-to-left layouts.
        if (isLayoutDirection(View.LAYOUT_DIRECTION_RTL)) {
            backButton.setScaleX(-1f);
        }
        setOnClickListeners();
        setupPlayer();
        // The selection starts as the whole file.
        endTime = duration;
        // Posted so it runs after layout, because initWaveform reads the waveform's left, right
        // and width, which are 0 before the view is measured.
        waveformView.post(() -> setupWaveform());
        setupSeekBar();
        AdWrapper.preloadInterstitialAd("id_interstitial_ad_export", AdUnitIds.holder.getId());
        if (this.ancestralBean != null) {
            StatisticsReporter.reportResourceEvent(this, R.string.xf,
                    this.ancestralBean, null);
        }
    }

    private void setupWaveform() {
        initWaveform();
    }

    @Override
    protected void initPresenter() {
        presenter = new ClipMusicPresenter();
        attachPresenter(presenter);
    }

    private void setOnClickListeners() {
        exportButton.setOnClickListener(this::onExportClick);
        backButton.setOnClickListener(this::onBackClick);
        playButton.setOnClickListener(this::onPlayClick);
    }

    /**
     * Shows a loading dialog that is created once and reused, cannot be cancelled and ignores back
     * presses, then builds a fresh timestamped path and asks the presenter to convert the current
     * startTime to endTime range. The outcome arrives later through dismiss or showMessage.
     */
    private void onExportClick(View v) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
            loadingDialog.setDialogCancelable(false);
            loadingDialog.setOnBackPressListener(() -> noOp());
        }
        loadingDialog.showDialog(getSupportFragmentManager());
        outputPath = buildOutputPath();
        if (this.ancestralBean != null) {
            StatisticsReporter.reportResourceEvent(this, R.string.xe,
                    this.ancestralBean, "doing");
        }
        ((ClipMusicPresenter) presenter).convertorMedia2Audio(
                mediaPath, outputPath, false, startTime, endTime);
        if (this.ancestralBean != null) {
            // The selection length is formatted for the event report; the conversion call above
            // has already received the same bounds.
            String time = DurationFormatter.INSTANCE
                    .formatSecondsShort(endTime - startTime);
            StatisticsReporter.reportEvent(this, R.string.x9,
                    this.ancestralBean, time, null);
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onPlayClick(View v) {
        // This handler flips playWhenReady, and resumePlayback sets it back to true. The icon is
        // tq while it is true and tp while it is false.
        playWhenReady = !playWhenReady;
        player.setPlayWhenReady(playWhenReady);
        if (playWhenReady) {
            playButton.setImageResource(R.drawable.tq);
        } else {
            playButton.setImageResource(R.drawable.tp);
        }
    }

    /**
     * Builds the MP3 path in the public Music directory from the source name cut at its last
     * underscore, or else its last dot, plus an underscore, a yyyyMMddHHmmss timestamp and ".mp3".
     * For example "clip_01.mp4" gives "clip_<timestamp>.mp3" and "song.mp4" gives
     * "song_<timestamp>.mp3".
     */
    private String buildOutputPath() {
        StringBuilder sb = new StringBuilder();
        sb.append("/");
        File file = new File(mediaPath);
        String fileName = file.getName();
        int index;
        // The test is greater than 0, so an underscore in the first position is ignored and the
        // dot is tried; if neither cut point is past the first character the whole name is kept.
        if (fileName.lastIndexOf("_") > 0) {
            index = fileName.lastIndexOf("_");
        } else {
            index = fileName.lastIndexOf(".");
        }
        if (index > 0) {
            sb.append(fileName.substring(0, index));
        } else {
            sb.append(fileName);
        }
        sb.append("_");
        @SuppressWarnings("SimpleDateFormat")
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateStr = sf.format(System.currentTimeMillis());
        sb.append(dateStr);
        sb.append(".mp3");
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + sb.toString();
    }

    /**
     * Takes a player from the shared pool, prepares the file URI, starts playback in repeat mode
     * 2, picks a resize mode from the file's dimensions and registers a listener that starts or
     * stops the progress loop.
     */
    public void setupPlayer() {
        currentTimeText.setText(StoryUtil.INSTANCE.formatDuration(0));
        // The slash prefix makes this text read as the total after the current time shown beside
        // it.
        totalTimeText.setText("/" + StoryUtil.INSTANCE.formatDuration(duration * 1000));
        player = PlayerPool.companion.getInstance().acquireFor(this);
        Uri videoUri = Uri.fromFile(new File(mediaPath));
        player.setPlayWhenReady(true);
        player.setRepeatMode(2);
        MediaSource mediaSource = buildMediaSource(videoUri);
        player.prepare(mediaSource);
        playerView.setPlayer(player);

        int videoWidth = 0;
        int videoHeight = 0;
        // Mode 1 is kept only when both dimensions are known and width is at least height:
        // 1280x720 gives a ratio of 1.78 and keeps 1, while 720x1280 gives 0.5625 and switches to
        // 2. Unknown or zero dimensions also pick 2.
        int resizeMode = 1;
        StoryMediaFile storyMediaFile =
                StoryUtil.INSTANCE.getMediaFile(mediaPath);
        if (storyMediaFile != null) {
            videoWidth = storyMediaFile.getWidth();
            videoHeight = storyMediaFile.getHeight();
            if (videoWidth > 0 && videoHeight > 0) {
                float whRatio = videoWidth / (videoHeight * 1.0f);
                if (whRatio < 1f) {
                    resizeMode = 2;
                }
            } else {
                resizeMode = 2;
            }
        } else {
            resizeMode = 2;
        }
        playerView.setResizeMode(resizeMode);
        player.setVolume(1.0F);

        // State 3 starts the progress loop; state 2 stops it only while playback is requested;
        // other states leave the loop as it is.
        playerListener = new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playbackState == 3) {
                    updateProgress();
                } else if (playbackState == 2) {
                    if (playWhenReady) {
                        stopProgressUpdates();
                    }
                }
            }
        };
        player.addListener(playerListener);
    }

    /**
     * Wraps a default data source factory carrying the app's user agent in a progressive source
     * for the single file URI.
     */
    private MediaSource buildMediaSource(Uri uri) {
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(this, AppContext.getUserAgent());
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    }

    /**
     * One tick of the progress loop: it clears pending ticks, wraps back to startTime once the
     * position passes endTime or otherwise moves the range marker, refreshes the current time text
     * and schedules the next tick 100 later. The loop continues until stopProgressUpdates runs or
     * the player or view is gone.
     */
    private void updateProgress() {
        progressHandler.removeCallbacksAndMessages(null);
        if (playerView != null && player != null) {
            // Once the position reaches endTime, startTime is passed back to seekTo instead of moving the
            // range marker. This keeps playback inside the selection.
            if (playerView.getPlayer().getCurrentPosition() >= endTime) {
                playerView.getPlayer().seekTo(startTime);
            } else {
                rangeView.refreshProgress(getRelativePosition());
            }
            currentTimeText.setText(StoryUtil.INSTANCE.formatDuration(
                    player.getCurrentPosition() * 1000L));
            // The message code is never read, because handleMessage runs the same tick for any
            // message.
            progressHandler.sendEmptyMessageDelayed(1, 100);
        }
    }

    /**
     * Drops every pending tick; the player listener restarts the loop through updateProgress.
     */
    private void stopProgressUpdates() {
        progressHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Configures the waveform and the range view that overlays it, and must run after layout. If
     * any of the three bitmaps fails to decode it returns before the range view is configured or
     * given its drag listener.
     */
    public void initWaveform() {
        waveformView.setAudioFilePath(mediaPath);
        waveformView.setPaintColor(Color.parseColor("#998DEA"));
        videoDuration = duration;
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            waveformView.setScaleX(-1f);
        }
        Bitmap leftHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sf);
        Bitmap rightHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sg);
        Bitmap progressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wv);
        if (leftHandleBitmap == null || rightHandleBitmap == null || progressBitmap == null) {
            return;
        }
        rangeView.setUseToNormalView(true);
        if (debug) {
            Log.e(logTag, "initWave: " + waveformView.getRight());
            Log.e(logTag, "initWave: " + waveformView.getLeft());
        }
        // The handles span the waveform's edges, and in right-to-left layouts the start sits at
        // the right edge.
        rangeView.setNormalFlagViewStartX(isLayoutDirection(View.LAYOUT_DIRECTION_RTL) ? waveformView.getRight() : waveformView.getLeft());
        rangeView.setNormalFlagViewEndX(isLayoutDirection(View.LAYOUT_DIRECTION_RTL) ? waveformView.getLeft() : waveformView.getRight());
        rangeView.setProgressBitmap(progressBitmap);
        rangeView.setRectHeight(ScreenUtil.dpToPx(56.0F));
        // The handle's total width is its bitmap width plus 14 dp of extra space.
        int bitmapTotalWidth = ScreenUtil.dpToPx(14.0F) + leftHandleBitmap.getWidth();
        rangeView.setHandleBitmap(leftHandleBitmap, rightHandleBitmap, leftHandleBitmap.getWidth(), bitmapTotalWidth);
        rangeView.setMIN_TIME_MILLIS(3 * 1000);
        rangeView.setMAX_TIME(duration);
        // Time per pixel across the waveform; a duration of 60000 over 1000 px gives 60 per pixel.
        float mPxTimeMillis = (float) duration / waveformView.getWidth();
        rangeView.setPxTimeMillis(mPxTimeMillis);
        rangeView.setRangeDragEndListener(new RangeView.RangeDragEndListener() {
            @Override
            public void onRangeDragStart() {
                // Playback pauses while the user drags, and onRangeDragEnd resumes it.
                pausePlayback();
            }

            // Called while a handle moves. It snaps and clamps the proposed bounds, enforces the
            // minimum length by moving the dragged side, or both sides when that side hits an
            // edge, pushes the corrected bounds back to the range view and returns their length.
            // The startTime and endTime fields are not touched here.
            @Override
            public long adjustCenterTime(long startTimeMillis, long endTimeMillis,
                                         HandleSide handleSide, boolean isLeftHandle) {
                if (debug) {
                    Log.d(logTag, "onChangeTimeIng startMillis:" + startTimeMillis +
                            ",endMillis:" + endTimeMillis);
                }
                if (debug) {
                    Log.d(logTag, "onChangeTimeIng tempStartTime:" + startTimeMillis +
                            ",tempEndTime:" + endTimeMillis);
                }

                long tempStartTime = startTimeMillis;
                long tempEndTime = endTimeMillis;
                // Adjust time within bounds
                if (tempStartTime < 0 || Math.abs(0 - tempStartTime) < snapMillis) {
                    tempStartTime = 0;
                }
                if (videoDuration < tempEndTime || Math.abs(videoDuration - tempEndTime) < snapMillis) {
                    tempEndTime = videoDuration;
                }

                // Ensure minimum duration
                if (isLeftHandle) {
                    // The left handle pulls the start back to end minus 3000; if that goes below
                    // 0, start becomes 0 and end becomes 3000, so an end of 2000 yields 0 to 3000.
                    long temp = tempEndTime - tempStartTime;
                    if (temp < minDurationMillis) {
                        long startTimeTemp = tempEndTime - minDurationMillis;
                        if (startTimeTemp < 0) {
                            tempStartTime = 0;
                            tempEndTime = tempStartTime + minDurationMillis;
                        } else {
                            tempStartTime = startTimeTemp;
                        }
                        if (debug) {
                            Log.d(logTag, "onChangeTimeIng isLeftHandle centerTimeMillis < MIN_TIME_MILLIS");
                        }
                    }
                } else {
                    // The right handle pushes the end to start plus 3000 unless that passes the
                    // duration; with a duration of 10000 and a start of 8500, end becomes 10000
                    // and start becomes 7000.
                    long endTimeTemp = tempStartTime + minDurationMillis;
                    if (tempEndTime - tempStartTime < minDurationMillis) {
                        if (endTimeTemp > videoDuration) {
                            tempEndTime = videoDuration;
                            tempStartTime = tempEndTime - minDurationMillis;
                        } else {
                            tempEndTime = endTimeTemp;
                        }
                        if (debug) {
                            Log.d(logTag, "onChangeTimeIng isRightHandle centerTimeMillis < MIN_TIME_MILLIS");
                        }
                    }
                }
                long centerTimeMillis = tempEndTime - tempStartTime;
                long endMillis = tempEndTime;
                // Sending the corrected bounds back makes the handles show the clamped values
                // during the drag.
                rangeView.correctLeftRightTime(tempStartTime, endMillis);

                if (debug) {
                    Log.d(logTag, "onChangeTimeIng tempStartTime:" + tempStartTime + ",tempEndTime:" + tempEndTime + ",centerTime:" + centerTimeMillis);
                }
                return centerTimeMillis;
            }

            // Commits the final drag into startTime and endTime, using the same snapping and
            // minimum length rules as adjustCenterTime, and then restarts playback from the new
            // start.
            @Override
            public void onRangeDragEnd(long startTimeMillis, long endTimeMillis, boolean isLeftHandle) {
                if (debug) {
                    Log.d(logTag, "onChangeTimeEnd startMillis:" + startTimeMillis + ",endMillis:" + endTimeMillis);
                }
                startTime = startTimeMillis;
                endTime = endTimeMillis;

                // Adjust time within bounds
                if (startTime < 0 || Math.abs(0 - startTime) < snapMillis) {
                    startTime = 0;
                }
                if (videoDuration < endTime || Math.abs(videoDuration - endTime) < snapMillis) {
                    endTime = videoDuration;
                }

                // Ensure minimum duration
                long centerTimeMillis = endTime - startTime;
                if (debug)
                    Log.d(logTag, "onChangeTimeEnd ---centerTimeMillis:" + centerTimeMillis);
                if (isLeftHandle) {
                    if (centerTimeMillis < minDurationMillis) {
                        startTime = endTime - minDurationMillis;
                        if (startTime < 0) {
                            startTime = 0;
                            endTime = startTime + minDurationMillis;
                        }
                        if (debug) {
                            Log.d(logTag, "onChangeTimeEnd isLeftHandle centerTimeMillis < MIN_TIME_MILLIS");
                        }
                    }
                    if (debug) {
                        Log.d(logTag, "onChangeTimeEnd isLeftHandle startTimeMillis:$startTimeMillis");
                    }
                } else {
                    if (centerTimeMillis < minDurationMillis) {
                        endTime = startTime + minDurationMillis;
                        if (endTime > videoDuration) {
                            endTime = videoDuration;
                            startTime = endTime - minDurationMillis;
                        }
                        if (debug)
                            Log.d(logTag, "onChangeTimeEnd isRightHandle centerTimeMillis < MIN_TIME_MILLIS");
                    }
                    if (debug) {
                        Log.d(logTag, "onChangeTimeEnd isRightHandle endTimeMillis:" + endTime);
                    }
                }
                // Seeks to the new startTime and plays, so the preview always restarts at the
                // selection start after a drag.
                resumePlayback();

                if (debug) {
                    Log.d(logTag, "onChangeTimeEnd ---startTimeMillis:" + startTime + ",---endTimeMillis:" + endTime);
                    Log.d(logTag, "onChangeTimeEnd ---centerTimeMillis:" + centerTimeMillis);
                }
            }
        });
        rangeView.postInvalidate();

    }

    private boolean isLayoutDirection(int layoutDirection) {
        return getResources().getConfiguration().getLayoutDirection() == layoutDirection;
    }

    /**
     * The seek bar runs from 0 to 100 and starts at 100, matching volume 1.0. The volume changes
     * only when the touch is released, at progress divided by 100, so 40 gives 0.4.
     */
    public void setupSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateSeekProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                player.setVolume(seekBar.getProgress() / 100f);
            }
        });
        seekBar.setMax(100);
        seekBar.setProgress(100);
    }

    @Override
    public void dismiss() {
        DialogUtils.dismiss(loadingDialog);
        if (this.ancestralBean != null) {
            StatisticsReporter.reportResourceEvent(this, R.string.xe, this.ancestralBean
                    , "fail");
        }
        ToastUtils.showToast(this, R.string.eh);
    }


    /**
     * Success path: the message is the converted file's path, and it is passed with the selection
     * length and the bean to the export screen while this activity stays open.
     */
    @Override
    public void showMessage(String message) {
        DialogUtils.dismiss(loadingDialog);
        if (this.ancestralBean != null) {
            StatisticsReporter.reportResourceEvent(this, R.string.xe, this.ancestralBean, "done");
        }
        Intent intent = new Intent(ExtractMusicActivity.this, ExportMusicActivity.class);
        intent.putExtra("path", message);
        long duration = endTime - startTime;
        intent.putExtra("duration", duration);
        intent.putExtra("ancestral", ancestralBean);
        startActivity(intent);
    }

    @Override
    public void setIndex(int i) {
        // to do nothing
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed and the progress loop stopped before the view lets go of the
        // player.
        if (player != null) {
            player.removeListener(playerListener);
            player = null;
            stopProgressUpdates();
        }
        if (playerView != null) {
            playerView.setPlayer(null);
        }
    }

    @Override
    protected void onPause() {
        // Pausing the activity also stops the progress loop, so no ticks run in the background.
        super.onPause();
        pausePlayback();
        stopProgressUpdates();
    }

    @Override
    protected void onResume() {
        // Returning to the screen restarts playback from the selection start, not from where it
        // paused.
        super.onResume();
        resumePlayback();
    }

    /**
     * Both of these helpers do nothing when the player reference is null, as it is after
     * onDestroy.
     */
    private void pausePlayback() {
        if (player != null) {
            playButton.setImageResource(R.drawable.tp);
            player.setPlayWhenReady(false);
        }
    }


    private void resumePlayback() {
        if (player != null) {
            playButton.setImageResource(R.drawable.tq);
            // The progress marker is set before startTime is passed to seekTo, so the marker uses
            // the position from before that call.
            rangeView.refreshProgress(getRelativePosition());
            player.seekTo(startTime);
            playWhenReady = true;
            player.setPlayWhenReady(true);
        }
    }

    private long getRelativePosition() {
        // An empty selection reports 0. Otherwise this is the offset of the position from the selection
        // start.
        if (endTime == startTime) {
            return 0;
        } else {
            return player.getCurrentPosition() - startTime;
        }
    }

    /**
     * Sets the bar to the value it already has and shows it as a percentage label such as "40%".
     */
    private void updateSeekProgress(int progress) {
        seekBar.setProgress(progress);
        progressText.setText(progress + "%");
    }
    /**
     * Used as the loading dialog's back-press handler so the dialog stays open during conversion.
     */
    private static void noOp() {}


    @Override
    protected int getLayoutId() {
        return R.layout.n;
    }
}
