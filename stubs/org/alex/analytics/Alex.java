/*
 * Stand-in for the maker's statistics SDK entry (not served): hands out named loggers.
 */
package org.alex.analytics;

import story.presenter.cqy;

public final class Alex {
    private Alex() {
    }

    public static cqy newLogger(String name) {
        return cqy.a(name);
    }
}
