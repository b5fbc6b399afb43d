/*
 * ConfigLoader listener that writes each message it receives to TinkerLog.log, keeping the
 * TinkerUpdater it was built with.
 */
package org.quabenia.wrapper.internal;

import story.presenter.ConfigLoader;

import org.quabenia.wrapper.TinkerLog;

public final class TinkerUpdater$1 implements ConfigLoader.Listener {
    final TinkerUpdater updater;

    public TinkerUpdater$1(TinkerUpdater updater) {
        super();
        this.updater = updater;
    }

    @Override
    public final void onMessage(String msg) {
        TinkerLog.log(msg);
    }
}
