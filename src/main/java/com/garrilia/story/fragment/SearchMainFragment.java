/*
 * Drives the search screen: a history and hot-word list above a two-span staggered grid of results
 * that pages through a SmartRefreshLayout. setPlayList and loadPlayList hand a fresh page to
 * showResults, which builds a new SearchResultAdapter, while appendPlayList and loadMorePlayList
 * append to it. The empty, error and no-network calls set hasError and ask the presenter for
 * cached data in the matching layout state. An EventBus event with code 6 sets refreshPending and
 * starts a load more, so the next appended page is posted back as a code 7 event. Scroll stops,
 * onResume and each new adapter trigger reportExposedItems.
 */
package com.garrilia.story.fragment;

import android.content.Context;
import im.ene.toro.CacheManager;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.garrilia.story.BaseApplication;
import com.garrilia.story.adapter.SearchHistoryAndHotWordAdapter;
import com.garrilia.story.adapter.SearchResultAdapter;
import com.garrilia.story.adapter.TemplateActionListener;
import com.garrilia.story.base.fragment.BaseMVPFragment;
import com.garrilia.story.bean.Story;
import com.garrilia.story.bean.StoryData;
import com.garrilia.story.billing.bill.SubHelper;
import com.garrilia.story.share.VideoShareActivity;
import com.garrilia.story.statistics.EventLogKt;
import com.garrilia.story.utils.SearchHistoryHelper;
import com.garrilia.story.vieka.util.AncestralBean;
import com.garrilia.story.vieka.util.StatisticsReporter;
import com.garrilia.story.widget.ExceptionLayout;
import com.garrilia.story.widget.TemplateGridInset;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import defPackage.NormalStoryDetailActivity;

import im.ene.toro.widget.Container;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import story.presenter.Presenter2;
import story.presenter.MessageEvent;
import story.presenter.SearchMainPresenter;
import story.presenter.StoryVipView;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class SearchMainFragment extends BaseMVPFragment implements StoryVipView {
    /**
     * Static holder for newInstance, which attaches the Callback.
     */
    public static final Factory Companion = new Factory();
    /**
     * Receives user touches and keyword picks; every use null-checks it, so a fragment without one
     * reports nothing.
     */
    private Callback callback;
    /**
     * Set by showEmptyLayout, showErrorLayout and showNoNetworkLayout, and cleared only by
     * showDataLayout.
     */
    private boolean hasError;
    /**
     * Created on the first getHistoryAdapter call through HistoryAdapterFactory and reused
     * afterwards, so the listener set in setupRecyclerViews and the data pushed by setTags,
     * addTags and showTags reach the same adapter instance.
     */
    private final Lazy historyAdapterLazy = LazyKt.lazy((Function0) HistoryAdapterFactory.INSTANCE);
    /**
     * Reused output buffer for the last completely visible position of each span; its length 2
     * matches the two spans of the result grid.
     */
    private final int[] lastVisiblePositions = new int[2];
    private SearchMainPresenter presenter;
    /**
     * Same role as lastVisiblePositions, for the first completely visible position of each span.
     */
    private final int[] firstVisiblePositions = new int[2];
    /**
     * True from a code 6 event until the next appended page; flushPendingResults consumes it and
     * onShow clears it without posting.
     */
    private boolean refreshPending;
    /**
     * Adapter of the result grid; replaced by each showResults call that has a Context, and null
     * until the first one.
     */
    private SearchResultAdapter searchAdapter;
    private String searchId;
    private String source = "";

    public interface Callback {
        void onUserTouch();

        void onKeywordSearch(String keyword, String source);
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * The callback goes straight into the field rather than into the fragment arguments, so
         * only an instance built here has one.
         */
        public final SearchMainFragment newInstance(Callback callback) {
            SearchMainFragment fragment = new SearchMainFragment();
            fragment.callback = callback;
            return fragment;
        }
    }

    /**
     * Forces the lazy holder; the first call builds the adapter.
     */
    private final SearchHistoryAndHotWordAdapter getHistoryAdapter() {
        return (SearchHistoryAndHotWordAdapter) this.historyAdapterLazy.getValue();
    }

    @Override
    protected int getLayoutId() {
        return cn.prime.story.android.R.layout.d9;
    }

    @Override
    protected void initView() {
        // Both setup steps look views up through getView(), so this must run once the fragment's
        // view exists.
        setupRefreshLayout();
        setupRecyclerViews();
    }

    /**
     * Target of the load-more listener: asks the presenter for the next page, and does nothing
     * before injectPresenters has run.
     */
    private static final void onLoadMore(SearchMainFragment fragment, RefreshLayout refreshLayout) {
        SearchMainPresenter searchPresenter = fragment.presenter;
        if (searchPresenter != null) {
            searchPresenter.loadMore();
        }
    }

    /**
     * Configures paging: automatic load more at the list end, pull-to-refresh off, a header height
     * of 60 and loads delegated to onLoadMore. Each lookup is cast and used without a null check,
     * so getView() and smart_refresh_layout must exist.
     */
    private final void setupRefreshLayout() {
        View view = getView();
        ((SmartRefreshLayout) (view == null ? null : view.findViewById(com.garrilia.story.android.R.id.smart_refresh_layout))).setEnableAutoLoadMore(true);
        View view2 = getView();
        ((SmartRefreshLayout) (view2 == null ? null : view2.findViewById(com.garrilia.story.android.R.id.smart_refresh_layout))).setHeaderHeight(60.0f);
        View view3 = getView();
        ((SmartRefreshLayout) (view3 == null ? null : view3.findViewById(com.garrilia.story.android.R.id.smart_refresh_layout))).setEnableRefresh(false);
        View view4 = getView();
        ((SmartRefreshLayout) (view4 == null ? null : view4.findViewById(com.garrilia.story.android.R.id.smart_refresh_layout))).setOnLoadMoreListener((OnLoadMoreListener) refreshLayout -> onLoadMore(this, refreshLayout));
    }

    /**
     * Tells the callback about any touch on the history list and returns false, so the
     * RecyclerView still receives and handles the event.
     */
    private static final boolean onSearchListTouch(SearchMainFragment fragment, View view, MotionEvent event) {
        Callback currentCallback = fragment.callback;
        if (currentCallback != null) {
            currentCallback.onUserTouch();
        }
        return false;
    }

    private final void setupRecyclerViews() {
        // Touches on the history list and drags of the result grid both count as user interaction
        // for the callback.
        View view = getView();
        ((RecyclerView) (view == null ? null : view.findViewById(com.garrilia.story.android.R.id.recycler_search))).setOnTouchListener((touchedView, event) -> onSearchListTouch(this, touchedView, event));
        View view2 = getView();
        ((Container) (view2 == null ? null : view2.findViewById(com.garrilia.story.android.R.id.recycler_search_recommend))).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 1 is the dragging state
                if (1 == newState) {
                    Callback currentCallback = callback;
                    if (currentCallback != null) {
                        currentCallback.onUserTouch();
                    }
                }
            }
        });
        // Type 0 marks a history tag and any other type a trending word; that choice sets both the
        // source passed to onKeywordSearch and the logged click event name.
        getHistoryAdapter().setListener((TemplateActionListener) new TemplateActionListener() {
            @Override
            public void onResult(String keyword, int type) {
                String keywordSource;
                String clickEvent;
                if (type == 0) {
                    clickEvent = "cl_history_tag";
                    keywordSource = "history_tag";
                } else {
                    clickEvent = "cl_trending";
                    keywordSource = "trending";
                }
                Callback currentCallback = callback;
                if (currentCallback != null) {
                    currentCallback.onKeywordSearch(keyword, keywordSource);
                }
                EventLogKt.logClick(clickEvent, null, null, null, null, null, null, null, null, null, null, null,
                        null, null, null, 32766, null);
            }

            @Override
            public void onCancel() {
                // Hands the cancel action to SearchHistoryHelper; the fragment's own state is left
                // unchanged.
                SearchHistoryHelper.INSTANCE.handleAction();
            }
        });
        View view3 = getView();
        RecyclerView recyclerSearch = (RecyclerView) (view3 == null ? null : view3.findViewById(com.garrilia.story.android.R.id.recycler_search));
        // Unlike the other lookups in this method, this one tolerates a missing view.
        if (recyclerSearch != null) {
            recyclerSearch.setLayoutManager(new LinearLayoutManager(recyclerSearch.getContext()));
            recyclerSearch.setAdapter(getHistoryAdapter());
        }
        View view4 = getView();
        Container recommend = (Container) (view4 == null ? null : view4.findViewById(com.garrilia.story.android.R.id.recycler_search_recommend));
        // Two spans in vertical orientation (1); gap strategy 2 lets the grid move items between
        // spans to close gaps, and reportExposedItems reads one position per span.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, 1);
        layoutManager.setGapStrategy(2);
        Unit unit = Unit.INSTANCE;
        recommend.setLayoutManager(layoutManager);
        // This second listener runs alongside the drag listener added above; both see every state
        // change of the grid.
        recommend.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Report the visible stories once scrolling has stopped
                if (newState == 0) {
                    reportExposedItems();
                }
            }
        });
        // RecommendPlayerSelector selects every offered player, so each player Toro offers in the
        // grid may play, with Toro's default cache manager.
        recommend.setPlayerSelector(new RecommendPlayerSelector());
        recommend.setCacheManager(CacheManager.DEFAULT);
        recommend.addItemDecoration(new TemplateGridInset());
    }

    /**
     * Rebuilds the result grid for a fresh page: a new SearchResultAdapter over list, load more
     * enabled only when isLastPage is false, and an exposure report once the grid has laid out.
     * Without a Context no adapter is built, and the previous one, if any, stays and only gets a
     * new click listener.
     */
    private final void showResults(ArrayList<Story> list, boolean isLastPage) {
        Context context = getContext();
        if (context != null) {
            SearchResultAdapter searchResultAdapter = new SearchResultAdapter(context, list, false);
            // Retry action for the adapter: asks the presenter for cached data in the EXTEND
            // layout state.
            final class RetryAction extends Lambda implements Function0 {
                RetryAction() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    showExtendLayout();
                    return Unit.INSTANCE;
                }

                public final void showExtendLayout() {
                    SearchMainPresenter searchPresenter = presenter;
                    if (searchPresenter != null) {
                        searchPresenter.loadCacheData(ExceptionLayout.LayoutState.EXTEND);
                    }
                }
            }
            searchResultAdapter.setRetryAction((Function0) new RetryAction());
            Unit unit = Unit.INSTANCE;
            this.searchAdapter = searchResultAdapter;
            View view4 = getView();
            SmartRefreshLayout smartRefreshLayout2 = (SmartRefreshLayout) (view4 == null ? null : view4.findViewById(com.garrilia.story.android.R.id.smart_refresh_layout));
            if (smartRefreshLayout2 != null) {
                // Recomputed for each fresh page, since an earlier setVisible(true) may have
                // turned load more off.
                smartRefreshLayout2.setEnableLoadMore(!isLastPage);
            }
            View view5 = getView();
            SmartRefreshLayout smartRefreshLayout3 = (SmartRefreshLayout) (view5 == null ? null : view5.findViewById(com.garrilia.story.android.R.id.smart_refresh_layout));
            if (smartRefreshLayout3 != null) {
                smartRefreshLayout3.setEnableAutoLoadMore(true);
            }
            View view6 = getView();
            ((Container) (view6 == null ? null : view6.findViewById(com.garrilia.story.android.R.id.recycler_search_recommend))).setAdapter(this.searchAdapter);
            // Posted so reportExposedItems runs after the grid has laid out the new adapter's
            // items.
            View view7 = getView();
            ((Container) (view7 == null ? null : view7.findViewById(com.garrilia.story.android.R.id.recycler_search_recommend))).post(() -> onRecommendPosted(this));
        }
        // The click listener captures isLastPage from this call, while hasError and searchAdapter
        // are read only when a click happens.
        SearchResultAdapter currentAdapter = this.searchAdapter;
        if (currentAdapter != null) {
            currentAdapter.setClickListener((SearchResultAdapter.OnItemClickListener) new SearchResultAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Story data, View itemView, boolean isVip) {
                    // Logs the template click with the story id, the user level and the app link
                    // value as extra fields.
                    String fiealdV1 = String.valueOf(data.getId());
                    String fPixelsReference = StatisticsReporter.getFbAppLink();
                    EventLogKt.logClick("cl_templates", null, null, SubHelper.INSTANCE.getUserLevel(), fiealdV1, null, fPixelsReference, null, null, "search", "search_results", null, null, null, null, 31142, null);
                    if (SearchMainFragmentTag.isDebug()) {
                        Log.d(SearchMainFragmentTag.getTag(), "onTemplateClick -> position = [" + position + "], coverUrl = [" + data.getStaticUrl() + "], ");
                    }
                    // The bean carries the click context to the detail screen: label, story id,
                    // the two search entrance names and the clicked grid position.
                    AncestralBean bean = new AncestralBean();
                    bean.setLabel("templates");
                    bean.setFilePath(String.valueOf(data.getId()));
                    bean.setCoverPath("search_result");
                    bean.setMusicPath("search");
                    bean.setEndTime(Integer.valueOf(position));
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        Intent intent = new Intent((Context) activity, NormalStoryDetailActivity.class);
                        // The detail index is one below the grid position, or two below while
                        // hasError is set; a click at position 5 passes 4 normally and 3 after an
                        // error layout.
                        intent.putExtra("index", hasError ? position - 2 : position - 1);
                        // The detail screen gets isLastPage under the key type, along with a fixed
                        // id of -1003 and the title search.
                        intent.putExtra("type", isLastPage);
                        intent.putExtra("id", -1003L);
                        intent.putExtra("title", "search");
                        intent.putExtra("ancestral", (Parcelable) bean);
                        intent.putExtra("content_id", data.getId());
                        intent.putExtra("feed_index", position);
                        SearchResultAdapter adapter = searchAdapter;
                        // The playable stories are stored in TemplateChildFragment's static cache
                        // just before the activity starts, paired with the index passed above.
                        TemplateChildFragment.Companion.setCachedStories((List) (adapter == null ? null : adapter.getPlayableStories()));
                        BaseApplication.Companion.setShareEntrance(VideoShareActivity.Companion.getShareEntrance());
                        ActivityCompat.startActivity((Context) activity, intent, null);
                    }
                }
            });
        }
    }

    /**
     * Posted from showResults; needs no checks of its own because reportExposedItems itself
     * requires the fragment to be added and resumed.
     */
    private static final void onRecommendPosted(SearchMainFragment fragment) {
        fragment.reportExposedItems();
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        Container container = (Container) (view == null ? null : view.findViewById(com.garrilia.story.android.R.id.recycler_search_recommend));
        // Posted to the grid's queue so the report runs after pending layout; reportIfAdded checks
        // isAdded again because the fragment may be removed before the runnable runs.
        if (container != null) {
            container.post(() -> reportIfAdded(this));
        }
    }

    private static final void reportIfAdded(SearchMainFragment fragment) {
        if (fragment.isAdded()) {
            fragment.reportExposedItems();
        }
    }

    /**
     * Suspend-style entry that completes at once with Unit without touching the continuation; it
     * shows the refresh layout, rebuilds the grid and then logs the results page with value 1.
     */
    @Override
    public Object loadPlayList(ArrayList<Story> list, boolean isLastPage, Continuation<? super Unit> continuation) {
        View view = getView();
        // Requires the view and smart_refresh_layout to exist, since the lookup is cast and used
        // without a check.
        if (!(((SmartRefreshLayout) (view == null ? null : view.findViewById(com.garrilia.story.android.R.id.smart_refresh_layout))).getVisibility() == View.VISIBLE)) {
            View view2 = getView();
            ((SmartRefreshLayout) (view2 == null ? null : view2.findViewById(com.garrilia.story.android.R.id.smart_refresh_layout))).setVisibility(View.VISIBLE);
        }
        showResults(list, isLastPage);
        EventLogKt.logShow("search_results", this.source, "1", (String) null, (String) null, (String) null, (Long) null, (String) null, this.searchId, 248, (Object) null);
        return Unit.INSTANCE;
    }

    /**
     * Suspend-style counterpart of appendPlayList: appends to the current adapter, if any, then
     * flushes a pending refresh and completes with Unit at once.
     */
    @Override
    public Object loadMorePlayList(ArrayList<Story> list, boolean isLastPage, Continuation<? super Unit> continuation) {
        SearchResultAdapter searchResultAdapter = this.searchAdapter;
        if (searchResultAdapter != null) {
            searchResultAdapter.appendStories(list);
        }
        flushPendingResults();
        return Unit.INSTANCE;
    }

    /**
     * Posts the feed event at most once per code 6 event, because the flag is cleared before
     * postFeedEvent runs.
     */
    private final void flushPendingResults() {
        if (this.refreshPending) {
            this.refreshPending = false;
            postFeedEvent();
        }
    }

    /**
     * Same as loadPlayList except that the results page is logged before the grid is rebuilt, with
     * value 4 when exactly one story came back and 3 otherwise.
     */
    @Override
    public void setPlayList(ArrayList<Story> d, boolean isLastPage) {
        View view = getView();
        if (!(((SmartRefreshLayout) (view == null ? null : view.findViewById(com.garrilia.story.android.R.id.smart_refresh_layout))).getVisibility() == View.VISIBLE)) {
            View view2 = getView();
            ((SmartRefreshLayout) (view2 == null ? null : view2.findViewById(com.garrilia.story.android.R.id.smart_refresh_layout))).setVisibility(View.VISIBLE);
        }
        EventLogKt.logShow("search_results", this.source, d.size() == 1 ? "4" : "3", (String) null, (String) null, (String) null, (Long) null, (String) null, this.searchId, 248, (Object) null);
        showResults(d, isLastPage);
    }

    /**
     * Appends a further page to the current adapter, if there is one, then flushes a pending
     * refresh.
     */
    @Override
    public void appendPlayList(ArrayList<Story> d, boolean isLastPage) {
        SearchResultAdapter searchResultAdapter = this.searchAdapter;
        if (searchResultAdapter != null) {
            searchResultAdapter.appendStories(d);
        }
        flushPendingResults();
    }

    /**
     * Drops any pending refresh without posting and closes an open header or footer; needs the
     * view to exist.
     */
    @Override
    public void onShow() {
        this.refreshPending = false;
        View view = getView();
        ((SmartRefreshLayout) (view == null ? null : view.findViewById(com.garrilia.story.android.R.id.smart_refresh_layout))).closeHeaderOrFooter();
    }

    /**
     * This screen reports no tags.
     */
    @Override
    public boolean hasTags() {
        return false;
    }

    /**
     * Closes an open header or footer; needs the view to exist.
     */
    @Override
    public void onHide() {
        View view = getView();
        ((SmartRefreshLayout) (view == null ? null : view.findViewById(com.garrilia.story.android.R.id.smart_refresh_layout))).closeHeaderOrFooter();
    }

    /**
     * isEmpty true ends paging: the footer shows no more data and load more stays off until a
     * later showResults with isLastPage false. Otherwise only the header or footer is closed.
     */
    @Override
    public void setVisible(boolean isEmpty) {
        if (isEmpty) {
            View view = getView();
            ((SmartRefreshLayout) (view == null ? null : view.findViewById(com.garrilia.story.android.R.id.smart_refresh_layout))).finishLoadMoreWithNoMoreData();
            View view2 = getView();
            ((SmartRefreshLayout) (view2 == null ? null : view2.findViewById(com.garrilia.story.android.R.id.smart_refresh_layout))).setEnableLoadMore(false);
            return;
        }
        View view3 = getView();
        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) (view3 == null ? null : view3.findViewById(com.garrilia.story.android.R.id.smart_refresh_layout));
        if (smartRefreshLayout != null) {
            smartRefreshLayout.closeHeaderOrFooter();
        }
    }

    /**
     * A back press reloads cached data in the LOADING layout state.
     */
    @Override
    public void onBackPress() {
        SearchMainPresenter searchPresenter = this.presenter;
        if (searchPresenter != null) {
            searchPresenter.loadCacheData(ExceptionLayout.LayoutState.LOADING);
        }
    }

    /**
     * hasError stays true until showDataLayout and shifts the index passed on from a grid click.
     */
    @Override
    public void showEmptyLayout() {
        this.hasError = true;
        SearchMainPresenter searchPresenter = this.presenter;
        if (searchPresenter != null) {
            searchPresenter.loadCacheData(ExceptionLayout.LayoutState.EXTEND);
        }
    }

    /**
     * Like showEmptyLayout, but the cached data is requested in the ERROR state.
     */
    @Override
    public void showErrorLayout() {
        this.hasError = true;
        SearchMainPresenter searchPresenter = this.presenter;
        if (searchPresenter != null) {
            searchPresenter.loadCacheData(ExceptionLayout.LayoutState.ERROR);
        }
    }

    /**
     * Same pattern, with the NO_NET state.
     */
    @Override
    public void showNoNetworkLayout() {
        this.hasError = true;
        SearchMainPresenter searchPresenter = this.presenter;
        if (searchPresenter != null) {
            searchPresenter.loadCacheData(ExceptionLayout.LayoutState.NO_NET);
        }
    }

    /**
     * Clears hasError, so later clicks pass the grid position minus one.
     */
    @Override
    public void showDataLayout() {
        this.hasError = false;
    }

    /**
     * Publishes the adapter's playable stories over EventBus as a code 7 MessageEvent; with no
     * adapter or no playable list nothing is posted.
     */
    private final void postFeedEvent() {
        SearchResultAdapter searchResultAdapter = this.searchAdapter;
        ArrayList storyList = searchResultAdapter == null ? null : searchResultAdapter.getPlayableStories();
        if (storyList == null) {
            return;
        }
        // StoryData gets the list size as its count, two zero fields, the list itself and the
        // daily recommend title and description strings.
        EventBus.getDefault().post(new MessageEvent(new StoryData(storyList.size(), 0, 0, storyList, getString(cn.prime.story.android.R.string.daily_recommend), getString(cn.prime.story.android.R.string.daily_recommend_desc)), 7));
    }

    /**
     * Delivered on the main thread; events that reach a detached or not-added fragment are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(MessageEvent<?> event) {
        if (!isDetached() && isAdded()) {
            if (SearchMainFragmentTag.isDebug()) {
                Log.d(SearchMainFragmentTag.getTag(), Intrinsics.stringPlus("onMessageEvent event.code:", Integer.valueOf(event.getCode())));
            }
            // Code 6 marks a refresh as pending and starts a load more, so the next page appended
            // through appendPlayList or loadMorePlayList is posted back by flushPendingResults.
            if (event.getCode() == 6) {
                this.refreshPending = true;
                View view = getView();
                SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) (view == null ? null : view.findViewById(com.garrilia.story.android.R.id.smart_refresh_layout));
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.autoLoadMore();
                }
            }
            // Codes 4 and 22 empty the ad container.
            if (event.getCode() == 4 || event.getCode() == 22) {
                View view2 = getView();
                FrameLayout frameLayout = (FrameLayout) (view2 == null ? null : view2.findViewById(com.garrilia.story.android.R.id.fl_ad_container));
                if (frameLayout != null) {
                    frameLayout.removeAllViews();
                }
            }
        }
    }

    // Reports every completely visible story of the result grid as displayed.
    private final void reportExposedItems() {
        // Only an added, resumed fragment reports, so posted or scroll-triggered calls that land
        // after a pause or removal do nothing.
        if (isAdded() && isResumed()) {
            SearchResultAdapter searchResultAdapter = this.searchAdapter;
            StaggeredGridLayoutManager manager = null;
            ArrayList<Story> storyList;
            if (searchResultAdapter == null) {
                storyList = null;
            } else {
                storyList = searchResultAdapter.getStories();
            }
            if (storyList == null) {
                return;
            }
            View view = getView();
            Container recommend = (Container) (view == null ? null : view.findViewById(com.garrilia.story.android.R.id.recycler_search_recommend));
            RecyclerView.LayoutManager layoutManager;
            if (recommend == null) {
                layoutManager = null;
            } else {
                layoutManager = recommend.getLayoutManager();
            }
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                manager = (StaggeredGridLayoutManager) layoutManager;
            }
            if (manager == null) {
                return;
            }
            // Each array holds one entry per span, -1 for a span with no completely visible item.
            int[] firstArray = manager.findFirstCompletelyVisibleItemPositions(this.firstVisiblePositions);
            int[] lastArray = manager.findLastCompletelyVisibleItemPositions(this.lastVisiblePositions);
            // If a span has no fully visible item the minimum is negative, so the maximum is used
            // instead; first [-1, 3] gives 3, first [2, 3] gives 2.
            Integer firstCandidate = ArraysKt.minOrNull(firstArray);
            Integer firstPosition;
            if ((firstCandidate == null ? 0 : firstCandidate.intValue()) < 0) {
                firstPosition = ArraysKt.maxOrNull(firstArray);
            } else {
                firstPosition = ArraysKt.minOrNull(firstArray);
            }
            // The range runs from that first position to the largest last position; with first 3
            // and last [6, 7], positions 3 to 7 are checked.
            int first = firstPosition == null ? 0 : firstPosition;
            Integer lastPosition = ArraysKt.maxOrNull(lastArray);
            int lastExposed = lastPosition == null ? 0 : lastPosition;
            SearchResultAdapter searchResultAdapter2 = this.searchAdapter;
            int itemCount = searchResultAdapter2 == null ? 0 : searchResultAdapter2.getItemCount();
            // A range that is empty, starts below 0 or ends at or past the adapter's item count is
            // skipped entirely.
            if (first >= 0 && first <= lastExposed && lastExposed < itemCount) {
                int statsSize = storyList.size();
                if (first <= lastExposed) {
                    int currentIndex = first;
                    while (true) {
                        int nextIndex = currentIndex + 1;
                        // Stops at the end of the story list even if lastExposed lies beyond it.
                        if (currentIndex >= statsSize) {
                            return;
                        }
                        Story story = (Story) CollectionsKt.getOrNull((List) storyList, currentIndex);
                        // Stories with a negative id are not reported; each reported story logs
                        // its id and its grid position.
                        if (story != null && story.getId() >= 0L) {
                            String scene = getString(cn.prime.story.android.R.string.xh, "templates");
                            String fPixelsReference = StatisticsReporter.getFbAppLink();
                            String storyId = String.valueOf(story.getId());
                            String fiealdV2 = String.valueOf(currentIndex + 0);
                            EventLogKt.logShow(scene, "search", (String) null, storyId, fiealdV2, fPixelsReference, (Long) null, (String) null, "search_result", 196, (Object) null);
                        }
                        if (currentIndex == lastExposed) {
                            return;
                        }
                        currentIndex = nextIndex;
                    }
                }
            }
        }
    }

    @Override
    protected void injectPresenters() {
        SearchMainPresenter searchPresenter = new SearchMainPresenter();
        attachPresenter((Presenter2) searchPresenter);
        this.presenter = searchPresenter;
    }

    /**
     * Logs the search page show, then asks the presenter for history and hot words.
     */
    @Override
    protected void loadData() {
        EventLogKt.logShow("pg_search", (String) null, (String) null, (String) null, (String) null, (String) null, (Long) null, (String) null, (String) null, 510, (Object) null);
        SearchMainPresenter searchPresenter = this.presenter;
        if (searchPresenter != null) {
            searchPresenter.queryHistoryAndHotWord();
        }
    }

    /**
     * A non-empty list replaces the adapter's history; an empty one leaves the adapter as it is
     * and sets recycler_search visible.
     */
    @Override
    public void setTags(List<String> historyList) {
        if (!historyList.isEmpty()) {
            getHistoryAdapter().updateHistory(historyList);
            return;
        }
        View view = getView();
        ((RecyclerView) (view == null ? null : view.findViewById(com.garrilia.story.android.R.id.recycler_search))).setVisibility(!historyList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Empty hot-word lists are ignored.
     */
    @Override
    public void addTags(List<String> hotWords) {
        if (!hotWords.isEmpty()) {
            getHistoryAdapter().updateHotWords(hotWords);
        }
    }

    /**
     * A non-empty list replaces the adapter's items; in either case the presenter then loads
     * cached data in the EXTEND state.
     */
    @Override
    public void showTags(List<? extends Object> list) {
        if (!list.isEmpty()) {
            getHistoryAdapter().setItems(list);
        } else {
            View view = getView();
            ((RecyclerView) (view == null ? null : view.findViewById(com.garrilia.story.android.R.id.recycler_search))).setVisibility(!list.isEmpty() ? View.GONE : View.VISIBLE);
        }
        SearchMainPresenter searchPresenter = this.presenter;
        if (searchPresenter != null) {
            searchPresenter.loadCacheData(ExceptionLayout.LayoutState.EXTEND);
        }
    }

    @Override
    public void removeTags(List<String> suggestList) {
    }

    /**
     * Unregisters from the default EventBus, after which onMessageEvent receives no more events.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Forwards to the presenter's cancelSuggest; nothing happens without a presenter.
     */
    public final void requestRefresh() {
        SearchMainPresenter searchPresenter = this.presenter;
        if (searchPresenter != null) {
            searchPresenter.cancelSuggest();
        }
    }

    /**
     * Forwards to the presenter's queryHistory; nothing happens without a presenter.
     */
    public final void requestLoadMore() {
        SearchMainPresenter searchPresenter = this.presenter;
        if (searchPresenter != null) {
            searchPresenter.queryHistory();
        }
    }
}
