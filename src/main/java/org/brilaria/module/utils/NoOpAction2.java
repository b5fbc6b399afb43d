package org.brilaria.module.utils;

import story.presenter.bzz;
import story.presenter.cdj;
import story.presenter.cet;

/**
 * Shared default for showNativeAd's onAdImpressed when mask bit 0x20 is set.
 */
final class NoOpAction2 extends cet implements cdj<bzz> {
    public static final NoOpAction2 INSTANCE = new NoOpAction2();

    @Override
    public bzz invoke() {
        doNothing();
        return bzz.a;
    }

    NoOpAction2() {
        super(0);
    }

    public final void doNothing() {
    }
}
