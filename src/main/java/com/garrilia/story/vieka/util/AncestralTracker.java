package com.garrilia.story.vieka.util;

import android.content.Context;

/**
 * Reports the ancestral event of a screen the funnel passes through (the album screen).
 */
public final class AncestralTracker {
    private AncestralTracker() {
    }

    public static void track(Context context, int resId, AncestralBean ancestralBean) {
        StatisticsReporter.reportResourceEvent(context, resId, ancestralBean);
    }
}
