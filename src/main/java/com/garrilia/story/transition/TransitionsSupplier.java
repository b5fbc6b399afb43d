package com.garrilia.story.transition;

import java.util.List;

import story.presenter.cdj;
import story.presenter.cet;

/**
 * Passed to bzj.a in CustomTransitionHelper. invoke builds the full transition list across all
 * categories.
 */
final class TransitionsSupplier extends cet implements cdj {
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
