/*
 * Error callback that drops its message. invoke casts the argument to String and checks that it is
 * non-null, so a null or non-String argument throws; any other argument is ignored.
 */
package com.garrilia.story.ad;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class IgnoreStringCallback extends Lambda implements Function1 {
    public static final IgnoreStringCallback INSTANCE = new IgnoreStringCallback();

    IgnoreStringCallback() {
        super(1);
    }

    public Object invoke(Object message) {
        this.ignore((String) message);
        return Unit.INSTANCE;
    }

    public final void ignore(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
    }
}
