/*
 * Inflates its loading layout into itself and shows or hides it on demand, keeping a loading flag
 * in step with the visibility. Detaching it from the window always hides it.
 */
package com.garrilia.story.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public final class CircleProgressBar extends FrameLayout {
    private boolean loading;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.layout_loading_circle_progressbar, this);
        // A clickable view consumes touches, so taps on the shown overlay do not reach the views
        // beneath it.
        setClickable(true);
    }

    public final void show() {
        setTag(null);
        loading = true;
        setVisibility(VISIBLE);
    }

    public final void hide() {
        loading = false;
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resets the flag and visibility, so a view attached again starts out hidden.
        hide();
    }
}
