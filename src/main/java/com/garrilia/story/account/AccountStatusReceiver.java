package com.garrilia.story.account;

import story.presenter.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.n.account.core.data.NjordAccountReceiver;

/**
 * Forwards account callbacks over the default EventBus. A login and an update post event code 16 and
 * a logout posts 17,
 * each after the superclass runs.
 */
public final class AccountStatusReceiver extends NjordAccountReceiver {
    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        EventBus.getDefault().post(new MessageEvent("", 16));
    }

    @Override
    protected void onAccountUpdated() {
        super.onAccountUpdated();
        EventBus.getDefault().post(new MessageEvent("", 16));
    }

    @Override
    protected void onLogout() {
        super.onLogout();
        EventBus.getDefault().post(new MessageEvent("", 17));
    }
}
