/*
 * Adapts a SimpleExoPlayer to PlayerControl by passing each call straight to the player, so
 * positions are in the player's own milliseconds.
 */
package story.presenter;

import kotlin.jvm.internal.Intrinsics;

public final class ExoPlayerAdapter implements PlayerControl {
    private final com.google.android.exoplayer2.SimpleExoPlayer player;

    public ExoPlayerAdapter(com.google.android.exoplayer2.SimpleExoPlayer player) {
        Intrinsics.checkNotNullParameter(player, "player");
        this.player = player;
    }

    @Override // story.presenter.PlayerControl
    public void seekTo(long positionMs) {
        this.player.seekTo(positionMs);
    }

    @Override // story.presenter.PlayerControl
    public long getPosition() {
        return this.player.getCurrentPosition();
    }

    @Override // story.presenter.PlayerControl
    public void setPlaying(boolean playing) {
        // Only sets play-when-ready, so the player pauses or resumes but is not stopped or
        // released.
        this.player.setPlayWhenReady(playing);
    }

    @Override // story.presenter.PlayerControl
    public boolean isEnded() {
        // Only STATE_ENDED counts as ended; idle, buffering and ready all report false.
        return this.player.getPlaybackState() == com.google.android.exoplayer2.Player.STATE_ENDED;
    }
}
