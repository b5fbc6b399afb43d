/*
 * Shared do-nothing Function0 that showNativeAd$default puts in place of an omitted onAdImpressed,
 * so NativeAdListener can invoke it without a null check.
 */
package org.brilaria.module.utils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoOpImpressedAction extends Lambda<Unit> implements Function0<Unit> {
    public static final NoOpImpressedAction INSTANCE = new NoOpImpressedAction();

    @Override
    public Unit invoke() {
        doNothing();
        return Unit.INSTANCE;
    }

    NoOpImpressedAction() {
        super(0);
    }

    public final void doNothing() {
    }
}
