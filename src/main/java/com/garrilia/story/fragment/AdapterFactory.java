/*
 * Builds a fresh SearchSuggestAdapter whenever it is invoked, as a no-argument Kotlin function
 * object. SearchSuggestFragment passes the shared INSTANCE to LazyKt.lazy, so the adapter is
 * created on first access.
 */
package com.garrilia.story.fragment;

import com.garrilia.story.adapter.SearchSuggestAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
final class AdapterFactory extends Lambda implements Function0 {
    public static final AdapterFactory INSTANCE = new AdapterFactory();

    AdapterFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return createAdapter();
    }

    public final SearchSuggestAdapter createAdapter() {
        return new SearchSuggestAdapter();
    }
}
