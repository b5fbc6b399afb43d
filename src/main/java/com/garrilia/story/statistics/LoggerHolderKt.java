/*
 * Creates one cqy via cqy.a("Story") at class load and returns it to every caller.
 */
package com.garrilia.story.statistics;

import story.presenter.cqy;

public final class LoggerHolderKt {
    private static final cqy logger;

    static {
        cqy newLogger = cqy.a("Story");
        logger = newLogger;
    }

    public static final cqy getLogger() {
        return logger;
    }
}
