/*
 * Handles a tap on one transition entry in the horizontal list. The adapter holds this as a
 * one-argument function, and invoke unboxes the position and passes it to handleClick. handleClick
 * marks and scrolls to that row, then either starts a download or applies the transition at once,
 * using TransitionFragment's static methods. Taps on positions with no item do nothing.
 */
package com.veltatix.myvideo.fragment;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.myvideo.bean.ResourceItem;
import com.garrilia.story.bean.Resource;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import story.presenter.ResourceHelper;
import kotlin.Unit;

final class ItemClickCallback extends Lambda implements Function1 {
    final TransitionAdapter adapter;
    final TransitionFragment fragment;

    /**
     * Kotlin callers pass the position boxed, and an argument that is not a Number throws
     * ClassCastException. Unit is returned to meet the Function1 contract.
     */
    @Override
    public Object invoke(Object position) {
        handleClick(((Number) position).intValue());
        return Unit.INSTANCE;
    }

    public final void handleClick(int position) {
        ResourceItem item = this.adapter.getItem(position);
        if (item != null) {
            TransitionAdapter transitionAdapter = this.adapter;
            TransitionFragment transitionFragment = this.fragment;
            // Selection and scrolling happen before the download-or-apply branch, so the tapped
            // row is highlighted even while its resource is still downloading.
            transitionAdapter.setSelectedPosition(position);
            RecyclerView recyclerView = TransitionFragment.getRecyclerView(transitionFragment);
            if (recyclerView != null) {
                recyclerView.scrollToPosition(position);
            }
            // When isTransitionResource returns true the item goes through downloadItem, and
            // selectItem runs only later from the download callback; otherwise the item is applied
            // immediately.
            if (ResourceHelper.INSTANCE.isTransitionResource(item.getResource())) {
                if (TransitionFragment.companion.isDebugEnabled()) {
                    String logTag = TransitionFragment.companion.getLogTag();
                    Resource resource = item.getResource();
                    Log.d(logTag, "transition need to download :" + (resource == null ? null : resource.getName()));
                }
                TransitionFragment.downloadItem(transitionFragment, item, position);
                return;
            }
            TransitionFragment.selectItem(transitionFragment, item);
        }
    }

    /**
     * super(1) sets the arity of one on the Kotlin Lambda base.
     */
    ItemClickCallback(final TransitionAdapter transitionAdapter, final TransitionFragment transitionFragment) {
        super(1);
        this.adapter = transitionAdapter;
        this.fragment = transitionFragment;
    }
}
