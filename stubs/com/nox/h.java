/*
 * Stand-in for an obfuscated class of the maker's app updater (com.nox, not served): a() starts the
 * silent background update check. There is no update server, so it does nothing.
 */
package com.nox;

public final class h {
    private h() {
    }

    public static void a() {
    }
}
