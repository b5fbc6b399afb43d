/*
 * Stand-in for Toro's Container (not served): a RecyclerView that plays the previews of its
 * attached ToroPlayer items. When the list settles it asks the PlayerSelector which of the players
 * that want to play may play, plays those and pauses the others; a player that leaves the screen is
 * released and its position kept under the CacheManager's key.
 */
package im.ene.toro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import im.ene.toro.CacheManager;
import im.ene.toro.PlayerSelector;
import im.ene.toro.ToroPlayer;
import im.ene.toro.media.PlaybackInfo;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Has no PlayerDispatcher play delay and saves no playback positions in its instance state, both
 * of which Toro's Container offers.
 */
public class Container extends RecyclerView {
    private final List<ToroPlayer> managing = new ArrayList<>();
    private final Set<ToroPlayer> initialized = new HashSet<>();
    private final Map<Object, PlaybackInfo> playbackInfos = new HashMap<>();
    private PlayerSelector playerSelector = PlayerSelector.DEFAULT;
    private CacheManager cacheManager;
    private final Runnable updateRunnable = this::dispatchUpdate;

    public interface Filter {
        Filter PLAYING = ToroPlayer::isPlaying;
        Filter MANAGING = player -> true;

        boolean accept(ToroPlayer player);
    }

    public Container(Context context) {
        this(context, null);
    }

    public Container(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Container(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PlayerSelector getPlayerSelector() {
        return playerSelector;
    }

    public void setPlayerSelector(PlayerSelector playerSelector) {
        this.playerSelector = playerSelector == null ? PlayerSelector.DEFAULT : playerSelector;
        scheduleUpdate();
    }

    public CacheManager getCacheManager() {
        return cacheManager;
    }

    public void setCacheManager(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    public List<ToroPlayer> filterBy(Filter filter) {
        List<ToroPlayer> result = new ArrayList<>();
        for (ToroPlayer player : managing) {
            if (filter.accept(player)) {
                result.add(player);
            }
        }
        return result;
    }

    /** Pauses every playing preview, e.g. while the list scrolls. */
    public void pausePlayers() {
        for (ToroPlayer player : filterBy(Filter.PLAYING)) {
            player.pause();
        }
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        RecyclerView.ViewHolder holder = getChildViewHolder(child);
        if (holder instanceof ToroPlayer && !managing.contains(holder)) {
            managing.add((ToroPlayer) holder);
            scheduleUpdate();
        }
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
        RecyclerView.ViewHolder holder = getChildViewHolder(child);
        if (holder instanceof ToroPlayer && managing.remove(holder)) {
            ToroPlayer player = (ToroPlayer) holder;
            if (initialized.remove(player)) {
                Object key = keyOf(player);
                if (key != null) {
                    playbackInfos.put(key, player.getCurrentPlaybackInfo());
                }
                player.pause();
                player.release();
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            scheduleUpdate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(updateRunnable);
        super.onDetachedFromWindow();
    }

    private void scheduleUpdate() {
        removeCallbacks(updateRunnable);
        post(updateRunnable);
    }

    private Object keyOf(ToroPlayer player) {
        return cacheManager == null ? null : cacheManager.getKeyForOrder(player.getPlayerOrder());
    }

    private void dispatchUpdate() {
        if (getScrollState() != SCROLL_STATE_IDLE) {
            return;
        }
        List<ToroPlayer> candidates = new ArrayList<>();
        for (ToroPlayer player : managing) {
            if (player.wantsToPlay()) {
                candidates.add(player);
            }
        }
        Collections.sort(candidates, (a, b) -> Integer.compare(a.getPlayerOrder(), b.getPlayerOrder()));
        Collection<ToroPlayer> toPlay = candidates.isEmpty()
                ? Collections.emptyList() : playerSelector.select(this, candidates);
        for (ToroPlayer player : managing) {
            if (!toPlay.contains(player) && player.isPlaying()) {
                player.pause();
            }
        }
        for (ToroPlayer player : toPlay) {
            if (initialized.add(player)) {
                Object key = keyOf(player);
                PlaybackInfo info = key == null ? null : playbackInfos.get(key);
                player.initialize(this, info == null ? new PlaybackInfo() : info);
            }
            if (!player.isPlaying()) {
                player.play();
            }
        }
    }
}
