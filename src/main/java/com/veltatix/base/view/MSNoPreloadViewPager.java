package com.veltatix.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The editor's pager, with its own page-change listener types.
 */
public class MSNoPreloadViewPager extends ViewPager {

    public MSNoPreloadViewPager(Context context) {
        super(context);
    }

    public MSNoPreloadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    /** A listener that overrides only what it needs. */
    public static class SimpleOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener implements OnPageChangeListener {
    }
}
