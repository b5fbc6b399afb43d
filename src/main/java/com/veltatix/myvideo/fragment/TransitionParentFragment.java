/*
 * Hosts the transition picker: it asks TransitionMvpPresenter for transition categories, and the
 * presenter reports back through the TransitionView methods. The show* methods switch the
 * exception layout's state and hide the pager and its container in every state except data.
 * showCategories turns each non-empty category into a TransitionFragment plus a tab title.
 * setupTabs then binds both to a view pager and a tab layout that keep each other in sync. Confirm
 * taps and tab changes are forwarded to the TransitionPageListener set through setEventListener.
 */
package com.veltatix.myvideo.fragment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.veltatix.base.model.BaseMvpFragment;
import com.veltatix.base.view.CustomViewPager;
import com.veltatix.base.view.MSNoPreloadViewPager;
import com.veltatix.myvideo.bean.ResourceCategory;
import com.veltatix.myvideo.bean.ResourceItem;
import com.veltatix.myvideo.fragment.presenter.TransitionMvpPresenter;
import com.garrilia.story.widget.ExceptionLayout;

import java.util.ArrayList;
import java.util.List;

import common.TransitionView;
import kotlin.Unit;

public final class TransitionParentFragment extends BaseMvpFragment<TransitionMvpPresenter> implements TransitionView {

    /**
     * Pages in tab order: index i here matches tab i because showCategories appends each fragment
     * together with its title.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Passed to every child TransitionFragment, so selections from any page reach the same
     * listener.
     */
    private final TransitionFragment.TransitionListener transitionListener;
    private TransitionPageListener listener;
    private final int trackIndex;

    /**
     * Defaults: initial page 0, track index 0, no transition listener.
     */
    public TransitionParentFragment() {
        this(0, 0, null);
    }

    public TransitionParentFragment(int defaultIndex, int trackIndex, TransitionFragment.TransitionListener transitionListener) {
        this.initialIndex = defaultIndex;
        this.trackIndex = trackIndex;
        this.transitionListener = transitionListener;
    }

    @Override
    protected void initData() {
    }


    @Override
    protected int bindLayout() {
        return cn.prime.story.android.R.layout.i0;
    }


    @Override
    protected void initView(View contentView) {
    }


    @Override
    protected void onLazyLoad() {
        // Views are found through getView(), so nothing is wired until the base class reports the
        // view as initialized.
        if (!isInitView()) {
            return;
        }
        View root = getView();
        ImageView confirm = root == null ? null : root.findViewById(com.garrilia.story.android.R.id.iv_confirm);
        if (confirm != null) {
            confirm.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onConfirm();
                }
            });
        }
        Context ctx = getContext();
        if (ctx != null) {
            // The first request passes retry false; the exception layout's reload button repeats
            // it with retry true and the same context.
            requestTransitions(ctx, false);
            View view = getView();
            ExceptionLayout layout = view == null ? null : view.findViewById(com.garrilia.story.android.R.id.exception_layout_transition);
            if (layout != null) {
                layout.setReloadOnclickListener(() -> {
                    requestTransitions(ctx, true);
                    return Unit.INSTANCE;
                });
            }
        }

    }



    private void setupTabs(ArrayList<String> categories) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches the resumed
        // state; the other pages stop at started.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        View root = getView();
        CustomViewPager viewPager = root == null ? null : root.findViewById(com.garrilia.story.android.R.id.pager_transition);
        if (viewPager != null) {
            viewPager.setAdapter(adapter);
            // The offscreen limit equals the page count, so each page is kept once created instead
            // of being rebuilt on a swipe.
            viewPager.setOffscreenPageLimit(adapter.getCount());
            // A pager swipe selects the matching tab, and selecting a tab sets the pager page.
            // Selecting a tab that is already selected does not fire onTabSelected, so the two
            // never loop.
            viewPager.setOnPageChangeListener(new MSNoPreloadViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int pos) {
                    View view = TransitionParentFragment.this.getView();
                    TabLayout tabLayout = view == null ? null : view.findViewById(com.garrilia.story.android.R.id.tab_layout);
                    if (tabLayout != null) {
                        TabLayout.Tab tabTemp = tabLayout.getTabAt(pos);
                        if (tabTemp != null) {
                            tabTemp.select();
                        }
                    }

                }
            });
        }
        // The tab listener is attached once, on the first category for which the tab layout is
        // found, and before any tab is added. The first added tab is auto-selected, so the
        // listener fires onFragmentSelected for page 0. With no categories, no listener is
        // attached.
        boolean tabListenerAdded = false;
        for (String temp : categories) {
            View view = getView();
            TabLayout tabLayout = view == null ? null : view.findViewById(com.garrilia.story.android.R.id.tab_layout);
            if (tabLayout== null) {
                continue;
            }
            if (!tabListenerAdded) {
            tabListenerAdded = true;
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (tab != null) {
                        View view = TransitionParentFragment.this.getView();
                        CustomViewPager pager = view == null ? null : view.findViewById(com.garrilia.story.android.R.id.pager_transition);
                        if (pager != null) {
                            pager.setCurrentItem(tab.getPosition());
                        }
                        if (listener != null) {
                            // tab.getPosition() indexes fragments directly, which relies on tabs
                            // and fragments being built in the same order.
                            listener.onFragmentSelected(fragments.get(tab.getPosition()));
                        }
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            }
            tabLayout.addTab(tabLayout.newTab().setText(temp));
        }
        // The requested start page is used only when it is in range; with three pages,
        // initialIndex 3 or -1 leaves the pager on page 0.
        if (initialIndex >= 0 && initialIndex < adapter.getCount()) {
            View view = getView();
            CustomViewPager viewPager1 = view == null ? null : view.findViewById(com.garrilia.story.android.R.id.pager_transition);
            if (viewPager1 != null) {
                viewPager1.setCurrentPage(initialIndex, false);
            }
        }
    }

    /**
     * Does nothing until the base class has attached a presenter.
     */
    private void requestTransitions(Context ctx, boolean retry) {
        TransitionMvpPresenter transitionPresenter = presenter;
        if (transitionPresenter != null) {
            transitionPresenter.loadTransitions(ctx, 8, retry);
        }
    }


    @Override
    public void showData() {
        View view = getView();
        ExceptionLayout layout = view == null ? null : view.findViewById(com.garrilia.story.android.R.id.exception_layout_transition);
        if (layout != null) {
            layout.setLayoutState(ExceptionLayout.LayoutState.DATA);
        }
        // Only the data state shows the pager and its container; every other state sets them to
        // GONE, removing them from layout.
        setContentVisible(true);
    }

    @Override
    public void showError() {
        View view = getView();
        ExceptionLayout layout = view == null ? null : view.findViewById(com.garrilia.story.android.R.id.exception_layout_transition);
        if (layout != null) {
            layout.setLayoutState(ExceptionLayout.LayoutState.ERROR);
        }
        setContentVisible(false);
    }


    @Override
    public void showLoading() {
        View view = getView();
        ExceptionLayout layout = view == null ? null : view.findViewById(com.garrilia.story.android.R.id.exception_layout_transition);
        if (layout != null) {
            layout.setLayoutState(ExceptionLayout.LayoutState.LOADING);
        }
        setContentVisible(false);
    }

    @Override
    public void showEmpty() {
        View view = getView();
        ExceptionLayout layout = view == null ? null : view.findViewById(com.garrilia.story.android.R.id.exception_layout_transition);
        if (layout != null) {
            layout.setLayoutState(ExceptionLayout.LayoutState.EMPTY);
        }
        setContentVisible(false);
    }

    @Override
    public void showNoNet() {
        View view = getView();
        ExceptionLayout layout = view == null ? null : view.findViewById(com.garrilia.story.android.R.id.exception_layout_transition);
        if (layout != null) {
            layout.setLayoutState(ExceptionLayout.LayoutState.NO_NET);
        }
        setContentVisible(false);
    }

    private void setContentVisible(boolean show) {
        View view = getView();
        CustomViewPager viewPager = view == null ? null : view.findViewById(com.garrilia.story.android.R.id.pager_transition);
        if (viewPager != null) {
            viewPager.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        View view2 = getView();
        ConstraintLayout cons = view2 == null ? null : view2.findViewById(com.garrilia.story.android.R.id.cons_transition);
        if (cons != null) {
            cons.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showCategories(List<ResourceCategory<ResourceItem>> list) {

        ArrayList<String> categories = new ArrayList<>();
        // Null categories and categories with no resources get neither a page nor a tab, so titles
        // and pages stay the same length. For example, categories A, empty B and C give two pages
        // titled A and C.
        for (ResourceCategory category : list) {
            if (category == null) {
                continue;
            }
            List<ResourceItem> resources = category.getResources();
            if (resources == null || resources.isEmpty()) {
                continue;
            }
            //将资源列表转换为 TransitionFragment 并添加到fragments中
            fragments.add(new TransitionFragment(resources, trackIndex, transitionListener));
            categories.add(category.getName());
        }
        setupTabs(categories);
    }






    /**
     * May be set at any time; each use checks for null, so events that occur before it is set are
     * dropped.
     */
    public void setEventListener(TransitionPageListener listener) {
        this.listener = listener;
    }

    /**
     * The page setupTabs selects when it is in range; only the constructor assigns it.
     */
    private final int initialIndex;

    public interface TransitionPageListener {
        void onConfirm();
        void onFragmentSelected(Fragment fragment);
    }
}
