package com.garrilia.story.fragment;

import com.garrilia.story.adapter.SearchSuggestAdapter;

import story.presenter.cdj;
import story.presenter.cet;

/**
 * Shared stateless factory. Each invoke returns a new SearchSuggestAdapter.
 */
final class AdapterFactory extends cet implements cdj {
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
