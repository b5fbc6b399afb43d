/*
 * Adapts an optional click callback to the no-argument function the ad wrapper expects; invoke
 * runs the wrapped callback only when it is non-null and always returns Unit, so passing null is
 * harmless.
 */
package com.garrilia.story.ad;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class ClickCallback extends Lambda<Unit> implements Function0<Unit> {
    final Function0<Unit> callback;

    ClickCallback(Function0<Unit> callback) {
        super(0);
        this.callback = callback;
    }

    @Override // story.presenter.Function0
    public Unit invoke() {
        execute();
        return Unit.INSTANCE;
    }

    public final void execute() {
        Function0<Unit> callback = this.callback;
        if (callback != null) {
            callback.invoke();
        }
    }
}
