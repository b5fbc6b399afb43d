/*
 * Shows the shared editing timeline full screen, with play/pause, a draggable progress bar and a
 * close button. initData reads the start position from the intent and takes the current timeline
 * from the shared engine holder, closing the screen if there is none. initView then fills the
 * labels and seek bar, adds the video fragment and wires the listeners, so it relies on initData
 * having run first. Timeline positions are in microseconds and the seek bar counts milliseconds.
 * The seeking flag, shared by the bar and the playback callbacks, keeps the thumb still while the
 * user drags it.
 */
package com.veltatix.myvideo.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import cn.prime.story.android.R;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.base.model.BaseActivity;
import com.veltatix.base.utils.ResolutionUtils;
import com.veltatix.base.utils.TimeUtils;
import com.veltatix.myvideo.player.view.VideoFragment;

import story.presenter.AppEngineHolder;

/**
 * 全屏预览页，提供视频的播放、暂停和进度拖动 .
 */
public class FullScreenPreviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Start position in microseconds, from the "start.time" extra; it stays 0 when the intent has
     * no extras.
     */
    private long startTime;
    private FrameLayout previewContainer;
    private ImageView playButton;
    private ImageView closeButton;
    private TextView timeLabel;
    private SeekBar seekBar;
    private VideoFragment videoFragment;
    private NvsTimeline timeline;
    /**
     * True only between the start and the release of a touch on the seek bar.
     */
    private boolean seeking = false;
    private AppEngineHolder playerController;

    @Override
    protected int getLayoutId() {
        return R.layout.p;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null && getIntent().getExtras() != null) {
            startTime = getIntent().getExtras().getLong("start.time");
        }
        playerController = AppEngineHolder.getInstance();
        timeline = playerController.getCurrentTimeline();
        if (timeline == null) {
            finish();
            return;
        }
        NvsVideoResolution videoRes = timeline.getVideoRes();
        int videoResW = ResolutionUtils.getWidth(videoRes);
        int videoResH = ResolutionUtils.getHeight(videoRes);
        // Only a timeline strictly wider than it is tall forces landscape; square and portrait
        // timelines keep the default orientation.
        if (videoResW - videoResH > 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void initView() {
        // finish() only schedules closing, so the null check is repeated here to keep the code
        // below from using a missing timeline.
        if (timeline == null) {
            finish();
            return;
        }
        previewContainer = findViewById(R.id.mu);
        playButton = findViewById(R.id.sy);
        closeButton = findViewById(com.vieka.dialog.R.id.iv_close);
        timeLabel = findViewById(R.id.aey);
        TextView totalTimeLabel = findViewById(R.id.aex);
        seekBar = findViewById(cn.prime.story.android.R.id.seek_bar);
        timeLabel.setText(TimeUtils.formatUs(startTime));
        totalTimeLabel.setText(TimeUtils.formatUs(timeline.getDuration()));
        // Duration is converted from microseconds to milliseconds for the bar, e.g. a 12,500,000
        // µs timeline gives a max of 12500.
        seekBar.setMax((int) (timeline.getDuration() / 1000));
        seekBar.setProgress((int) (startTime / 1000));
        addVideoFragment();
        bindListeners();
    }

    private void addVideoFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        videoFragment = VideoFragment.newInstance(0L);
        videoFragment.setTimeline(timeline);
        fragmentManager.beginTransaction().add(R.id.mu, videoFragment).commit();
        fragmentManager.beginTransaction().show(videoFragment);
        // The seek is posted to the container's queue so it runs after the current pass, once the
        // just-committed fragment has had a chance to attach.
        previewContainer.post(new Runnable() {
            @Override
            public void run() {
                videoFragment.seekTimeline(startTime, 1);
            }
        });
    }

    private void bindListeners() {
        playButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // 进度以毫秒为单位，时间线以微秒为单位
                    playerController.seekTimeline(progress * 1000L, 0);
                    timeLabel.setText(TimeUtils.formatMs(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback stops as soon as a drag begins so the engine does not keep moving the
                // position under the finger.
                playerController.stop();
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
            }
        });
        videoFragment.setPlayListener(new VideoFragment.PlayListener() {
            @Override
            public void onPlaybackEnd(NvsTimeline timeline) {
                // At the end of playback the bar, the label and the timeline are all rewound to
                // zero, so the next play starts from the beginning.
                seekBar.setProgress(0);
                timeLabel.setText(TimeUtils.formatUs(0L));
                playerController.seekTimeline(0L, 0);
            }

            @Override
            public void onPositionChanged(NvsTimeline timeline, long currentTimeStamp) {
                timeLabel.setText(TimeUtils.formatUs(currentTimeStamp));
                // During a drag only the label follows playback; the thumb stays under the finger.
                if (!seeking) {
                    seekBar.setProgress((int) (currentTimeStamp / 1000));
                }
            }

            @Override
            public void onStateChanged(int playbackState) {
                // 3 表示正在播放
                boolean playing = playbackState == 3;
                if (playing) {
                    playButton.setImageResource(R.drawable.ou);
                } else {
                    playButton.setImageResource(R.drawable.ov);
                }
            }

            @Override
            public void onPlaybackStopped(NvsTimeline timeline) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sy) {
            // Uses the same value 3 that onStateChanged treats as playing: a tap while playing
            // stops the engine, and any other state resumes.
            if (NvsStreamingContext.getInstance().getStreamingEngineState() == 3) {
                videoFragment.stopEngine();
            } else {
                long currentTimeStamp = NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline);
                // A position equal to the duration means playback ended there, so it restarts from
                // zero instead of playing an empty range.
                if (currentTimeStamp == timeline.getDuration()) {
                    currentTimeStamp = 0;
                }
                videoFragment.playVideo(currentTimeStamp, timeline.getDuration());
            }
        } else if (v.getId() == com.vieka.dialog.R.id.iv_close) {
            finish();
        }
    }
}
