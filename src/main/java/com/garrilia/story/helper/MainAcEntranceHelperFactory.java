/*
 * Supplies MainAcEntranceHelper to the lazy delegate: invoke, run by Lazy on first access,
 * forwards to create, which builds a new helper each time it is called.
 */
package com.garrilia.story.helper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class MainAcEntranceHelperFactory extends Lambda implements Function0 {
    public static final MainAcEntranceHelperFactory instance = new MainAcEntranceHelperFactory();

    public final MainAcEntranceHelper create() {
        return new MainAcEntranceHelper(null);
    }

    @Override
    public Object invoke() {
        return create();
    }

    MainAcEntranceHelperFactory() {
        super(0);
    }

}
