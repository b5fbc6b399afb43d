/*
 * Holds the views of one story feed card and acts as a Toro player for the card's GIF preview.
 * bindStory stores the story and, when it has a GIF URL, turns that URL into the media URI.
 * initialize, called with the Toro container, builds an ExoPlayerViewHelper for that URI. It also
 * attaches a listener that mutes the player and reveals it when the first frame renders. play,
 * pause and isPlaying pass through to the helper when one exists, and play also records the story
 * scan. release frees the helper and makes the player transparent again, so the next initialize
 * starts over.
 */
package com.garrilia.story.adapter;

import android.net.Uri;
import im.ene.toro.ToroPlayer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import com.google.android.exoplayer2.ui.PlayerView;
import com.garrilia.story.bean.Story;

import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

import story.presenter.StoryRecommendHelper;

/**
 * Feed item with a cover, a badge and an optional PlayerView. Playback is created lazily in
 * initialize(), released in release(), and exists only when the story has a GIF URL.
 */
public final class TemplateViewHolder extends RecyclerView.ViewHolder implements ToroPlayer {
    /**
     * Passed unchanged to each ExoPlayerViewHelper built in initialize.
     */
    private final im.ene.toro.exoplayer.Config config;
    private final ImageView coverView;
    private final TextView hintView;
    private final TextView proMark;
    private final PlayerView playerView;
    private final FrameLayout adContainer;
    private final TextView seeView;
    private final TextView titleView;
    private final CardView cardView;
    /**
     * Set only by bindStory. It is null when the bound story has no GIF URL, and then initialize
     * builds no helper.
     */
    private Uri mediaUri;
    /**
     * Built on the first initialize and kept for the holder's lifetime. It is added to each new
     * helper.
     */
    private im.ene.toro.ToroPlayer.EventListener eventListener;
    private Story story;
    /**
     * Null until initialize finds a media URI, and set back to null by release.
     */
    private im.ene.toro.exoplayer.ExoPlayerViewHelper playable;

    /**
     * A static accessor used by the listener built in initialize to reach the private player view.
     */
    public static final PlayerView getPlayerView(TemplateViewHolder holder) {
        return holder.playerView;
    }

    @Override
    public View getPlayerView() {
        // Toro gets the same PlayerView that getExoPlayerView returns.
        return getExoPlayerView();
    }

    public TemplateViewHolder(View view, im.ene.toro.exoplayer.Config config) {
        super(view);
        this.config = config;
        this.coverView = (ImageView) view.findViewById(R.id.x7);
        this.hintView = (TextView) view.findViewById(R.id.xn);
        this.proMark = (TextView) view.findViewById(R.id.x3);
        this.playerView = (PlayerView) view.findViewById(R.id.a1u);
        this.adContainer = (FrameLayout) view.findViewById(R.id.mt);
        this.seeView = (TextView) view.findViewById(R.id.xv);
        this.titleView = (TextView) view.findViewById(R.id.xz);
        this.cardView = (CardView) view.findViewById(R.id.ez);
        // The cover and the player share the badge binder's outline provider, so both are clipped
        // to the same corner radius.
        this.coverView.setOutlineProvider(StoryBadgeBinder.getOutlineProvider());
        this.coverView.setClipToOutline(true);
        this.playerView.setOutlineProvider(StoryBadgeBinder.getOutlineProvider());
        this.playerView.setClipToOutline(true);
    }

    public final im.ene.toro.exoplayer.Config getConfig() {
        return this.config;
    }

    public final ImageView getCoverView() {
        return this.coverView;
    }

    public final TextView getHintView() {
        return this.hintView;
    }

    public final TextView getProMark() {
        return this.proMark;
    }

    public final FrameLayout getAdContainer() {
        return this.adContainer;
    }

    public final TextView getSeeView() {
        return this.seeView;
    }

    public final TextView getTitleView() {
        return this.titleView;
    }

    public final CardView getCardView() {
        return this.cardView;
    }

    public final im.ene.toro.exoplayer.ExoPlayerViewHelper getPlayable() {
        return this.playable;
    }

    public final void setMediaUri(Uri uri) {
        this.mediaUri = uri;
    }

    @Override
    public boolean isPlaying() {
        im.ene.toro.exoplayer.ExoPlayerViewHelper helper = this.playable;
        // Returns false when no helper exists, as with a story without a GIF or after release.
        return helper == null ? false : helper.isPlaying();
    }

    public final void bindStory(Story story) {
        this.story = story;
        // The URI is cleared and the player hidden first, so a story without a GIF URL keeps
        // nothing from the previous binding.
        setMediaUri(null);
        this.playerView.setVisibility(View.GONE);
        if (story != null) {
            String gifUrl = story.getGifUrl();
            if (gifUrl != null) {
                // The player is shown but fully transparent, so the cover stays visible until the
                // event listener in initialize() sets alpha to 1.
                setMediaUri(Uri.parse(gifUrl));
                this.playerView.setVisibility(View.VISIBLE);
                this.playerView.setAlpha(0.0f);
            }
        }
    }

    public PlayerView getExoPlayerView() {
        return this.playerView;
    }

    @Override
    public PlaybackInfo getCurrentPlaybackInfo() {
        PlaybackInfo info;
        im.ene.toro.exoplayer.ExoPlayerViewHelper helper = this.playable;
        if (helper == null) {
            info = null;
        } else {
            info = helper.getLatestPlaybackInfo();
        }
        // Returns a new default PlaybackInfo when there is no helper or no recorded info, so this
        // method never returns null.
        return info == null ? new PlaybackInfo() : info;
    }

    @Override
    public void pause() {
        im.ene.toro.exoplayer.ExoPlayerViewHelper helper = this.playable;
        if (helper != null) {
            helper.pause();
        }
    }

    @Override
    public void play() {
        im.ene.toro.exoplayer.ExoPlayerViewHelper helper = this.playable;
        if (helper != null) {
            helper.play();
        }
        Story story = this.story;
        if (story != null) {
            // Each call with a bound story passes its id to recordStoryScan.
            StoryRecommendHelper.INSTANCE.recordStoryScan(story.getId());
        }
    }

    @Override
    public void release() {
        im.ene.toro.exoplayer.ExoPlayerViewHelper helper = this.playable;
        if (helper != null) {
            helper.release();
        }
        // The playable is dropped, so the next initialize() builds a new one from mediaUri. The
        // player goes transparent again until the listener fires.
        this.playable = null;
        this.playerView.setAlpha(0.0f);
    }

    @Override
    public void initialize(Container container, PlaybackInfo playbackInfo) {
        // A helper is built only when none exists and a media URI is set. Repeated calls without a
        // release reuse the same helper.
        if (this.playable == null) {
            Uri uri = this.mediaUri;
            this.playable = uri == null ? null : new im.ene.toro.exoplayer.ExoPlayerViewHelper(this, uri, null, getConfig());
        }
        im.ene.toro.exoplayer.ExoPlayerViewHelper helper = this.playable;
        if (helper != null) {
            // The helper is initialized with the container and playback info given by the caller.
            helper.initialize(container, playbackInfo);
        }
        if (this.eventListener == null) {
            this.eventListener = new im.ene.toro.ToroPlayer.EventListener() {
                @Override
                public void onFirstFrameRendered() {
                    im.ene.toro.exoplayer.ExoPlayerViewHelper playable = TemplateViewHolder.this.getPlayable();
                    if (playable != null) {
                        // Muted on the first rendered frame, so every preview plays without sound.
                        playable.setVolume(0.0f);
                    }
                    // Showing the player now hides the cover only once a real frame is on screen.
                    TemplateViewHolder.getPlayerView(TemplateViewHolder.this).setAlpha(1.0f);
                }

                @Override
                public void onBuffering() {
                }

                @Override
                public void onPlaying() {
                }

                @Override
                public void onPaused() {
                }

                @Override
                public void onCompleted() {
                }
            };
        }
        im.ene.toro.ToroPlayer.EventListener listener = this.eventListener;
        if (listener == null) {
            return;
        }
        im.ene.toro.exoplayer.ExoPlayerViewHelper playable = getPlayable();
        if (playable != null) {
            // The listener is added on each initialize call, including after a release has dropped
            // the old helper.
            playable.addPlayerEventListener(listener);
        }
    }

    /**
     * For example, a card with 60% of its area on screen wants to play, and one scrolled to 40%
     * does not.
     */
    @Override
    public boolean wantsToPlay() {
        // Returns true when ToroUtil.visibleAreaOffset for this holder and its parent is at
        // least 0.5.
        return im.ene.toro.ToroUtil.visibleAreaOffset(this, this.itemView.getParent()) >= 0.5d;
    }

    @Override
    public int getPlayerOrder() {
        // Players are ordered by their adapter position in the list.
        return getAdapterPosition();
    }
}
