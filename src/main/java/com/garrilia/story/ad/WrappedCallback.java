/*
 * Turns a possibly null Function0 into a non-null one. invoke runs the held callback when there is
 * one, does nothing when it is null, and always returns Unit.
 */
package com.garrilia.story.ad;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class WrappedCallback extends Lambda implements Function0 {
    final Function0<Unit> callback;

    WrappedCallback(Function0<Unit> callback) {
        super(0);
        this.callback = callback;
    }

    public Object invoke() {
        this.invokeCallback();
        return Unit.INSTANCE;
    }

    public final void invokeCallback() {
        Function0 target = this.callback;
        if (target != null) {
            target.invoke();
        }

    }
}
