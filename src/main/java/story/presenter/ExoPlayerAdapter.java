package story.presenter;

import kotlin.jvm.internal.Intrinsics;

public final class ExoPlayerAdapter implements PlayerControl {
    private final com.google.android.exoplayer2.ag player;

    public ExoPlayerAdapter(com.google.android.exoplayer2.ag player) {
        Intrinsics.checkNotNullParameter(player, "player");
        this.player = player;
    }

    @Override // story.presenter.PlayerControl
    public void seekTo(long positionMs) {
        this.player.a(positionMs);
    }

    @Override // story.presenter.PlayerControl
    public long getPosition() {
        return this.player.t();
    }

    @Override // story.presenter.PlayerControl
    public void setPlaying(boolean playing) {
        this.player.a(playing);
    }

    @Override // story.presenter.PlayerControl
    public boolean isEnded() {
        return !ExoPlayerUtils.isPlaying(this.player);
    }
}
