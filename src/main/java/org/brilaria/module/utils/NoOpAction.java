package org.brilaria.module.utils;

import story.presenter.bzz;
import story.presenter.cdj;
import story.presenter.cet;

/**
 * Shared default for showNativeAd's onAdLoadSuccess when mask bit 0x10 is set.
 */
final class NoOpAction extends cet implements cdj<bzz> {
    public static final NoOpAction INSTANCE = new NoOpAction();

    @Override
    public bzz invoke() {
        doNothing();
        return bzz.a;
    }

    NoOpAction() {
        super(0);
    }

    public final void doNothing() {
    }
}
