/*
 * Wraps a StoryVideoCardView as a RecyclerView holder whose row view is the card's root, and
 * passes binding, bottom-info refresh, favorite-icon updates, visibility and playback on to the
 * card.
 */
package com.garrilia.story.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.story.bean.Story;
import com.garrilia.story.widget.StoryVideoCardView;

public final class StoryDetailHolder extends RecyclerView.ViewHolder {
    private final StoryVideoCardView card;

    public StoryDetailHolder(StoryVideoCardView cardContainer) {
        super(cardContainer.getRootView());
        this.card = cardContainer;
    }

    public final StoryVideoCardView getCard() {
        return this.card;
    }

    public final void bind(Story item, int position) {
        card.bindStory(item, position);
    }

    public final void refresh(Story item) {
        card.updateBottomInfo(item);
    }

    // animate 在 mask 的第 2 位被置位时取默认值 false
    public static void update(StoryDetailHolder holder, Story item, boolean animate, int mask, Object marker) {
        // Example: mask 2 gives animate false even if true was passed, while mask 0 keeps the
        // caller's value. The marker is ignored.
        if ((mask & 2) != 0) animate = false;
        holder.update(item, animate);
    }

    public final void update(Story item, boolean animate) {
        card.updateFavoriteIcon(item, animate);
    }

    public final void setSelected(boolean selected) {
        card.onVisibilityChanged(selected);
    }

    /**
     * The URL goes straight to the card's playVideo.
     */
    public final void loadCover(String qualityUrl) {
        card.playVideo(qualityUrl);
    }
}
