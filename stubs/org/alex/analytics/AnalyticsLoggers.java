/*
 * Stand-in for the maker's statistics SDK (not served): tagged loggers over the stand-in logger.
 */
package org.alex.analytics;

import story.presenter.AnalyticsLogger;
import story.presenter.cqy;

public final class AnalyticsLoggers {
    private AnalyticsLoggers() {
    }

    public static AnalyticsLogger forTag(String tag) {
        cqy logger = cqy.a(tag);
        return logger::a;
    }
}
