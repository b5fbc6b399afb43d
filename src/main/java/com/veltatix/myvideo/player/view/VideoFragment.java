/*
 * Previews the free editor's timeline, passing the four playback hooks of PlayerFragment to one
 * PlayListener; playVideo and stopEngine are thin names for playRange and stop.
 */
package com.veltatix.myvideo.player.view;

import com.meicam.sdk.NvsTimeline;

/**
 * The full-screen preview of the free editor's timeline.
 */
public class VideoFragment extends PlayerFragment {
    /**
     * With no listener set, playback events are dropped.
     */
    private PlayListener playListener;

    public static VideoFragment newInstance(long startTime) {
        return withStartTime(new VideoFragment(), startTime);
    }

    public void setPlayListener(PlayListener listener) {
        this.playListener = listener;
    }

    public void playVideo(long start, long end) {
        // Times are in µs; an end below 0 plays to the timeline's end.
        playRange(start, end);
    }

    public void stopEngine() {
        stop();
    }

    @Override
    protected void onPosition(NvsTimeline t, long position) {
        if (playListener != null) playListener.onPositionChanged(t, position);
    }

    @Override
    protected void onState(int state) {
        if (playListener != null) playListener.onStateChanged(state);
    }

    @Override
    protected void onEnd(NvsTimeline t) {
        if (playListener != null) playListener.onPlaybackEnd(t);
    }

    @Override
    protected void onStopped(NvsTimeline t) {
        if (playListener != null) playListener.onPlaybackStopped(t);
    }

    public interface PlayListener {
        void onPlaybackEnd(NvsTimeline timeline);

        void onPositionChanged(NvsTimeline timeline, long currentTimeStamp);

        void onStateChanged(int playbackState);

        void onPlaybackStopped(NvsTimeline timeline);
    }
}
