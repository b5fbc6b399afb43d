/*
 * Supplies a new SearchHistoryAndHotWordAdapter as a no-argument Kotlin function, so a lazy holder
 * can build the adapter on first use.
 */
package com.garrilia.story.fragment;

import com.garrilia.story.adapter.SearchHistoryAndHotWordAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
final class HistoryAdapterFactory extends Lambda implements Function0 {
    /**
     * Shared instance with no state; each invoke still returns a fresh adapter.
     */
    public static final HistoryAdapterFactory INSTANCE = new HistoryAdapterFactory();

    HistoryAdapterFactory() {
        super(0);
    }

    public final SearchHistoryAndHotWordAdapter createAdapter() {
        return new SearchHistoryAndHotWordAdapter();
    }

    @Override
    public Object invoke() {
        return createAdapter();
    }
}
