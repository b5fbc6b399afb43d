package com.garrilia.story.vieka.util;

import android.content.Context;

/**
 * Funnel reporting for the template detail page: the session id sent with its views, and the
 * ancestral event of a shared template.
 */
public final class AncestralHelper {
    private AncestralHelper() {
    }

    public static String getSessionId() {
        return StatisticsReporter.getFbAppLink();
    }

    public static void record(Context context, int resId, AncestralBean ancestralBean) {
        StatisticsReporter.reportResourceEvent(context, resId, ancestralBean);
    }
}
