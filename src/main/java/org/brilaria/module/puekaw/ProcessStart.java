package org.brilaria.module.puekaw;

/**
 * When this process started, to tell a wake-up that came right after the start apart.
 */
public final class ProcessStart {
    public static long startTime = System.currentTimeMillis();

    private ProcessStart() {
    }
}
