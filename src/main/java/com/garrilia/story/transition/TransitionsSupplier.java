package com.garrilia.story.transition;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Passed to LazyKt.lazy in CustomTransitionHelper. invoke builds the full transition list across all
 * categories.
 */
final class TransitionsSupplier extends Lambda implements Function0 {
    public static final TransitionsSupplier INSTANCE = new TransitionsSupplier();

    public final List<TransitionItem> getTransitions() {
        return CustomTransitionHelper.getAllTransitionsOf(CustomTransitionHelper.INSTANCE);
    }

    @Override
    public Object invoke() {
        return this.getTransitions();
    }

    TransitionsSupplier() {
        super(0);
    }

}
