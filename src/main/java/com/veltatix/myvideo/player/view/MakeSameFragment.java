/*
 * Previews a make-same story, with a full-size watermark overlay and a centred play button placed
 * over the live window. The base class's state hook hides the button while the engine plays and
 * shows it otherwise, and the button restarts playback from 0. The watermark listener and the
 * button's visibility can be set before the view exists: both are kept in fields and applied when
 * onViewCreated builds the overlays. removeWatermark and reload go back through connect so the
 * window shows the timeline again.
 */
package com.veltatix.myvideo.player.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrilia.story.widget.WaterMarkRect;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;

/**
 * The preview of a make-same story: the timeline with its watermark (a tap on its corner asks to
 * remove it) and a play button shown when playback is stopped.
 */
public class MakeSameFragment extends PlayerFragment {
    private PlaybackListener playbackListener;
    private WaterMarkRect.OnWaterMarkDeleteListener onWaterMarkClickListener;
    private WaterMarkRect waterMarkRect;
    private ImageView playButton;
    private boolean controlsShown;

    public static MakeSameFragment newInstance(long startTime) {
        return withStartTime(new MakeSameFragment(), startTime);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        waterMarkRect = new WaterMarkRect(view.getContext(), null);
        // Hands over a listener set before the view was created.
        waterMarkRect.setMIOnWaterMarkDeleteListener(onWaterMarkClickListener);
        root.addView(waterMarkRect, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        playButton = new ImageView(view.getContext());
        playButton.setImageResource(android.R.drawable.ic_media_play);
        // A tap rewinds to 0 and plays the whole timeline.
        playButton.setOnClickListener(v -> rePlay(true));
        root.addView(playButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        showControls(controlsShown);
        // The overlays are added before this call, so they sit above the live window; super then
        // connects and seeks to the start time.
        super.onViewCreated(view, savedInstanceState);
    }

    public WaterMarkRect.OnWaterMarkDeleteListener getOnWaterMarkClickListener() {
        return onWaterMarkClickListener;
    }

    public void setOnWaterMarkClickListener(WaterMarkRect.OnWaterMarkDeleteListener listener) {
        this.onWaterMarkClickListener = listener;
        // With no overlay yet, the field alone carries the listener until onViewCreated.
        if (waterMarkRect != null) waterMarkRect.setMIOnWaterMarkDeleteListener(listener);
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.playbackListener = listener;
    }

    /** Shows or hides the play button. */
    public void showControls(boolean show) {
        controlsShown = show;
        if (playButton != null) playButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void pausePlay() {
        stop();
    }

    public void seekTo(long position) {
        // Seeks with flags 0.
        seekTimeline(position, 0);
    }

    /** Back to the start; plays when play is true. */
    public void rePlay(boolean play) {
        if (timeline == null) return;
        seekTimeline(0, 0);
        // Plays from 0 to the timeline's duration.
        if (play) playRange(0, timeline.getDuration());
    }

    /** Shows the timeline again after it was rebuilt. */
    public void reload() {
        connect();
        // Seeking to the current position redraws the frame the window shows, without moving the
        // playhead.
        if (timeline != null) seekTimeline(NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline), 0);
    }

    /** Back in front: the window shows this timeline again. */
    public void resumePlayer() {
        connect();
    }

    /** Takes the watermark off the timeline and the preview. */
    public void removeWatermark() {
        if (timeline != null) timeline.deleteWatermark();
        // The overlay is hidden rather than removed.
        if (waterMarkRect != null) waterMarkRect.setVisibility(View.GONE);
        reload();
    }

    @Override
    protected void onPosition(NvsTimeline t, long position) {
        if (playbackListener != null) playbackListener.onPlaybackProgress(t, position);
    }

    @Override
    protected void onState(int state) {
        // The button shows in every state except playback.
        showControls(state != NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK);
    }

    public interface PlaybackListener {
        void onPlaybackProgress(NvsTimeline timeline, long position);
    }
}
