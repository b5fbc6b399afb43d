/*
 * Stand-in for the maker's statistics SDK facade (not served), under its obfuscated name: a(name)
 * hands out a named logger, a() the SDK's default one, and b is the base of the providers that add
 * extra fields to the events' bundles.
 */
package org.alex.analytics;

import android.os.Bundle;

import story.presenter.cqy;

public final class a {
    private static final cqy DEFAULT = cqy.a("alex");

    private a() {
    }

    /** the logger of the given name */
    public static cqy a(String name) {
        return cqy.a(name);
    }

    /** the SDK's default logger */
    public static cqy a() {
        return DEFAULT;
    }

    /** Adds extra fields to an event's bundle before it is sent. */
    public abstract static class b {
        public abstract void a(Bundle bundle);
    }
}
