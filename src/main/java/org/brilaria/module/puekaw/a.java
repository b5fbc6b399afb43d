package org.brilaria.module.puekaw;

/**
 * When this process started, to tell a wake-up that came right after the start apart.
 */
public final class a {
    public static long a = System.currentTimeMillis();

    private a() {
    }
}
