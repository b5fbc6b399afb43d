/*
 * Shows one music category's templates as a paged, pull-to-refresh list, and hands a downloaded
 * track back to the hosting activity. newInstance packs the category, index and source into
 * arguments, handleArguments unpacks them into classifyId and categoryName, and the first onResume
 * of each view asks the list presenter for that category. The presenter answers through
 * loadTemplates and appendTemplates, which build or extend a MusicTemplateAdapter tied to the
 * host's playing icon. Tapping a row either returns the track or asks the download presenter,
 * whose callbacks refresh or play that row. onPause stops the adapter and onDestroyView releases
 * it and rearms the first load.
 */
package com.garrilia.story.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.story.adapter.MusicTemplateAdapter;
import com.garrilia.story.base.fragment.BaseMVPFragment;
import com.garrilia.story.bean.MusicCategory;
import com.garrilia.story.bean.MusicTemplate;
import com.garrilia.story.widget.ExceptionLayout;
import com.garrilia.story.widget.VoicePlayingIcon;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import defPackage.MusicSelectActivity;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLProtocolException;

import com.google.gson.JsonSyntaxException;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import retrofit2.HttpException;

import story.presenter.BuildConfig;
import story.presenter.Presenter2;
import story.presenter.ToastUtils;
import story.presenter.MusicDownloadPresenter;
import story.presenter.MusicTemplatePresenter;
import story.presenter.MusicTemplateView;
import story.presenter.MusicTemplateListView;

public final class MusicListFragment extends BaseMVPFragment implements MusicTemplateView, MusicTemplateListView {

    /**
     * Reload callback given to the exception layout. Invoking it re-runs the normal, non-forced
     * list query for this fragment's category, and does nothing while the list presenter is still
     * null. It returns Unit because it is used as a zero-argument Function0.
     */
    final class ReloadAction extends Lambda implements Function0 {
        ReloadAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            reload();
            return Unit.INSTANCE;
        }

        public final void reload() {
            // Reads the outer fragment's presenter through the static accessor rather than the
            // private field directly.
            MusicTemplatePresenter presenter = MusicListFragment.getListPresenter(MusicListFragment.this);
            if (presenter != null) {
                presenter.queryMusicList(MusicListFragment.getClassifyId(MusicListFragment.this));
            }
        }
    }

    /**
     * Factory holder reached as MusicListFragment.Companion; its marker constructor only delegates
     * to the private one.
     */
    public static final class Companion {

        /**
         * 是否开启调试日志
         */
        public final boolean getDEBUG() {
            return MusicListFragment.isDebug();
        }

        /**
         * 音乐分类
         */
        public final MusicListFragment newInstance(MusicCategory musicCategory, int index, String from) {
            // The keys "data", "index" and "from" must match the ones handleArguments reads;
            // renaming only one side leaves that field at its default.
            MusicListFragment fragment = new MusicListFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", musicCategory);
            bundle.putInt("index", index);
            bundle.putString("from", from);
            fragment.setArguments(bundle);
            return fragment;
        }

        private Companion() {

        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Copied from the build flag; gates every debug log here and is what Companion.getDEBUG
     * reports.
     */
    private static final boolean DEBUG = BuildConfig.DEBUG;
    private int index;
    /**
     * Category id sent with every list query; stays 0 when the arguments carry no category or the
     * category has no id.
     */
    private long classifyId;
    /**
     * Guards the initial query in onResume for each view; later resumes keep the list already shown.
     */
    private boolean firstLoad = true;

    /**
     * Set in injectPresenters and null before that, so every use checks for null first.
     */
    private MusicTemplatePresenter listPresenter;
    private MusicDownloadPresenter downloadPresenter;

    /**
     * Replaced on each loadTemplates, extended by appendTemplates, and cleared in onDestroyView.
     */
    private MusicTemplateAdapter adapter;

    private String categoryName = "";
    private String from;

    public static final Companion Companion = new Companion(null);

    public static final MusicTemplatePresenter getListPresenter(MusicListFragment fragment) {
        return fragment.listPresenter;
    }

    public static final long getClassifyId(MusicListFragment fragment) {
        return fragment.classifyId;
    }

    public static final MusicDownloadPresenter getDownloadPresenter(MusicListFragment fragment) {
        return fragment.downloadPresenter;
    }

    public static final boolean isDebug() {
        return DEBUG;
    }

    @Override
    protected void injectPresenters() {
        // Each presenter is attached to the base fragment before it is kept in its field, so the
        // field never holds an unattached presenter.
        MusicTemplatePresenter templatePresenter = new MusicTemplatePresenter();
        this.attachPresenter((Presenter2) templatePresenter);
        this.listPresenter = templatePresenter;
        MusicDownloadPresenter musicDownloadPresenter = new MusicDownloadPresenter();
        this.attachPresenter((Presenter2) musicDownloadPresenter);
        this.downloadPresenter = musicDownloadPresenter;
    }

    @Override
    protected void handleArguments(Bundle it) {
        super.handleArguments(it);
        // The category parcel may be absent, so name and id are read through null checks instead
        // of direct calls.
        MusicCategory data = (MusicCategory) it.getParcelable("data");
        this.index = it.getInt("index", 0);
        this.from = it.getString("from");
        String name = data == null ? null : data.getClassifyName();
        Long id = data == null ? null : data.getClassifyId();
        // For example, a category with a null name and id 42 gives categoryName "" and classifyId
        // 42; a missing parcel gives "" and 0.
        this.categoryName = name == null ? "" : name;
        this.classifyId = id == null ? 0L : id.longValue();
        if (DEBUG) {
            Log.d("MusicListFragment", "storyList -> id = [" + id + "], name = [" + name + ']');
        }

    }

    /**
     * Needs the fragment's view to exist: both the exception layout and the refresh layout are
     * looked up in it and used without a null check.
     */
    @Override
    protected void initView() {
        ((ExceptionLayout)(this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.exception_layout))).setReloadOnclickListener((Function0)(new ReloadAction()));
        this.initRefresh();
    }

    /**
     * Turns on auto load-more with a 60 header height. Pull-down forces a fresh query with
     * forceQueryMusicList, while pull-up asks for the next page with queryMusicMoreList. Both
     * listeners read classifyId when the gesture fires, not when they are registered.
     */
    private final void initRefresh() {
        View view = this.getView();
        ((SmartRefreshLayout)(view == null ? null : view.findViewById(com.garrilia.story.android.R.id.smart_refresh_layout))).setEnableAutoLoadMore(true);
        view = this.getView();
        ((SmartRefreshLayout)(view == null ? null : view.findViewById(com.garrilia.story.android.R.id.smart_refresh_layout))).setHeaderHeight(60.0F);
        view = this.getView();
        ((SmartRefreshLayout)(view == null ? null : view.findViewById(com.garrilia.story.android.R.id.smart_refresh_layout))).setOnRefreshListener((OnRefreshListener) it -> {
            MusicTemplatePresenter presenter = MusicListFragment.getListPresenter(MusicListFragment.this);
            if (presenter != null) {
                presenter.forceQueryMusicList(MusicListFragment.this.classifyId);
            }
        });
        view = this.getView();
        ((SmartRefreshLayout)(view == null ? null : view.findViewById(com.garrilia.story.android.R.id.smart_refresh_layout))).setOnLoadMoreListener((OnLoadMoreListener) it -> {
            MusicTemplatePresenter presenter = MusicListFragment.getListPresenter(MusicListFragment.this);
            if (presenter != null) {
                presenter.queryMusicMoreList(MusicListFragment.this.classifyId);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return cn.prime.story.android.R.layout.d6;
    }

    @Override
    public void onResume() {
        super.onResume();
        // firstLoad is true for a new view and is set back to true in onDestroyView, so each new
        // view queries once and later resumes keep the list already shown.
        if (this.firstLoad) {
            this.firstLoad = false;
            MusicTemplatePresenter presenter = this.listPresenter;
            if (presenter != null) {
                presenter.queryMusicList(this.classifyId);
            }
        }

    }

    /**
     * Called with a full list. It always replaces the adapter instead of merging into the old one;
     * isEnd decides whether pull-up paging stays on.
     */
    @Override
    public void loadTemplates(ArrayList<MusicTemplate> params, boolean isEnd) {
        if (DEBUG) {
            Log.d("MusicListFragment", "onBindData data:" + params);
        }

        // The refresh layout is made visible the first time data arrives.
        if (this.getView() == null ? true : this.getView().findViewById(com.garrilia.story.android.R.id.smart_refresh_layout).getVisibility() == View.VISIBLE) {
        } else {
            this.getView().findViewById(com.garrilia.story.android.R.id.smart_refresh_layout).setVisibility(View.VISIBLE);
        }
        updateAdapter(params, isEnd);
    }

    /**
     * Runs only when the host is a MusicSelectActivity that has a playing icon. Otherwise it
     * returns before touching the adapter or the load-more state, and the list already shown stays
     * as it was.
     */
    private final void updateAdapter(ArrayList<MusicTemplate> data, boolean isEnd) {
        FragmentActivity activity = this.getActivity();
        MusicSelectActivity selectActivity = activity instanceof MusicSelectActivity ? (MusicSelectActivity) activity : null;
        VoicePlayingIcon icon = selectActivity == null ? null : selectActivity.getPlayingIcon();
        if (icon == null) {
            return;
        }

        // The outgoing adapter is stopped before it is dropped, so it is not left running beside
        // the new one.
        MusicTemplateAdapter oldAdapter = this.adapter;
        if (oldAdapter != null) {
            oldAdapter.stop();
        }

        MusicTemplateAdapter itAdapter = new MusicTemplateAdapter(data, icon);
        itAdapter.setItemClickListener(new MusicTemplateAdapter.ItemClickListener() {
            @Override
            public void onItemClick(MusicTemplate musicTemplate, int position) {
                // A downloaded template is returned to the activity as the result; one not yet
                // downloaded is handed to the download presenter instead.
                if (musicTemplate.isDownload()) {
                    if (MusicListFragment.Companion.getDEBUG()) {
                        Log.d("MusicListFragment", "onItemClick use");
                    }

                    FragmentActivity it = MusicListFragment.this.getActivity();
                    if (it != null) {
                        Intent data = new Intent();
                        data.putExtra("title", musicTemplate.getName());
                        data.putExtra("path", musicTemplate.getMusicSavePath());
                        data.putExtra("type", 1);
                        // The template's duration is multiplied by 1000, so a duration of 30 is
                        // sent as 30000.
                        data.putExtra("duration", musicTemplate.getDuration() * 1000);
                        // -1 is Activity.RESULT_OK; the activity finishes right after the result
                        // is set.
                        it.setResult(-1, data);
                        it.finish();
                    }
                    // Records a "music_use" click event with every other field left at its
                    // default.
                    com.garrilia.story.statistics.EventLogKt.logClick$default("music_use", null, null, null, null, null, null, null, null, null, null, null, null, null, null, 32766, null);
                } else {
                    if (MusicListFragment.Companion.getDEBUG()) {
                        Log.d("MusicListFragment", "onItemClick download");
                    }

                    MusicDownloadPresenter presenter = MusicListFragment.getDownloadPresenter(MusicListFragment.this);
                    if (presenter != null) {
                        // The row position travels with the request so the download callbacks can
                        // refresh or play that same row.
                        presenter.downloadMusic(musicTemplate, position);
                    }

                }
            }
        });

        this.adapter = itAdapter;
        // isEnd true turns pull-up paging off, because the list is complete; false turns it back
        // on for the next page.
        if (isEnd) {
            SmartRefreshLayout refreshLayout = this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.smart_refresh_layout);
            if (refreshLayout != null) {
                refreshLayout.setEnableLoadMore(false);
            }
        } else {
            SmartRefreshLayout refreshLayout = this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.smart_refresh_layout);
            if (refreshLayout != null) {
                refreshLayout.setEnableLoadMore(true);
            }
        }
        RecyclerView recyclerView = (RecyclerView) (this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.recycler_music_net));
        if (recyclerView != null) {
            // The new adapter and a new vertical LinearLayoutManager are set on each full load.
            recyclerView.setAdapter((RecyclerView.Adapter) this.adapter);
            recyclerView.setLayoutManager((RecyclerView.LayoutManager) (new LinearLayoutManager(recyclerView.getContext())));
        }
    }

    @Override
    public void appendTemplates(ArrayList<MusicTemplate> list, boolean isEnd) {
        // Adds the next page to the current adapter. If no adapter exists yet, for example before
        // the first full load, the page is dropped.
        MusicTemplateAdapter currentAdapter = this.adapter;
        if (currentAdapter != null) {
            currentAdapter.addData(list);
        }
    }

    @Override
    public void showEmpty() {
        ((SmartRefreshLayout)(this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.smart_refresh_layout))).closeHeaderOrFooter();
    }

    @Override
    public void hideEmpty() {
        ((SmartRefreshLayout)(this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.smart_refresh_layout))).closeHeaderOrFooter();
    }

    /**
     * true ends load-more with the no-more-data state and disables further paging; false only
     * closes whichever header or footer is open.
     */
    @Override
    public void setRefreshing(boolean value) {
        SmartRefreshLayout refreshLayout;
        if (value) {
            refreshLayout = this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.smart_refresh_layout);
            refreshLayout.finishLoadMoreWithNoMoreData();
            refreshLayout = this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.smart_refresh_layout);
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout = this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.smart_refresh_layout);
            if (refreshLayout != null) {
                refreshLayout.closeHeaderOrFooter();
            }
        }
    }

    @Override
    public void showRetry() {
        // showRetry, hideRetry and onLoadStart all just end the refresh animation if the layout is
        // present.
        SmartRefreshLayout refreshLayout = this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.smart_refresh_layout);
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void hideRetry() {
        SmartRefreshLayout refreshLayout = this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.smart_refresh_layout);
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onLoadStart() {
        SmartRefreshLayout refreshLayout = this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.smart_refresh_layout);
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onLoadFinish() {
        // autoRefresh starts the pull-down animation and fires the refresh listener from
        // initRefresh, which runs forceQueryMusicList.
        SmartRefreshLayout refreshLayout = this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.smart_refresh_layout);
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onBackPress() {
        ((ExceptionLayout)(this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.exception_layout))).setLayoutState(ExceptionLayout.LayoutState.LOADING);
    }

    /**
     * showEmptyLayout, showNoNetworkLayout, showDataLayout and showErrorLayout only switch the exception layout, to EMPTY,
     * NO_NET, DATA and ERROR in turn.
     */
    @Override
    public void showEmptyLayout() {
        ((ExceptionLayout)(this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.exception_layout))).setLayoutState(ExceptionLayout.LayoutState.EMPTY);
    }

    @Override
    public void showNoNetworkLayout() {
        ((ExceptionLayout)(this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.exception_layout))).setLayoutState(ExceptionLayout.LayoutState.NO_NET);
    }

    @Override
    public void showDataLayout() {
        ((ExceptionLayout)(this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.exception_layout))).setLayoutState(ExceptionLayout.LayoutState.DATA);
    }

    @Override
    public void showErrorLayout() {
        ((ExceptionLayout)(this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.exception_layout))).setLayoutState(ExceptionLayout.LayoutState.ERROR);
    }

    @Override
    public void onTemplateSelected(MusicTemplate musicTemplate, int position) {
        // Redraws only the affected row, so its state shown matches the template.
        MusicTemplateAdapter currentAdapter = this.adapter;
        if (currentAdapter != null) {
            currentAdapter.refreshItem(position);
        }

    }

    @Override
    public void onTemplateFailed(Throwable throwable, MusicTemplate musicTemplate, int position) {
        // The row is redrawn first so it leaves its in-progress state, then the error is mapped to
        // a toast.
        MusicTemplateAdapter currentAdapter = this.adapter;
        if (currentAdapter != null) {
            currentAdapter.refreshItem(position);
        }

        // Socket, DNS, connect, SSL and HTTP failures share one message, a parse failure has its own message,
        // and anything else gets the generic load-failure text.
        if (throwable instanceof SocketTimeoutException
                || throwable instanceof HttpException
                || throwable instanceof UnknownHostException
                || throwable instanceof ConnectException
                || throwable instanceof SocketException
                || throwable instanceof SSLException
                || throwable instanceof SSLProtocolException
                || throwable instanceof SSLHandshakeException) {
            // The host activity is used as the Context for every toast here.
            ToastUtils.showToast((Context) this.getHostActivity(), cn.prime.story.android.R.string.sk);
        } else if (throwable instanceof JsonSyntaxException) {
            ToastUtils.showToast((Context) this.getHostActivity(), cn.prime.story.android.R.string.w2);
        } else {
            ToastUtils.showToast((Context) this.getHostActivity(), com.vieka.dialog.R.string.load_failed);
        }
    }

    @Override
    public void onTemplateDownloaded(MusicTemplate musicTemplate, int position) {
        // The row is played first and then redrawn; isResumed() is passed on, so the adapter knows
        // whether the fragment is in the foreground when the download ends.
        MusicTemplateAdapter currentAdapter = this.adapter;
        if (currentAdapter != null) {
            currentAdapter.playItem(position, this.isResumed());
            currentAdapter.refreshItem(position);
        }

    }

    @Override
    public void onPause() {
        // Stops the adapter when the fragment leaves the foreground; the adapter itself is kept
        // for the next resume.
        super.onPause();
        MusicTemplateAdapter currentAdapter = this.adapter;
        if (currentAdapter != null) {
            currentAdapter.stop();
        }

    }

    @Override
    public void onDestroyView() {
        // Releases the adapter and clears the reference before the base class tears down the view.
        // Resetting firstLoad makes the next view query its list again in onResume.
        MusicTemplateAdapter currentAdapter = this.adapter;
        if (currentAdapter != null) {
            currentAdapter.release();
        }
        this.adapter = null;
        this.firstLoad = true;

        super.onDestroyView();
    }
}
