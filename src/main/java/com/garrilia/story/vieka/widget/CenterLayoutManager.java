/*
 * Scrolls a RecyclerView so the target item ends up centered in the list instead of aligned to an
 * edge. One smooth scroller is built in the constructor and reused for every request.
 * smoothScrollToPosition sets that scroller's target, then either jumps to position 0 or animates
 * to any other position. The scroller lines up the item's midpoint with the list's midpoint and
 * uses a fixed speed per screen density.
 */
package com.garrilia.story.vieka.widget;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

//Centering LinearLayoutManager
public final class CenterLayoutManager extends LinearLayoutManager {
    private CenterSmoothScroller scroller;
    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        Intrinsics.checkNotNullParameter(context, "context");
        scroller = new CenterSmoothScroller(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        CenterSmoothScroller smoothScroller = this.scroller;
        if (smoothScroller != null) {
            smoothScroller.setTargetPosition(position);
        }
        // Position 0 is reached by an instant jump, not an animation; the scroller still keeps the
        // target set above.
        if (position == 0) {
            scrollToPosition(position);
        } else {
            startSmoothScroll(scroller);
        }
    }

    private static final class CenterSmoothScroller extends LinearSmoothScroller {
        public CenterSmoothScroller(Context context) {
            super(context);
            Intrinsics.checkNotNullParameter(context, "context");
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Gap between the two midpoints. With box 0..1000 and view 100..300 this returns 500 -
            // 200 = 300, which moves the view so its center reaches 500. snapPreference is
            // ignored.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            Intrinsics.checkNotNullParameter(displayMetrics, "displayMetrics");
            // Milliseconds per pixel. Since densityDpi is pixels per inch, the scroll covers about
            // one inch every 50 ms on any screen; at 400 dpi that is 0.125 ms per pixel.
            return 50F / displayMetrics.densityDpi;
        }
    }
}
