package com.veltatix.myvideo.player.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;

/**
 * A preview of a timeline in a live window, with play, stop and seek; playback news goes to the
 * hooks of the preview fragments built on it.
 */
abstract class PlayerFragment extends Fragment {
    protected static final String ARG_START_TIME = "start_time";
    protected NvsTimeline timeline;
    protected NvsLiveWindow liveWindow;
    protected FrameLayout root;
    /** The preview that last set the shared engine callbacks. */
    private static PlayerFragment listening;

    protected static <F extends PlayerFragment> F withStartTime(F fragment, long startTime) {
        Bundle args = new Bundle();
        args.putLong(ARG_START_TIME, startTime);
        fragment.setArguments(args);
        return fragment;
    }

    protected NvsStreamingContext context() {
        return NvsStreamingContext.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = new FrameLayout(inflater.getContext());
        liveWindow = new NvsLiveWindow(inflater.getContext());
        liveWindow.setFillMode(NvsLiveWindow.FILLMODE_PRESERVEASPECTFIT);
        root.addView(liveWindow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        connect();
        long start = getArguments() == null ? 0 : getArguments().getLong(ARG_START_TIME);
        seekTimeline(start, 0);
    }

    /** The engine is shared: the preview shown again listens to it again, after a screen over it did. */
    @Override
    public void onResume() {
        super.onResume();
        connect();
    }

    /** A preview that is gone no longer hears the engine (its end would rewind another screen's timeline). */
    @Override
    public void onDestroyView() {
        if (listening == this) {
            context().setPlaybackCallback(null);
            context().setPlaybackCallback2(null);
            context().setStreamingEngineCallback(null);
            listening = null;
        }
        super.onDestroyView();
    }

    public void setTimeline(NvsTimeline timeline) {
        this.timeline = timeline;
        connect();
    }

    /** Shows this timeline in the window and listens to the engine. */
    protected void connect() {
        if (timeline == null || liveWindow == null) return;
        context().connectTimelineWithLiveWindow(timeline, liveWindow);
        listening = this;
        context().setPlaybackCallback(new NvsStreamingContext.PlaybackCallback() {
            @Override
            public void onPlaybackPreloadingCompletion(NvsTimeline t) {
            }

            @Override
            public void onPlaybackStopped(NvsTimeline t) {
                onStopped(t);
            }

            @Override
            public void onPlaybackEOF(NvsTimeline t) {
                onEnd(t);
            }
        });
        context().setPlaybackCallback2((t, position) -> onPosition(t, position));
        context().setStreamingEngineCallback(new NvsStreamingContext.StreamingEngineCallback() {
            @Override
            public void onStreamingEngineStateChanged(int state) {
                onState(state);
            }

            @Override
            public void onFirstVideoFramePresented(NvsTimeline t) {
            }
        });
    }

    public void seekTimeline(long position, int flags) {
        if (timeline != null) context().seekTimeline(timeline, position, 1, flags);
    }

    /** Plays from start to end (µs; end below 0 is the timeline's end). */
    public void playRange(long start, long end) {
        if (timeline != null) context().playbackTimeline(timeline, start, end, 1, true, 0);
    }

    public void stop() {
        context().stop();
    }

    protected void onPosition(NvsTimeline t, long position) {
    }

    protected void onState(int state) {
    }

    protected void onEnd(NvsTimeline t) {
    }

    protected void onStopped(NvsTimeline t) {
    }
}
