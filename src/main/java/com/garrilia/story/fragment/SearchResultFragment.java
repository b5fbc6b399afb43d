/*
 * Shows search results as a two-column staggered grid of stories, driven by a search presenter and
 * a failure-state presenter that are both created in injectPresenters. updateKeyword starts a
 * query. The presenter answers through loadPlayList or setPlayList, which rebuild the adapter via
 * bindResults, and through loadMorePlayList or appendPlayList, which add stories when the footer
 * asks for more. The error-state callbacks set exceptionShown, which reroutes load-more to the
 * failure presenter. An EventBus handshake lets another component request more stories with code 6
 * and receive the full playable list back as code 7. Exposure events for fully visible cells are
 * logged after binding, on resume and when scrolling stops.
 */
package com.garrilia.story.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.garrilia.story.BaseApplication;
import com.garrilia.story.adapter.SearchResultAdapter;
import cn.prime.story.android.R;
import com.garrilia.story.base.fragment.BaseMVPFragment;
import com.garrilia.story.bean.Story;
import com.garrilia.story.bean.StoryData;
import com.garrilia.story.billing.bill.SubHelper;
import com.garrilia.story.share.VideoShareActivity;
import com.garrilia.story.statistics.EventLogKt;
import com.garrilia.story.vieka.util.AncestralBean;
import com.garrilia.story.vieka.util.StatisticsReporter;
import com.garrilia.story.widget.ExceptionLayout;
import com.garrilia.story.widget.TemplateGridInset;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import defPackage.NormalStoryDetailActivity;

import im.ene.toro.CacheManager;
import im.ene.toro.PlayerSelector;
import im.ene.toro.widget.Container;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import story.presenter.MessageEvent;
import story.presenter.StoryBatchView;
import story.presenter.StoryRefreshView;
import story.presenter.StorySearchResultFailedPresenter;
import story.presenter.StorySearchResultPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class SearchResultFragment extends BaseMVPFragment implements StoryBatchView, StoryRefreshView {
    /**
     * Current search text. It is null until updateKeyword runs, and it is read again by load-more
     * and by the adapter's retry action.
     */
    private String keyword;

    /**
     * Replaced on every bindResults call that has a Context. Appends and clearing go to whichever
     * adapter is current at that moment.
     */
    private SearchResultAdapter adapter;

    /**
     * Set when a code 6 event asks for more stories. The next append then posts the full playable
     * list as a code 7 event. onShow clears it without posting anything.
     */
    private boolean pendingRefresh;

    /**
     * True when the last bind came from setPlayList. It shifts logged exposure indices down by 2
     * and labels exposures search_foryou instead of search_result.
     */
    private boolean recommendMode;

    /**
     * Where the search came from, as passed to updateKeyword. It is sent with the search_results
     * show events and starts out empty.
     */
    private String source = "";

    /**
     * Runs the first-page query and the load-more query for the keyword. It stays null until
     * injectPresenters runs, so every use is null-checked.
     */
    private StorySearchResultPresenter presenter;

    /**
     * Receives the empty, error, no-network and loading states, and also takes load-more requests
     * while exceptionShown is true.
     */
    private StorySearchResultFailedPresenter stateView;

    /**
     * Set by the three error-state callbacks and cleared only by showDataLayout. While it is true,
     * load-more goes to the state presenter, and the detail index is shifted down by 2.
     */
    private boolean exceptionShown;

    /**
     * Reused on every exposure pass. The layout manager writes one position per span into it, so
     * it needs at least two slots for the two-span grid; a shorter array makes
     * StaggeredGridLayoutManager throw.
     */
    private final int[] firstVisibleBuffer = new int[2];

    private final int[] lastVisibleBuffer = new int[2];

    @Override
    protected int getLayoutId() {
        return cn.prime.story.android.R.layout.d_;
    }

    @Override
    protected void injectPresenters() {
        StorySearchResultPresenter storySearchResultPresenter = new StorySearchResultPresenter();
        attachPresenter(storySearchResultPresenter);
        this.presenter = storySearchResultPresenter;
        StorySearchResultFailedPresenter presenter = new StorySearchResultFailedPresenter();
        attachPresenter(presenter);
        this.stateView = presenter;
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy. Without it, onMessageEvent never receives the
        // code 6 request for more stories.
        EventBus.getDefault().register(this);
        initRefresh();
        initRecycler();
        View view = getView();
        ((Container) (view == null ? null : view.findViewById(R.id.recycler_search_result))).addItemDecoration(new TemplateGridInset());
    }

    /**
     * Pull-to-refresh is disabled, so onLoadMore is reached only through the footer's load-more or
     * through autoLoadMore from onMessageEvent.
     */
    private final void initRefresh() {
        View view = getView();
        ((SmartRefreshLayout) (view == null ? null : view.findViewById(R.id.smart_refresh_layout))).setEnableAutoLoadMore(true);
        View view2 = getView();
        ((SmartRefreshLayout) (view2 == null ? null : view2.findViewById(R.id.smart_refresh_layout))).setHeaderHeight(60.0f);
        View view3 = getView();
        ((SmartRefreshLayout) (view3 == null ? null : view3.findViewById(R.id.smart_refresh_layout))).setEnableRefresh(false);
        View view4 = getView();
        SearchResultFragment fragment = this;
        ((SmartRefreshLayout) (view4 != null ? view4.findViewById(R.id.smart_refresh_layout) : null)).setOnLoadMoreListener((OnLoadMoreListener) refreshLayout -> onLoadMore(fragment, refreshLayout));
    }

    /**
     * While an empty or error state is showing, the footer's load-more goes to the failure
     * presenter instead of asking for the next page of the keyword. If the needed presenter is
     * null, nothing is requested.
     */
    private static final void onLoadMore(SearchResultFragment searchResultFragment, RefreshLayout refreshLayout) {
        Intrinsics.checkNotNullParameter(searchResultFragment, "this$0");
        Intrinsics.checkNotNullParameter(refreshLayout, "it");
        if (searchResultFragment.exceptionShown) {
            StorySearchResultFailedPresenter storySearchPresenter = searchResultFragment.stateView;
            if (storySearchPresenter != null) {
                storySearchPresenter.loadMore();
                return;
            }
            return;
        }
        StorySearchResultPresenter storySearchResultPresenter = searchResultFragment.presenter;
        if (storySearchResultPresenter != null) {
            storySearchResultPresenter.queryStoryMoreList(searchResultFragment.keyword);
        }
    }

    private final void initRecycler() {
        View view = getView();
        Container container = (Container) (view == null ? null : view.findViewById(R.id.recycler_search_result));
        // A vertical grid with two spans (orientation 1). Gap strategy 2 lets the layout manager
        // move items between spans to close gaps left by cells of uneven height.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, 1);
        staggeredGridLayoutManager.setGapStrategy(2);
        Unit unit = Unit.INSTANCE;
        container.setLayoutManager(staggeredGridLayoutManager);
        ((Container) (container)).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is idle, so exposure is logged once per settled scroll rather than on
                // every scroll frame.
                if (newState == 0) {
                    SearchResultFragment.this.reportVisibleExposure();
                }
            }
        });
        PlayerSelector selector = new AllPlayersSelector();
        View view2 = getView();
        ((Container) (view2 == null ? null : view2.findViewById(R.id.recycler_search_result))).setPlayerSelector(selector);
        View view3 = getView();
        ((Container) (view3 != null ? view3.findViewById(R.id.recycler_search_result) : null)).setCacheManager(CacheManager.DEFAULT);
    }

    /**
     * Rebuilds the grid from a fresh result list: a new adapter replaces the old one, the footer
     * settings are reapplied, and the click listener is attached. With no Context, the adapter is
     * not rebuilt, but recommendMode still changes.
     */
    private final void bindResults(ArrayList<Story> stories, boolean hasMore, boolean feedResult) {
        this.recommendMode = feedResult;
        Context context = getContext();
        if (context != null) {
            SearchResultAdapter searchResultAdapter = new SearchResultAdapter(context, stories, feedResult);
            // Runs the search for the current keyword again.
            final class ReloadAction extends Lambda implements Function0 {
                @Override
                public Object invoke() {
                    reload();
                    return Unit.INSTANCE;
                }

                public final void reload() {
                    StorySearchResultPresenter storySearchResultPresenter = SearchResultFragment.this.presenter;
                    if (storySearchResultPresenter != null) {
                        storySearchResultPresenter.queryStoryList(SearchResultFragment.this.keyword);
                    }
                }

                ReloadAction() {
                    super(0);
                }
            }
            // The adapter calls this on retry. It reruns the first-page query using the keyword
            // held at retry time, not at bind time.
            searchResultAdapter.setRetryAction((Function0) new ReloadAction());
            Unit unit = Unit.INSTANCE;
            this.adapter = searchResultAdapter;
            View view = getView();
            SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) (view == null ? null : view.findViewById(R.id.smart_refresh_layout));
            if (smartRefreshLayout != null) {
                smartRefreshLayout.setEnableLoadMore(!hasMore);
            }
            View view2 = getView();
            SmartRefreshLayout smartRefreshLayout2 = (SmartRefreshLayout) (view2 == null ? null : view2.findViewById(R.id.smart_refresh_layout));
            if (smartRefreshLayout2 != null) {
                smartRefreshLayout2.setEnableAutoLoadMore(true);
            }
            View view3 = getView();
            ((Container) (view3 == null ? null : view3.findViewById(R.id.recycler_search_result))).setAdapter(this.adapter);
            // Posting defers the exposure pass to a later main-thread turn, after the new adapter
            // has been set on the container.
            View view4 = getView();
            SearchResultFragment fragment = this;
            ((Container) (view4 != null ? view4.findViewById(R.id.recycler_search_result) : null)).post(() -> reportAfterBind(fragment));
        }
        // Reads the field rather than the local adapter, so without a Context the listener goes
        // onto the previous adapter, or onto none.
        SearchResultAdapter searchResultAdapter2 = this.adapter;
        if (searchResultAdapter2 != null) {
            searchResultAdapter2.setClickListener(new SearchResultAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Story data, View itemView, boolean isSimilarTemplate) {
                    Intrinsics.checkNotNullParameter(data, "data");
                    Intrinsics.checkNotNullParameter(itemView, "itemView");
                    EventLogKt.logClick("cl_templates", (String) null, (String) null, SubHelper.INSTANCE.getUserLevel(), String.valueOf(data.getId()), (String) null, StatisticsReporter.getFbAppLink(), (String) null, (String) null, "search", "search_results", (String) null, (Integer) null, (String) null, (String) null, 31142, (Object) null);
                    if (SearchResultFragmentTag.isDebug()) {
                        Log.d(SearchResultFragmentTag.getTag(), "onTemplateClick -> position = [" + position + "], coverUrl = [" + data.getStaticUrl() + "], ");
                    }
                    AncestralBean bean = new AncestralBean();
                    bean.setLabel("templates");
                    bean.setFilePath(String.valueOf(data.getId()));
                    // Records whether the tap came from a similar-template cell or from a plain
                    // result. Exposure logging uses the same two labels.
                    bean.setCoverPath(isSimilarTemplate ? "search_foryou" : "search_result");
                    bean.setMusicPath("search");
                    bean.setEndTime(Integer.valueOf(position));
                    FragmentActivity activity = SearchResultFragment.this.getActivity();
                    if (activity != null) {
                        SearchResultFragment searchResultFragment = SearchResultFragment.this;
                        Context activityContext = (Context) activity;
                        Intent intent = new Intent(activityContext, NormalStoryDetailActivity.class);
                        // While an error or empty state is showing, the index sent to the detail
                        // screen is shifted down by 2, while feed_index keeps the raw position.
                        // For example, position 5 sends index 3 in that state and 5 otherwise.
                        intent.putExtra("index", searchResultFragment.exceptionShown ? position - 2 : position);
                        // Carries the hasMore flag that bindResults received.
                        intent.putExtra("type", hasMore);
                        intent.putExtra("id", -1003L);
                        intent.putExtra("title", "search");
                        intent.putExtra("ancestral", (Parcelable) bean);
                        intent.putExtra("content_id", data.getId());
                        intent.putExtra("feed_index", position);
                        TemplateChildFragment.Companion companion = TemplateChildFragment.Companion;
                        SearchResultAdapter resultAdapter = searchResultFragment.adapter;
                        // The playable stories are handed over through a static on
                        // TemplateChildFragment.Companion before the activity starts. A null
                        // adapter hands over null.
                        companion.setCachedStories((List) (resultAdapter == null ? null : resultAdapter.getPlayableStories()));
                        BaseApplication.Companion.setLaunchSource(VideoShareActivity.Companion.getLaunchSource());
                        ActivityCompat.startActivity(activityContext, intent, null);
                    }
                }
            });
        }
    }

    private static final void reportAfterBind(SearchResultFragment searchResultFragment) {
        Intrinsics.checkNotNullParameter(searchResultFragment, "this$0");
        searchResultFragment.reportVisibleExposure();
    }

    /**
     * Deferred with post so the pass runs after resume. reportAfterResume checks isAdded, so
     * nothing is logged if the fragment was removed before the post ran.
     */
    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        Container container = (Container) (view == null ? null : view.findViewById(R.id.recycler_search_result));
        if (container != null) {
            SearchResultFragment fragment = this;
            container.post(() -> reportAfterResume(fragment));
        }
    }

    private static final void reportAfterResume(SearchResultFragment searchResultFragment) {
        Intrinsics.checkNotNullParameter(searchResultFragment, "this$0");
        if (searchResultFragment.isAdded()) {
            searchResultFragment.reportVisibleExposure();
        }
    }

    /**
     * First-page answer outside recommend mode. It makes the results layout visible, rebinds with
     * feedResult false and logs a search_results show with type 1. The not-null check throws if
     * the view or the refresh layout is missing.
     */
    @Override
    public Object loadPlayList(ArrayList<Story> arrayList, boolean isLastPage, Continuation<? super Unit> continuation) {
        View view = getView();
        View view2 = null;
        View findViewById = view == null ? null : view.findViewById(R.id.smart_refresh_layout);
        Intrinsics.checkNotNullExpressionValue(findViewById, "smart_refresh_layout");
        if (!(findViewById.getVisibility() == View.VISIBLE)) {
            View view3 = getView();
            if (view3 != null) {
                view2 = view3.findViewById(R.id.smart_refresh_layout);
            }
            ((SmartRefreshLayout) view2).setVisibility(View.VISIBLE);
        }
        bindResults(arrayList, isLastPage, false);
        EventLogKt.logShow("search_results", this.source, "1", (String) null, (String) null, (String) null, (Long) null, (String) null, this.keyword, 248, (Object) null);
        return Unit.INSTANCE;
    }

    /**
     * Adds a further page to the current adapter without rebuilding it, then answers any pending
     * code 6 request.
     */
    @Override
    public Object loadMorePlayList(ArrayList<Story> arrayList, boolean isLastPage, Continuation<? super Unit> continuation) {
        SearchResultAdapter searchResultAdapter = this.adapter;
        if (searchResultAdapter != null) {
            searchResultAdapter.appendStories(arrayList);
        }
        dispatchPendingData();
        return Unit.INSTANCE;
    }

    /**
     * The flag is cleared before posting, so each code 6 request gets at most one code 7 event,
     * sent from the first append after it.
     */
    private final void dispatchPendingData() {
        if (this.pendingRefresh) {
            this.pendingRefresh = false;
            postStoryData();
        }
    }

    /**
     * Recommendation answer. It rebinds with feedResult true, which shifts exposure indices by 2.
     * The show event type is 4 for exactly one story and 3 otherwise, so a single match logs 4.
     */
    @Override
    public void setPlayList(ArrayList<Story> stories, boolean hasMore) {
        Intrinsics.checkNotNullParameter(stories, "d");
        View view = getView();
        View view2 = null;
        View findViewById = view == null ? null : view.findViewById(R.id.smart_refresh_layout);
        Intrinsics.checkNotNullExpressionValue(findViewById, "smart_refresh_layout");
        if (!(findViewById.getVisibility() == View.VISIBLE)) {
            View view3 = getView();
            if (view3 != null) {
                view2 = view3.findViewById(R.id.smart_refresh_layout);
            }
            ((SmartRefreshLayout) view2).setVisibility(View.VISIBLE);
        }
        EventLogKt.logShow("search_results", this.source, stories.size() == 1 ? "4" : "3", (String) null, (String) null, (String) null, (Long) null, (String) null, this.keyword, 248, (Object) null);
        bindResults(stories, hasMore, true);
    }

    /**
     * Same path as loadMorePlayList: append to the current adapter, then answer a pending code 6
     * request.
     */
    @Override
    public void appendPlayList(ArrayList<Story> stories, boolean hasMore) {
        Intrinsics.checkNotNullParameter(stories, "d");
        SearchResultAdapter searchResultAdapter = this.adapter;
        if (searchResultAdapter != null) {
            searchResultAdapter.appendStories(stories);
        }
        dispatchPendingData();
    }

    /**
     * Drops any pending code 6 request without answering it, then closes an open header or footer.
     */
    @Override
    public void onShow() {
        this.pendingRefresh = false;
        View view = getView();
        ((SmartRefreshLayout) (view == null ? null : view.findViewById(R.id.smart_refresh_layout))).closeHeaderOrFooter();
    }

    @Override
    public void onHide() {
        View view = getView();
        ((SmartRefreshLayout) (view == null ? null : view.findViewById(R.id.smart_refresh_layout))).closeHeaderOrFooter();
    }

    /**
     * true marks the end of the results: the footer shows no more data and load-more stays
     * disabled until a later bindResults sets it again. false only closes an open header or
     * footer.
     */
    @Override
    public void setVisible(boolean isVisible) {
        if (isVisible) {
            View view = getView();
            ((SmartRefreshLayout) (view == null ? null : view.findViewById(R.id.smart_refresh_layout))).finishLoadMoreWithNoMoreData();
            View view2 = getView();
            ((SmartRefreshLayout) (view2 != null ? view2.findViewById(R.id.smart_refresh_layout) : null)).setEnableLoadMore(false);
            return;
        }
        View view3 = getView();
        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) (view3 == null ? null : view3.findViewById(R.id.smart_refresh_layout));
        if (smartRefreshLayout != null) {
            smartRefreshLayout.closeHeaderOrFooter();
        }
    }

    /**
     * Asks the failure presenter for its loading state. exceptionShown is left as it was.
     */
    @Override
    public void onBackPress() {
        StorySearchResultFailedPresenter storySearchPresenter = this.stateView;
        if (storySearchPresenter != null) {
            storySearchPresenter.loadCacheData(ExceptionLayout.LayoutState.LOADING);
        }
    }

    /**
     * Each of the three error-state callbacks sets the flag first, then asks the failure presenter
     * for its own layout state: EXTEND for empty, ERROR for failure, NO_NET for no network.
     */
    @Override
    public void showEmptyLayout() {
        this.exceptionShown = true;
        StorySearchResultFailedPresenter storySearchPresenter = this.stateView;
        if (storySearchPresenter != null) {
            storySearchPresenter.loadCacheData(ExceptionLayout.LayoutState.EXTEND);
        }
    }

    @Override
    public void showErrorLayout() {
        this.exceptionShown = true;
        StorySearchResultFailedPresenter storySearchPresenter = this.stateView;
        if (storySearchPresenter != null) {
            storySearchPresenter.loadCacheData(ExceptionLayout.LayoutState.ERROR);
        }
    }

    @Override
    public void showNoNetworkLayout() {
        this.exceptionShown = true;
        StorySearchResultFailedPresenter storySearchPresenter = this.stateView;
        if (storySearchPresenter != null) {
            storySearchPresenter.loadCacheData(ExceptionLayout.LayoutState.NO_NET);
        }
    }

    @Override
    public void showDataLayout() {
        this.exceptionShown = false;
    }

    /**
     * Starts a new search. Keyword and source are stored first, so load-more, retry and show
     * events use the new values. The old stories are cleared at once, so stale cells are gone
     * while the first-page query runs.
     */
    public final void updateKeyword(String word, String source2) {
        Intrinsics.checkNotNullParameter(word, "keyword");
        Intrinsics.checkNotNullParameter(source2, "from");
        this.keyword = word;
        this.source = source2;
        SearchResultAdapter searchResultAdapter = this.adapter;
        if (searchResultAdapter != null) {
            searchResultAdapter.clearStories();
        }
        StorySearchResultPresenter storySearchResultPresenter = this.presenter;
        if (storySearchResultPresenter != null) {
            storySearchResultPresenter.queryStoryList(word);
        }
    }

    /**
     * Answers a code 6 request by posting every playable story in a code 7 event, wrapped in
     * StoryData with the list size and the daily recommend title and description strings. With no
     * adapter, nothing is posted.
     */
    private final void postStoryData() {
        SearchResultAdapter searchResultAdapter = this.adapter;
        ArrayList stories = searchResultAdapter == null ? null : searchResultAdapter.getPlayableStories();
        if (stories == null) {
            return;
        }
        EventBus.getDefault().post(new MessageEvent(new StoryData(stories.size(), 0, 0, stories, BaseApplication.context.getResources().getString(R.string.daily_recommend), BaseApplication.context.getResources().getString(R.string.daily_recommend_desc)), 7));
    }

    /**
     * Runs on the main thread because it touches views. Events arriving while detached or not
     * added are dropped. Code 6 marks a pending request and triggers the footer's load-more, whose
     * result reaches dispatchPendingData through the append callbacks; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(MessageEvent<?> event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (!isDetached() && isAdded()) {
            if (SearchResultFragmentTag.isDebug()) {
                Log.d(SearchResultFragmentTag.getTag(), Intrinsics.stringPlus("onMessageEvent event.code:", Integer.valueOf(event.getCode())));
            }
            if (event.getCode() == 6) {
                this.pendingRefresh = true;
                View view = getView();
                SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) (view == null ? null : view.findViewById(R.id.smart_refresh_layout));
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.autoLoadMore();
                }
            }
        }
    }

    /**
     * Unregistration waits until onDestroy, so a code 6 event arriving after the view is gone
     * still sets pendingRefresh, while the null check skips autoLoadMore.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // Logs a display event for every completely visible story.
    private final void reportVisibleExposure() {
        // Runs only while the fragment is added and resumed, so passes posted by bindResults or
        // onResume do nothing once the fragment is paused.
        if (isAdded() && isResumed()) {
            SearchResultAdapter searchResultAdapter = this.adapter;
            ArrayList<Story> stories = searchResultAdapter == null ? null : searchResultAdapter.getStories();
            if (stories != null) {
                // In recommend mode the logged index is the position minus 2, so position 5 logs
                // index 3.
                int offset = this.recommendMode ? 2 : 0;
                View view = getView();
                Container container = (Container) (view == null ? null : view.findViewById(R.id.recycler_search_result));
                RecyclerView.LayoutManager layoutManager = container == null ? null : container.getLayoutManager();
                StaggeredGridLayoutManager staggeredGridLayoutManager = null;
                if (layoutManager instanceof StaggeredGridLayoutManager) {
                    staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                }
                if (staggeredGridLayoutManager != null) {
                    // Each array holds one position per span, with -1 for a span that has no
                    // completely visible item.
                    int[] firstPositions = staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(this.firstVisibleBuffer);
                    int[] lastPositions = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(this.lastVisibleBuffer);
                    Intrinsics.checkNotNullExpressionValue(firstPositions, "firstArray");
                    Integer firstCandidate = ArraysKt.minOrNull(firstPositions);
                    // If any span reports -1, the larger start is used; otherwise the smaller one
                    // is. So first [-1, 4] gives 4 and [2, 3] gives 2. The end is the largest last
                    // position, so [7, 6] gives 7.
                    Integer firstValue = (firstCandidate == null ? 0 : firstCandidate.intValue()) < 0 ? ArraysKt.maxOrNull(firstPositions) : ArraysKt.minOrNull(firstPositions);
                    int position = firstValue == null ? 0 : firstValue;
                    Intrinsics.checkNotNullExpressionValue(lastPositions, "lastArray");
                    Integer lastValue = ArraysKt.maxOrNull(lastPositions);
                    int lastPosition = lastValue == null ? 0 : lastValue;
                    SearchResultAdapter searchResultAdapter2 = this.adapter;
                    int itemCount = searchResultAdapter2 == null ? 0 : searchResultAdapter2.getItemCount();
                    // The range must be non-empty and lie inside the adapter; otherwise nothing is
                    // logged for this pass.
                    if (position >= 0 && position <= lastPosition && lastPosition < itemCount) {
                        int size = stories.size();
                        while (position <= lastPosition) {
                            int nextPosition = position + 1;
                            // Stops at the end of the story list, which may hold fewer entries
                            // than the adapter's item count.
                            if (position >= size) {
                                return;
                            }
                            Story story = (Story) CollectionsKt.getOrNull((List) stories, position);
                            // Stories with a negative id are skipped but do not end the loop.
                            if (story != null && story.getId() >= 0L) {
                                String eventName = getString(cn.prime.story.android.R.string.xh, "templates");
                                String fbAppLink = StatisticsReporter.getFbAppLink();
                                String storyId = String.valueOf(story.getId());
                                String displayFrom = this.recommendMode ? "search_foryou" : "search_result";
                                String displayIndex = String.valueOf(position - offset);
                                Intrinsics.checkNotNullExpressionValue(eventName, "getString(R.string.stati\u2026isplay, Funnel.TEMPLATES)");
                                EventLogKt.logShow(eventName, "search", (String) null, storyId, displayIndex, fbAppLink, (Long) null, (String) null, displayFrom, 196, (Object) null);
                            }
                            // The loop ends after lastPosition, so with start 4 and end 7 the
                            // positions 4, 5, 6 and 7 are checked.
                            if (position != lastPosition) {
                                position = nextPosition;
                            } else {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }
}
