/*
 * Stand-in for Toro's ExoPlayerViewHelper (not served): drives the preview of one ToroPlayer. It
 * decodes nothing: it keeps the play state and position and reports the first frame, playing and
 * paused to its listeners.
 */
package im.ene.toro.exoplayer;

import android.net.Uri;
import android.os.SystemClock;
import im.ene.toro.ToroPlayer;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;
import java.util.ArrayList;
import java.util.List;

/**
 * Fires onFirstFrameRendered and onPlaying at once on play, and never fires onBuffering or
 * onCompleted, unlike Toro, where ExoPlayer's playback states trigger these callbacks.
 */
public class ExoPlayerViewHelper {
    private final ToroPlayer player;
    private final Uri uri;
    private final Config config;
    private final List<ToroPlayer.EventListener> listeners = new ArrayList<>();
    private PlaybackInfo playbackInfo = new PlaybackInfo();
    private boolean playing;
    private boolean firstFrameRendered;
    private long playStartedAt;
    private float volume = 1f;

    public ExoPlayerViewHelper(ToroPlayer player, Uri uri, String fileExt, Config config) {
        this.player = player;
        this.uri = uri;
        this.config = config;
    }

    public void initialize(Container container, PlaybackInfo playbackInfo) {
        if (playbackInfo != null) {
            this.playbackInfo = playbackInfo;
        }
    }

    public void addPlayerEventListener(ToroPlayer.EventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void play() {
        if (playing) {
            return;
        }
        playing = true;
        playStartedAt = SystemClock.uptimeMillis();
        for (ToroPlayer.EventListener listener : new ArrayList<>(listeners)) {
            if (!firstFrameRendered) {
                listener.onFirstFrameRendered();
            }
            listener.onPlaying();
        }
        firstFrameRendered = true;
    }

    public void pause() {
        if (!playing) {
            return;
        }
        playbackInfo = getLatestPlaybackInfo();
        playing = false;
        for (ToroPlayer.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPaused();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public PlaybackInfo getLatestPlaybackInfo() {
        if (!playing) {
            return playbackInfo;
        }
        // Counts uptime since play rather than asking a player, so a resume position of 2000 plus
        // 500 ms elapsed gives 2500; Toro reads the real player position instead.
        long position = playbackInfo.getResumePosition() + SystemClock.uptimeMillis() - playStartedAt;
        return new PlaybackInfo(playbackInfo.getResumeWindow(), position);
    }

    public void release() {
        pause();
        listeners.clear();
        firstFrameRendered = false;
    }
}
