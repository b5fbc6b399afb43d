package com.veltatix.myvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.veltatix.base.model.BaseView;

/**
 * The area at the bottom of the free editor that shows one panel at a time.
 */
public class BottomContainer extends FrameLayout implements BaseView {
    private View showView;

    public BottomContainer(Context context) {
        super(context);
    }

    public BottomContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the panel shown with this one. */
    public void show(View view) {
        removeAllViews();
        showView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(VISIBLE);
    }

    public void hide() {
        removeAllViews();
        showView = null;
        setVisibility(GONE);
    }

    public View getShowView() {
        return showView;
    }
}
