/*
 * Previews a timeline and plays back a window of it that starts at rangeStart and lasts
 * getCutDuration(). A play button stops the shared streaming engine when it reports state 3, and
 * otherwise plays the window from the playhead, or from 0 when needsRestart is set. The seek bar
 * maps its progress onto the same window, seeking while dragged and replaying from the chosen
 * point on release. All playback and seeking go through the timeline field, and the window length
 * is read fresh on each call.
 */
package com.veltatix.myvideo.player.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.prime.story.android.R;

import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.base.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class MakeSameCutVideoFragment extends Fragment {

    // --- 控件引用 ---
    private NvsLiveWindowExt liveWindow;
    private RelativeLayout bottomPanel;
    private CutRectLayout cutRectLayout;
    private View playButton;
    private TextView currentTimeText;
    private TextView durationText;
    private SeekBar seekBar;
    private ImageView playIcon;

    // --- 核心依赖 ---
    private NvsTimeline timeline;
    private NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
    private Vibrator vibrator;

    // --- 截取参数 ---
    private long maxDuration;  // 最大截取时长，大于0时代替时间线总时长
    private long rangeStart;  // 截取区间的开始时间

    // --- 播放状态 ---
    private boolean needsRestart;  // 是否需要从头播放

    // --- 回调接口 ---
    public interface OnPreviewReadyListener {
        void onPreviewReady();
    }

    private OnPreviewReadyListener readyListener;
    private PlaybackListener playbackListener;

    // --- 内部使用 ---
    // 收到消息后重新播放截取区间的Handler
    private Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Replays the cut window from rangeStart, and ignores messages with any other what
            // value; returning false lets the Handler's own handleMessage run afterwards.
            if (msg.what == 100) {  //  只处理带有指定标识的消息
                playRange(rangeStart, rangeStart + getCutDuration());
            }
            return false;
        }
    });

    // 缩放比例
    private float scale = 1f;
    boolean tracking = false;

    private FloatPoint lastPoint = new FloatPoint();
    private int state = 0;
    private float lastAngle = -1;

    private Map<String, Float> transformParams = new HashMap<>();

    public MakeSameCutVideoFragment() {
        // The map starts at the identity transform: unit scale on both axes, no rotation and no
        // translation.
        transformParams.put("scaleX", 1.0f);
        transformParams.put("scaleY", 1.0f);
        transformParams.put("rotationZ", 0f);
        transformParams.put("transX", 0f);
        transformParams.put("transY", 0f);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            // getLong yields 0 when the key is absent, which getCutDuration treats as no limit, so
            // it falls back to the timeline length.
            maxDuration = getArguments().getLong("max_duration");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.d2, container, false);
        liveWindow = view.findViewById(R.id.v2);
        liveWindow.setFillMode(0);

        bottomPanel = view.findViewById(R.id.a1t);
        cutRectLayout = view.findViewById(R.id.hv);
        playButton = view.findViewById(R.id.a1r);
        currentTimeText = view.findViewById(R.id.hs);
        seekBar = view.findViewById(R.id.a1s);
        playIcon = view.findViewById(R.id.a1q);
        durationText = view.findViewById(R.id.a_m);

        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        setupListeners();
        return view;
    }

    private void setupListeners() {
        // 播放/暂停按钮
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 3: 引擎处于播放状态
                if (getEngineState() == 3) {
                    stopPlayback();
                } else {
                    // Without a timeline there is nothing to play, so the click is ignored and
                    // needsRestart and the listener are left untouched.
                    if (timeline == null) {
                        return;
                    }
                    if(needsRestart) {
                        // 从头开始播放
                        playRange(0, getCutDuration());
                    } else {
                        long currentPos = streamingContext.getTimelineCurrentPosition(timeline);
                        // offset is how far the playhead is past rangeStart, so end reduces to
                        // rangeStart + getCutDuration(): with rangeStart 2000, a cut of 5000 and
                        // the playhead at 3000, offset is 1000 and playback runs from 3000 to
                        // 7000, the end of the window.
                        long offset = currentPos - rangeStart;
                        long end = getCutDuration() + currentPos - offset;
                        playRange(currentPos, end);
                    }
                    // After any start, the next click resumes from the playhead instead of
                    // restarting at 0.
                    needsRestart = false;
                    if (playbackListener != null) {
                        playbackListener.onPlaybackChanged(true);
                    }
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // The last position chosen by a user drag outlives the gesture, so a touch that ends
            // without moving replays from the previous drag point, or from 0 if there never was
            // one.
            private long pendingTime = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress is treated as a percentage of the window, and multiplying before
                    // dividing keeps long precision: a cut of 10000 at progress 25 gives
                    // rangeStart + 2500, while dividing first would give 0 for every progress
                    // below 100.
                    long targetTime = rangeStart + (getCutDuration() * progress / 100);
                    pendingTime = targetTime;
                    seekTo(targetTime,0);
                    showCurrentTime(targetTime);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Plays a full cut length from the chosen point, so the end lies past the window's
                // end whenever progress was above 0.
                playRange(pendingTime, pendingTime + getCutDuration());
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (readyListener != null) {
            readyListener.onPreviewReady();
        }
        // 更新总时长显示
        if (timeline != null) {
            // The label shows the timeline's whole length even when maxDuration caps the cut
            // window.
            durationText.setText(TimeUtils.formatTime(timeline.getDuration()));
        }
    }

    private void showCurrentTime(long time) {
        // Time is shown relative to the window start, so rangeStart itself reads as zero.
        currentTimeText.setText(TimeUtils.formatTime(time-rangeStart));
    }

    /**
     * A positive maxDuration wins even when it exceeds the timeline; with no timeline the result
     * is 0, which makes the seek bar map every progress to rangeStart.
     */
    public long getCutDuration() {
        if (maxDuration > 0) {
            return maxDuration;
        }
        if (timeline == null) {
            return 0;
        }
        return timeline.getDuration();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    class FloatPoint {
        public float pointX;
        public float pointY;

        @Override
        public String toString() {
            return "FloatPoint{" + "x=" + pointX + ", y=" + pointY + '}';
        }
    }

    public interface PlaybackListener {
        void onPlaybackChanged(boolean isPlaying);
    }

    /**
     * Both playback and seeking hand the current timeline field straight to the engine, with the
     * remaining arguments fixed.
     */
    public void playRange(long start, long end) {
        streamingContext.playbackTimeline(timeline, start, end, 1, true, 0);
    }
    public void seekTo(long time, int flag) {
        streamingContext.seekTimeline(timeline, time, 1, flag);
    }

    private int getEngineState() {
        return streamingContext.getStreamingEngineState();
    }

    private void stopPlayback() {
        if (streamingContext != null) {
            streamingContext.stop();
        }
    }

}
