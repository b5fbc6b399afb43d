package org.quabenia.wrapper.internal;

import android.os.Process;

/**
 * Starts the patch updater: start queues its set-up on the updater's thread, which then calls
 * initialize; restart ends the process so that an installed patch loads.
 */
final class TinkerBootstrap {

    private static volatile boolean initialized;

    private TinkerBootstrap() {
    }

    static void start() {
        TinkerUpdater updater = TinkerUpdater.getInstance();
        updater.handler.sendEmptyMessage(1);
    }

    static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        TinkerUpdater.registerListener();
    }

    static void restart() {
        Process.killProcess(Process.myPid());
    }
}
