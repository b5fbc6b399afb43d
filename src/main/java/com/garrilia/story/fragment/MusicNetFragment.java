/*
 * Hosts the music category tabs: it loads the list of categories and gives each one a pager page
 * backed by a MusicListFragment. loadData asks MusicCategoryPresenter for the categories, and
 * loadCategories passes them to updateTabs. updateTabs shows the tab strip and pager, builds
 * name-and-fragment pairs in list order, and binds them through ViewPager2FragmentPagerAdapter and
 * a TabLayoutMediator. The exception-layout callbacks switch the layout state, and tv_indicator
 * stays visible only in the DATA state.
 */
package com.garrilia.story.fragment;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.garrilia.story.adapter.ViewPager2FragmentPagerAdapter;
import com.garrilia.story.base.fragment.BaseMVPFragment;
import com.garrilia.story.bean.MusicCategory;
import com.garrilia.story.widget.ExceptionLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import story.presenter.BuildConfig;
import story.presenter.Presenter2;
import story.presenter.MusicCategoryPresenter;
import story.presenter.MusicCategoryView;

public final class MusicNetFragment extends BaseMVPFragment implements MusicCategoryView {
    /**
     * Holder with no members besides its constructors; it exists only as
     * MusicNetFragment.Companion.
     */
    public static final MusicNetFragment.Companion Companion = new MusicNetFragment.Companion(null);
    private static final boolean DEBUG = BuildConfig.DEBUG;
    /**
     * Set in injectPresenters; callers check for null before querying.
     */
    private MusicCategoryPresenter indicatorPresenter;
    /**
     * Passed to every category page as its source; a null value is sent as an empty string.
     */
    private String from;

    /**
     * Static accessor so the local ReloadAction can reach the private presenter field.
     */
    public static final MusicCategoryPresenter getIndicatorPresenter(MusicNetFragment fragment) {
        return fragment.indicatorPresenter;
    }

    @Override
    protected void injectPresenters() {
        // The presenter is attached and stored first. The reload button and the indicator text are
        // then wired only if their views are found, so a missing view skips that step instead of
        // failing.
        MusicCategoryPresenter presenter = new MusicCategoryPresenter();
        this.attachPresenter((Presenter2) presenter);
        this.indicatorPresenter = presenter;
        ExceptionLayout exceptionLayout = (ExceptionLayout)(this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.exception_layout));
        if (exceptionLayout != null) {
            // Reload callback for the exception layout; invoking it re-queries the category list
            // if the presenter is set, and returns Unit as a zero-argument Function0.
            final class ReloadAction extends Lambda implements Function0 {
                ReloadAction() {
                    super(0);
                }

                public final void reload() {
                    MusicCategoryPresenter categoryPresenter = MusicNetFragment.getIndicatorPresenter(MusicNetFragment.this);
                    if (categoryPresenter != null) {
                        categoryPresenter.queryMusicClassify();
                    }

                }

                @Override
                public Object invoke() {
                    this.reload();
                    return Unit.INSTANCE;
                }
            }
            exceptionLayout.setReloadOnclickListener((Function0)(new ReloadAction()));
        }

        TextView indicatorView = (TextView)(this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.tv_indicator));
        if (indicatorView != null) {
            // Fills the format string's placeholder with a single fixed literal; Arrays.copyOf
            // only copies the one-element argument array into the varargs call.
            String format = this.getString(cn.prime.story.android.R.string.p5);
            Object[] args = new Object[]{"audionautix.com"};
            indicatorView.setText((CharSequence)(String.format(format, Arrays.copyOf(args, args.length))));
        }
    }

    @Override
    protected int getLayoutId() {
        return cn.prime.story.android.R.layout.d7;
    }

    @Override
    protected void loadData() {
        // The base class runs its own loading first, and then the category query starts.
        super.loadData();
        MusicCategoryPresenter presenter = this.indicatorPresenter;
        if (presenter != null) {
            presenter.queryMusicClassify();
        }

    }

    @Override
    public void loadCategories(List<MusicCategory> data) {
        if (DEBUG) {
            Log.d("MusicNetFragment", "onBindData data:" + data);
        }

        this.updateTabs(data);
    }

    private final void updateTabs(List<MusicCategory> data) {

        // The tab strip and the pager are only made visible when hidden, so a second load does not
        // set visibility again.
        if (this.getView() == null ? false : this.getView().findViewById(com.garrilia.story.android.R.id.indicator_tab).getVisibility() == View.VISIBLE) {
        } else {
            ((TabLayout)(this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.indicator_tab))).setVisibility(View.VISIBLE);
        }

        if (this.getView() == null ? false : this.getView().findViewById(com.garrilia.story.android.R.id.view_pager_music_net).getVisibility() == View.VISIBLE) {
        } else {
            ((ViewPager2)(this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.view_pager_music_net))).setVisibility(View.VISIBLE);
        }

        // One pair per category, holding the tab title and the page fragment. index is the
        // category's position in data, so the third category is created with index 2.
        ArrayList<Pair> dataList = new ArrayList<>();
        int index = 0;

        for (MusicCategory category : data) {
            String name = category.getClassifyName();
            // Null names become "" so the tab title is never null.
            if (name == null) {
                name = "";
            }

            String source = this.from;
            if (source == null) {
                source = "";
            }

            // A new MusicListFragment is made for each category on every call, so reloading the
            // categories replaces every page.
            Pair tabPair = new Pair(name, MusicListFragment.Companion.newInstance(category, index, source));
            dataList.add(tabPair);
            index++;
        }

        // The offscreen limit is set to the page count, so with 5 categories the pager keeps all 5
        // pages alive instead of recreating them on swipe. The mediator reads titles from the same
        // dataList as the adapter, so tabs and pages stay in the same order.
        ViewPager2FragmentPagerAdapter adapter = new ViewPager2FragmentPagerAdapter((List) dataList, this);
        ((ViewPager2)(this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.view_pager_music_net))).setOffscreenPageLimit(dataList.size());
        ((ViewPager2)(this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.view_pager_music_net))).setAdapter((RecyclerView.Adapter) adapter);
        (new TabLayoutMediator((TabLayout)(this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.indicator_tab)), (ViewPager2)(this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.view_pager_music_net)), (tab, position) -> bindTabView(dataList, tab, position))).attach();
        // Records a "pg_music" show event once the tabs are bound.
        com.garrilia.story.statistics.EventLogKt.logShow$default("pg_music", (String) null, (String) null, (String) null, (String) null, (String) null, (Long) null, (String) null, (String) null, 510, (Object) null);
    }

    /**
     * Inflates the custom tab view only once per tab and then sets its title from the pair at the
     * same position. dataList must hold an entry for every position the mediator asks for.
     */
    private static final void bindTabView(ArrayList dataList, TabLayout.Tab tab, int position) {
        if (tab.getCustomView() == null) {
            tab.setCustomView(cn.prime.story.android.R.layout.ko);
        }

        View customView = tab.getCustomView();
        TextView titleView = customView == null ? null : (TextView) customView.findViewById(cn.prime.story.android.R.id.agi);
        if (titleView != null) {
            titleView.setText((CharSequence)((Pair) dataList.get(position)).getFirst());
        }

    }

    @Override
    public void onBackPress() {
        ((ExceptionLayout)(this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.exception_layout))).setLayoutState(ExceptionLayout.LayoutState.LOADING);
        TextView indicatorView = (TextView)(this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.tv_indicator));
        if (indicatorView != null) {
            indicatorView.setVisibility(View.GONE);
        }

    }

    @Override
    public void showEmptyLayout() {
        ((ExceptionLayout)(this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.exception_layout))).setLayoutState(ExceptionLayout.LayoutState.EMPTY);
        TextView indicatorView = (TextView)(this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.tv_indicator));
        if (indicatorView != null) {
            indicatorView.setVisibility(View.GONE);
        }

    }

    @Override
    public void showNoNetworkLayout() {
        ((ExceptionLayout)(this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.exception_layout))).setLayoutState(ExceptionLayout.LayoutState.NO_NET);
        TextView indicatorView = (TextView)(this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.tv_indicator));
        if (indicatorView != null) {
            indicatorView.setVisibility(View.GONE);
        }

    }

    @Override
    public void showDataLayout() {
        ((ExceptionLayout)(this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.exception_layout))).setLayoutState(ExceptionLayout.LayoutState.DATA);
        TextView indicatorView = (TextView)(this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.tv_indicator));
        if (indicatorView != null) {
            indicatorView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showErrorLayout() {
        ((ExceptionLayout)(this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.exception_layout))).setLayoutState(ExceptionLayout.LayoutState.ERROR);
        TextView indicatorView = (TextView)(this.getView() == null ? null : this.getView().findViewById(com.garrilia.story.android.R.id.tv_indicator));
        if (indicatorView != null) {
            indicatorView.setVisibility(View.GONE);
        }

    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
