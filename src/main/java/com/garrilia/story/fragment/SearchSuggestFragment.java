/*
 * Shows keyword suggestions in a vertical list and reports taps and touches to its host through
 * the Callback passed to newInstance. search cancels any running suggest request before starting a
 * new one on SuggestPresenter. Results come back through removeTags, which replaces the adapter's
 * list. The other StoryTagView methods have empty bodies here, and the adapter is built lazily by
 * AdapterFactory on first use.
 */
package com.garrilia.story.fragment;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.story.adapter.SearchSuggestAdapter;
import com.garrilia.story.adapter.TemplateActionListener;
import cn.prime.story.android.R;
import com.garrilia.story.base.fragment.BaseMVPFragment;
import com.garrilia.story.statistics.EventLogKt;

import defPackage.stsearchac;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.StoryTagView;
import story.presenter.SuggestPresenter;

public final class SearchSuggestFragment extends BaseMVPFragment implements StoryTagView {

    /**
     * Holds newInstance, which sets the callback before the fragment is used.
     */
    public static final Companion factory = new Companion((DefaultConstructorMarker) null);
    /**
     * The adapter is built on first getAdapter call, which initView makes before wiring the list.
     */
    private final Lazy adapterLazy = LazyKt.lazy((Function0) AdapterFactory.INSTANCE);

    /**
     * Set by newInstance. While it is null, taps and touches are not reported.
     */
    private Callback callback;

    private SuggestPresenter presenter;

    /**
     * Static accessors that the listener in initView and the Companion use to reach the private
     * callback field.
     */
    public static final Callback getCallback(SearchSuggestFragment fragment) {
        return fragment.callback;
    }

    public static final void setCallback(SearchSuggestFragment fragment, Callback callback) {
        fragment.callback = callback;
    }

    private final SearchSuggestAdapter getAdapter() {
        return (SearchSuggestAdapter) this.adapterLazy.getValue();
    }

    @Override
    protected int getLayoutId() {
        return cn.prime.story.android.R.layout.da;
    }

    @Override
    protected void initView() {
        super.initView();
        View view = getView();
        RecyclerView recyclerView = (RecyclerView) (view == null ? null : view.findViewById(R.id.recycler_suggest));
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
            recyclerView.setAdapter(getAdapter());
        }
        // Touches on the list are forwarded to the host.
        View view2 = getView();
        SearchSuggestFragment fragment = this;
        ((RecyclerView) (view2 == null ? null : view2.findViewById(R.id.recycler_suggest))).setOnTouchListener((touchedView, event) -> onRecyclerTouch(fragment, touchedView, event));
        getAdapter().setSuggestListener(new TemplateActionListener() {
            @Override
            public void onCancel() {
                TemplateActionListener.super.onCancel();
            }

            // A tapped suggestion is passed to the host as the keyword, then the click is logged
            // whether or not a callback is set.
            @Override
            public void onResult(String keyword, int position) {
                Intrinsics.checkNotNullParameter(keyword, "keyword");
                Callback keywordCallback = SearchSuggestFragment.getCallback(SearchSuggestFragment.this);
                if (keywordCallback != null) {
                    keywordCallback.onKeyword(keyword);
                }
                EventLogKt.logClick("cl_suggest_word", null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, 32766, null);
            }
        });
    }

    /**
     * Returns false so the RecyclerView still handles the touch itself, for example for scrolling
     * and taps.
     */
    private static final boolean onRecyclerTouch(SearchSuggestFragment fragment, View view, MotionEvent event) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Callback touchCallback = fragment.callback;
        if (touchCallback != null) {
            touchCallback.onTouch(event);
        }
        return false;
    }

    @Override
    protected void injectPresenters() {
        SuggestPresenter suggestPresenter = new SuggestPresenter();
        attachPresenter(suggestPresenter);
        this.presenter = suggestPresenter;
    }

    /**
     * Cancels the previous suggest request first, so results for an older keyword do not arrive
     * after the new query starts.
     */
    public final void search(String keyword) {
        Intrinsics.checkNotNullParameter(keyword, "keyword");
        clearSuggestions();
        SuggestPresenter suggestPresenter = this.presenter;
        if (suggestPresenter != null) {
            suggestPresenter.querySuggest(keyword);
        }
    }

    public final void clearSuggestions() {
        SuggestPresenter suggestPresenter = this.presenter;
        if (suggestPresenter != null) {
            suggestPresenter.cancelSuggest();
        }
    }

    /**
     * Replaces the shown suggestions. If the fragment has no activity, the list is dropped, with a
     * debug log when debugging is enabled.
     */
    @Override
    public void removeTags(List<String> list) {
        Intrinsics.checkNotNullParameter(list, "suggestList");
        if (getActivity() == null) {
            if (stsearchac.Companion.isDebugEnabled()) {
                Log.d("search_sugggest_fragment", "finishSuggest fragment no attach activity");
                return;
            }
            return;
        }
        getAdapter().replaceSuggestions(list);
    }

    /**
     * Bodies are empty here: history, hot words and generic lists are not shown by this fragment.
     */
    @Override
    public void setTags(List<String> list) {
        Intrinsics.checkNotNullParameter(list, "historyList");
    }

    @Override
    public void addTags(List<String> list) {
        Intrinsics.checkNotNullParameter(list, "hotWords");
    }

    @Override
    public void showTags(List<? extends Object> list) {
        Intrinsics.checkNotNullParameter(list, "list");
    }

    /**
     * Always reports no tags, whatever removeTags has shown.
     */
    @Override
    public boolean hasTags() {
        return false;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The only path shown that sets the callback. A null callback fails the Kotlin null check.
         */
        public final SearchSuggestFragment newInstance(Callback callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            SearchSuggestFragment fragment = new SearchSuggestFragment();
            SearchSuggestFragment.setCallback(fragment, callback);
            return fragment;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public interface Callback {
        void onTouch(MotionEvent motionEvent);

        void onKeyword(String keyword);
    }
}
