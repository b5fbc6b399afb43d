/*
 * Extends RecyclerView's default item animator so that an item that stays in the list but changes
 * size grows or shrinks smoothly. animatePersistence snaps such an item to a scale that matches
 * its old size, pinned at the top-left, and queues it. runPendingAnimations then scales every
 * queued item back to 1 over 200 ms. If a removal was seen since the last scale ended, the scaling
 * waits for the remove duration. removeDuration acts as the flag: animateRemove sets it and the
 * end of a scale animation clears it.
 */
package com.garrilia.story.album.select;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewPropertyAnimator;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AlbumItemAnimator extends DefaultItemAnimator {

    /**
     * Filled by animatePersistence and emptied by applyPendingScales.
     */
    private List<ScaleInfo> pendingScales = new ArrayList<>();
    /**
     * Nonzero means a removal happened after the last scale ended, so runPendingAnimations should
     * delay the scaling.
     */
    private long removeDuration = 0;

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        removeDuration = getRemoveDuration();
        return super.animateRemove(holder);
    }

    @Override
    public boolean animatePersistence(@NonNull RecyclerView.ViewHolder holder, @NonNull ItemHolderInfo preInfo,
            @NonNull ItemHolderInfo postInfo) {
        int fromWidth = preInfo.right - preInfo.left, fromHeight = preInfo.bottom - preInfo.top;
        int toWidth = postInfo.right - postInfo.left, toHeight = postInfo.bottom - postInfo.top;
        // A zero target width or height is skipped to avoid dividing by zero. Example: an item
        // going from 100x100 to 200x200 gets scale 0.5, so it first looks as large as before and
        // then grows.
        if (toWidth != 0 && toHeight != 0 && (fromWidth != toWidth || fromHeight != toHeight)) {
            float fromX = (float) fromWidth / toWidth, fromY = (float) fromHeight / toHeight;
            // The pivot is set to 0,0 so scaling keeps the top-left corner in place while the item
            // grows or shrinks.
            holder.itemView.setPivotX(0);
            holder.itemView.setPivotY(0);
            holder.itemView.setScaleX(fromX);
            holder.itemView.setScaleY(fromY);
            pendingScales.add(new ScaleInfo(holder, fromX, fromY, 1, 1));
        }
        // The superclass still runs the normal move animation for any change in position.
        return super.animatePersistence(holder, preInfo, postInfo);
    }

    private void animateScale(final ScaleInfo info) {
        ViewPropertyAnimator animator = info.holder.itemView.animate();
        // Cancelling first stops any running animation on this view before the new scale starts.
        animator.cancel();
        animator.scaleX(info.toX);
        animator.scaleY(info.toY);
        animator.setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Clearing the flag means the next batch runs at once unless another removal sets
                // it again.
                removeDuration = 0;
            }
        }).start();
    }

    @Override
    public void runPendingAnimations() {
        if (!pendingScales.isEmpty()) {
            Runnable runnable = this::applyPendingScales;
            if (removeDuration == 0) {
                runnable.run();
            } else {
                // The delay is posted on the first queued item's view and reads the current remove
                // duration again.
                ViewCompat.postOnAnimationDelayed(pendingScales.get(0).holder.itemView, runnable,
                        getRemoveDuration());
            }
        }
        super.runPendingAnimations();
    }

    private void applyPendingScales() {
        for (ScaleInfo scaleInfo : pendingScales) {
            animateScale(scaleInfo);
        }
        // Cleared after all animations start, so no item is scaled twice.
        pendingScales.clear();
    }

    private class ScaleInfo {
        public RecyclerView.ViewHolder holder;
        public float fromX;
        public float fromY;
        public float toX;
        public float toY;

        ScaleInfo(RecyclerView.ViewHolder holder, float fromX, float fromY, float toX, float toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }
}
