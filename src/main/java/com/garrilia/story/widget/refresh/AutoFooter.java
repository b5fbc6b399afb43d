package com.garrilia.story.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.garrilia.story.widget.R;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
/**
 * A load-more footer for a SmartRefreshLayout that inflates a layout holding a progress bar and
 * changes only that bar's visibility. The bar is shown when the user releases the drag. It is
 * hidden again when the layout returns to the None state, or when no more data is reported. Every
 * other callback either checks its arguments for null or does nothing.
 */
public final class AutoFooter extends FrameLayout implements RefreshFooter {
    /**
     * If bit 2 of mask is set, attributeSet is replaced with null; if bit 4 is set, defStyleAttr
     * is replaced with 0. For example, mask 4 keeps the attribute set and forces a default style
     * of 0.
     */
    public AutoFooter(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public AutoFooter(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Throws a NullPointerException naming context if it is null. This check runs only after
        // super has already received the context.
        Intrinsics.checkNotNullParameter(context, "context");
        // Inflating with this view as the root attaches the layout's children directly to the
        // footer, which is why the findViewById calls below can find progress_auto on it.
        LayoutInflater.from(context).inflate(R.layout.view_auto_footer, this);
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        SpinnerStyle translate = SpinnerStyle.Translate;
        Intrinsics.checkNotNullExpressionValue(translate, "Translate");
        return translate;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Only true hides the bar. Passing false leaves it as it is, so the bar reappears only on
        // the next release.
        if (noMoreData) {
            ((ProgressBar) findViewById(R.id.progress_auto)).setVisibility(View.GONE);
        }
        return true;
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
        ((ProgressBar) findViewById(R.id.progress_auto)).setVisibility(View.VISIBLE);
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
        // The refresh layout receives this value as the duration, in milliseconds, to wait before
        // closing the footer.
        return 200;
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

    @Override
    public void setPrimaryColors(int... colors) {
        Intrinsics.checkNotNullParameter(colors, "colors");
    }

    public AutoFooter(Context context, AttributeSet attributeSet) {
        // Mask 4 makes the delegated constructor use 0 for defStyleAttr while keeping
        // attributeSet.
        this(context, attributeSet, 0, 4, null);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState,
            RefreshState newState) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
        Intrinsics.checkNotNullParameter(oldState, "oldState");
        Intrinsics.checkNotNullParameter(newState, "newState");
        // Only the None state is acted on. Any other state keeps whatever visibility onReleased or
        // setNoMoreData last set.
        switch (newState) {
            case None:
                ((ProgressBar) findViewById(R.id.progress_auto)).setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }
}
