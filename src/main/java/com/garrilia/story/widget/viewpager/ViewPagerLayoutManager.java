/*
 * Lays items out in a list and attaches a PagerSnapHelper when the RecyclerView joins a window, so
 * scrolling stops on whole pages. When scrolling comes to rest, it finds the snapped item and
 * tells a PageSelectedListener which page is selected and whether it is the last one. It also
 * records the most recent scroll delta in scrollDistance.
 */
package com.garrilia.story.widget.viewpager;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ViewPagerLayoutManager extends LinearLayoutManager {

    private PagerSnapHelper snapHelper;

    private RecyclerView.OnChildAttachStateChangeListener attachStateListener;

    private PageSelectedListener listener;
    private int scrollDistance;
    private RecyclerView recyclerView;

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The snap helper is created in the constructor, so it already exists when the view
        // attaches.
        snapHelper.attachToRecyclerView(view);
        recyclerView = view;
        // The child attach listener is registered only if one has been set, and only on the
        // RecyclerView passed here.
        if (attachStateListener != null) {
            recyclerView.addOnChildAttachStateChangeListener(attachStateListener);
        }
    }

    public void setPageSelectedListener(PageSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    /**
     * @param state RecyclerView State
     * <p>
     * 用来监听滚动的状态
     */
    public void onScrollStateChanged(int state) {
        View view;
        int position;

        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // 空闲状态
                position = getPosition(snapHelper.findSnapView(this));
                if (listener != null) {
                    // Reports only when exactly one child is attached, meaning a single page fills
                    // the view; with 5 items, landing on position 4 passes isBottom as true.
                    if (getChildCount() == 1) {
                        listener.onPageSelected(position, position == getItemCount() - 1);
                    }
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                //滚动状态
                view = snapHelper.findSnapView(this);
                position = getPosition(view);
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                // 滑动状态
                view = snapHelper.findSnapView(this);
                position = getPosition(view);
                break;
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollDistance = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollDistance = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    protected ViewPagerLayoutManager() {
        // LinearLayoutManager's context constructor sets vertical orientation with no reversed
        // layout.
        super(null);
        snapHelper = new PagerSnapHelper();
    }
}
