package com.garrilia.story.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.garrilia.story.widget.R;

import story.presenter.bno;
import story.presenter.bnq;
import story.presenter.bnr;
import story.presenter.bnt;
import story.presenter.bnu;
import story.presenter.cen;
import story.presenter.ces;

/**
 * Load-more footer from view_auto_footer. It shows progress_auto while loading and hides it on
 * no-more-data or when the state returns to None.
 */
public final class AutoFooter extends FrameLayout implements bno {
    /**
     * Bit 2 of mask drops attributeSet, and bit 4 forces defStyleAttr to 0. marker is not used.
     */
    public AutoFooter(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, cen marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public AutoFooter(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        ces.d(context, "context");
        // Inflating with this as root adds the layout as children, which lets the findViewById
        // calls below find progress_auto.
        LayoutInflater.from(context).inflate(R.layout.view_auto_footer, this);
    }

    @Override
    public bnu getSpinnerStyle() {
        bnu translate = bnu.a;
        ces.b(translate, "Translate");
        return translate;
    }

    @Override
    public boolean a(boolean noMoreData) {
        // After being hidden here, the bar reappears only when b is called.
        if (noMoreData) {
            ((ProgressBar) findViewById(R.id.progress_auto)).setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public void a(float percent, int offset, int offsetMax) {
    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Shows the progress bar on every call; height and maxDragHeight are ignored.
     */
    @Override
    public void b(bnr refreshLayout, int height, int maxDragHeight) {
        ces.d(refreshLayout, "refreshLayout");
        ((ProgressBar) findViewById(R.id.progress_auto)).setVisibility(View.VISIBLE);
    }

    @Override
    public int a(bnr refreshLayout, boolean success) {
        ces.d(refreshLayout, "refreshLayout");
        // The same value 200 is returned whatever success is.
        return 200;
    }

    @Override
    public void a(bnr refreshLayout, int height, int maxDragHeight) {
        ces.d(refreshLayout, "refreshLayout");
    }

    @Override
    public void a(boolean dragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void a(bnq kernel, int height, int maxDragHeight) {
        ces.d(kernel, "kernel");
    }

    @Override
    public void setPrimaryColors(int... colors) {
        ces.d(colors, "colors");
    }

    public AutoFooter(Context context, AttributeSet attributeSet) {
        // Mask 4 keeps attributeSet and uses 0 as defStyleAttr.
        this(context, attributeSet, 0, 4, null);
    }

    @Override
    public void a(bnr refreshLayout, bnt oldState,
            bnt newState) {
        ces.d(refreshLayout, "refreshLayout");
        ces.d(oldState, "oldState");
        ces.d(newState, "newState");
        // Only None changes the view; every other state leaves the progress bar as it was.
        switch (newState) {
            case None:
                ((ProgressBar) findViewById(R.id.progress_auto)).setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }
}
