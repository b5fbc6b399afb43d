package com.garrilia.story.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.garrilia.story.widget.R;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
/**
 * A pull-to-refresh header for a SmartRefreshLayout, built from an inflated layout that holds an
 * arrow image and a progress bar. All visible feedback comes from onStateChanged, which switches
 * between the two views as the refresh layout moves through its states. The arrow shows while
 * pulling and flips when letting go will refresh. The spinner shows while refreshing, and neither
 * view shows once the state is back at None. The other callbacks only null-check their arguments
 * or do nothing, and the header reports no support for horizontal drag.
 */
public final class SimpleHeader extends FrameLayout implements RefreshHeader {
    public SimpleHeader(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // If bit 2 of mask is set, attrs becomes null; if bit 4 is set, defStyleAttr becomes 0.
        // The two-argument constructor passes 4, so it keeps attrs and uses style 0.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public SimpleHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        // Inflating into this view attaches the arrow and progress bar as its children, so the
        // lookups in onStateChanged can find them.
        LayoutInflater.from(context).inflate(R.layout.view_simple_head, this);
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        SpinnerStyle translate = SpinnerStyle.Translate;
        Intrinsics.checkNotNullExpressionValue(translate, "Translate");
        return translate;
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
        // The refresh layout receives this value as the delay, in milliseconds, before it closes
        // the header after a refresh.
        return 200;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState,
            RefreshState newState) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
        Intrinsics.checkNotNullParameter(oldState, "oldState");
        Intrinsics.checkNotNullParameter(newState, "newState");
        // Views are looked up again on each state change. States not listed here leave both views
        // as they were, so after Refreshing the progress bar stays visible until the None case
        // hides it.
        switch (newState) {
            case None:
                ((ImageView) findViewById(R.id.ali_header_arrow)).setVisibility(View.GONE);
                ((ProgressBar) findViewById(R.id.ali_header_progressbar)).setVisibility(View.GONE);
                return;
            case PullDownToRefresh:
                ((ImageView) findViewById(R.id.ali_header_arrow)).setVisibility(View.VISIBLE);
                ((ProgressBar) findViewById(R.id.ali_header_progressbar)).setVisibility(View.GONE);
                ((ImageView) findViewById(R.id.ali_header_arrow)).animate().rotation(0.0f);
                return;
            case ReleaseToRefresh:
                ((ImageView) findViewById(R.id.ali_header_arrow)).setVisibility(View.VISIBLE);
                ((ProgressBar) findViewById(R.id.ali_header_progressbar)).setVisibility(View.GONE);
                ((ImageView) findViewById(R.id.ali_header_arrow)).animate().rotation(180.0f);
                return;
            case Refreshing:
                ((ImageView) findViewById(R.id.ali_header_arrow)).setVisibility(View.GONE);
                ((ProgressBar) findViewById(R.id.ali_header_progressbar)).setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }

    @Override
    public void setPrimaryColors(int... colors) {
        Intrinsics.checkNotNullParameter(colors, "colors");
    }

    public SimpleHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
    }

    @Override
    public void onMoving(boolean dragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
        Intrinsics.checkNotNullParameter(kernel, "kernel");
    }
}
