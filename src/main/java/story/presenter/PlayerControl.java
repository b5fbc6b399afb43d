package story.presenter;

/**
 * Playback control shared by the adapters: seek, position, play or pause, and an ended check, with
 * positions in milliseconds.
 */
public interface PlayerControl {
    long getPosition();

    boolean isEnded();

    void seekTo(long positionMs);

    void setPlaying(boolean playing);
}
