/*
 * Shared do-nothing Function0 that showNativeAd$default puts in place of an omitted
 * onAdLoadSuccess; one singleton serves every such call instead of a new object each time.
 */
package org.brilaria.module.utils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoOpAction extends Lambda<Unit> implements Function0<Unit> {
    public static final NoOpAction INSTANCE = new NoOpAction();

    @Override
    public Unit invoke() {
        doNothing();
        return Unit.INSTANCE;
    }

    NoOpAction() {
        super(0);
    }

    public final void doNothing() {
    }
}
