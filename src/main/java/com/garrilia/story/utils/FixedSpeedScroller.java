/*
 * Scroller that runs every scroll over one stored duration, 1000 ms unless setDuration changes it,
 * so the durations callers pass in have no effect.
 */
package com.garrilia.story.utils;

import android.content.Context;
import android.widget.Scroller;

import kotlin.jvm.internal.Intrinsics;

// 以固定时长执行滚动的 Scroller。
public final class FixedSpeedScroller extends Scroller {
    private int duration = 1000;

    public FixedSpeedScroller(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public final void setDuration(int time) {
        this.duration = time;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration){
        // The duration argument is dropped and the stored field is used instead.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

}
