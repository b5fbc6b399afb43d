package com.garrilia.story.transition;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Passed to bzj.a in CustomTransitionHelper. invoke builds the full transition list across all
 * categories.
 */
final class TransitionsSupplier extends Lambda implements Function0 {
    public static final TransitionsSupplier INSTANCE = new TransitionsSupplier();

    public final List<TransitionItem> getTransitions() {
        List<TransitionItem> r0 = CustomTransitionHelper.getAllTransitionsOf(CustomTransitionHelper.INSTANCE);
        return r0;
    }

    @Override
    public Object invoke() {
        return this.getTransitions();
    }

    TransitionsSupplier() {
        super(0);
    }

}
