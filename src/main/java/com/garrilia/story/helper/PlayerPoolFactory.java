/*
 * Supplies PlayerPool to the lazy delegate: invoke, run by Lazy on first access, forwards to
 * create, which builds a new pool.
 */
package com.garrilia.story.helper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PlayerPoolFactory extends Lambda implements Function0 {
    public static final PlayerPoolFactory instance = new PlayerPoolFactory();

    public final PlayerPool create() {
        return new PlayerPool(null);
    }

    @Override
    public Object invoke() {
        return create();
    }

    PlayerPoolFactory() {
        super(0);
    }

}
