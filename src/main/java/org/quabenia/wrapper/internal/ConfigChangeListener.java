package org.quabenia.wrapper.internal;

import story.presenter.AppContextProvider;

/**
 * A new tinker.prop from the cloud may name a new patch: look again.
 */
final class ConfigChangeListener implements AppContextProvider.ConfigListener {

    @Override
    public void onConfigChanged(String fileName) {
        TinkerUpdater.getInstance().handler.sendEmptyMessage(3);
    }
}
