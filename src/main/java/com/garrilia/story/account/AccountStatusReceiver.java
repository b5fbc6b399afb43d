package com.garrilia.story.account;

import story.presenter.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.n.account.core.data.NjordAccountReceiver;

/**
 * Forwards account callbacks over the default EventBus. b and a post event code 16 and c posts 17,
 * each after the superclass runs.
 */
public final class AccountStatusReceiver extends NjordAccountReceiver {
    @Override
    protected void b() {
        super.b();
        EventBus.getDefault().post(new MessageEvent("", 16));
    }

    @Override
    protected void a() {
        super.a();
        EventBus.getDefault().post(new MessageEvent("", 16));
    }

    @Override
    protected void c() {
        super.c();
        EventBus.getDefault().post(new MessageEvent("", 17));
    }
}
