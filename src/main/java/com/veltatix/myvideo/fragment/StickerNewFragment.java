/*
 * Hosts the sticker picker. It asks the presenter for sticker categories, then builds one
 * `StickerNewChildFragment` page per non-empty category in a pager, with a horizontal strip of
 * category icons kept in step with the pager both ways. The presenter reports back through the
 * `show*` methods, which switch the exception layout between loading, error, empty, no-network and
 * data states; only the data state shows the pager and content. Each picked sticker path arrives
 * in `onStickerPicked` and is applied through the app engine with a lazily matched asset and this
 * fragment's width and height. The confirm button only forwards to the `OnOkClickListener` set by
 * the host.
 */
package com.veltatix.myvideo.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.base.model.BaseMvpFragment;
import com.veltatix.base.view.CustomViewPager;
import com.veltatix.base.view.MSNoPreloadViewPager;
import com.veltatix.myvideo.fragment.adapter.StickerCategoryAdapter;
import com.veltatix.myvideo.fragment.presenter.StickerNewPresenter;
import com.garrilia.story.bean.Resource;
import com.garrilia.story.bean.ResourceCategory;
import com.garrilia.story.vieka.util.StoryAsset;
import com.garrilia.story.vieka.util.StoryAssetManager;
import com.garrilia.story.widget.ExceptionLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import story.presenter.AdIds;
import story.presenter.AppEngineHolder;
import story.presenter.BuildConfig;
import story.presenter.ExceptionLayoutCallback;

/**
 * 贴纸主页。
 */
public final class StickerNewFragment extends BaseMvpFragment<StickerNewPresenter> implements StickerNewChildFragment.OnStickerPickListener, ExceptionLayoutCallback {
    /**
     * Set by the host through `setEventListener`; the confirm button does nothing while it is
     * null.
     */
    private OnOkClickListener eventListener;

    /**
     * Size passed with every applied sticker; the no-argument constructor uses 720 by 1080.
     */
    private final int width;
    private final int height;

    /**
     * Matched on the first pick and then reused for later picks.
     */
    private StoryAsset templateConfig;
    private StickerCategoryAdapter categoryAdapter;

    public StickerNewFragment() {
        this(720, 1080);
    }

    public StickerNewFragment(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected int bindLayout() {
        return cn.prime.story.android.R.layout.hc;
    }

    @Override
    protected void initView(View rootView) {
        Intrinsics.checkNotNullParameter(rootView, "rootView");
    }

    @Override
    protected void onLazyLoad() {
    }

    @Override
    protected void initData() {
        if (!isReady()) {
            return;
        }
        // 点击确认
        View view = getView();
        ImageView imageView = view == null ? null : view.findViewById(com.garrilia.story.android.R.id.ic_ok);
        if (imageView != null) {
            imageView.setOnClickListener(v -> {
                if (eventListener != null) {
                    eventListener.onOkClick();
                }
            });
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        // 加载自定义资源
        StoryAssetManager.Companion.getInstance().initCustomStickers(context);

        // Makes the first request; the reload button below repeats exactly this call with the same
        // context.
        requestCategories(context);

        // 错误重新加载
        ExceptionLayout layout = null;
        View view2 = getView();
        if (view2 != null) {
            layout = view2.findViewById(com.garrilia.story.android.R.id.exception_layout);
        }
        if (layout != null) {
            // Tapping reload in the error, empty or no-network state reruns `requestCategories`,
            // which lets the presenter drive the layout state again.
            layout.setReloadOnclickListener(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    onReload();
                    return Unit.INSTANCE;
                }

                private final void onReload() {
                    StickerNewFragment stickerNewFragment = StickerNewFragment.this;
                    Intrinsics.checkNotNullExpressionValue(context, "ctx");
                    stickerNewFragment.requestCategories(context);
                }
            });
        }
    }

    /**
     * Chooses the category id to query. Release builds always use the fixed default, while debug
     * builds switch to a second fixed id when the environment name contains "test-". With no
     * presenter attached the query is skipped, so no `show*` callback follows.
     */
    private final void requestCategories(Context context) {
        long categoryId = 10020975;
        if (BuildConfig.DEBUG) {
            categoryId = StringsKt.contains((CharSequence) AdIds.getEnvironmentName(), (CharSequence) "test-", false) ? 10020239L : 10020975L;
            StickerNewPresenter presenter = this.presenter;
            if (presenter != null) {
                presenter.queryStickerList(context, categoryId);
            }
        } else {
            StickerNewPresenter presenter2 = this.presenter;
            if (presenter2 != null) {
                presenter2.queryStickerList(context, categoryId);
            }
        }
    }

    /**
     * Builds the icon strip from one preview URL per page, in page order, so a tap on icon i moves
     * the pager to page i without animation.
     */
    private final void setupIndicator(List<String> icons) {
        Context context = getContext();
        if (context == null) return;

        categoryAdapter = new StickerCategoryAdapter(context);
        categoryAdapter.setOnCategoryClickListener(new StickerCategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategorySelected(int position) {
                View view = getView();
                CustomViewPager viewPager = view == null ? null : view.findViewById(com.garrilia.story.android.R.id.pager_sticker);
                if (viewPager != null) {
                    viewPager.setCurrentItem(position, false);
                }
            }
        });

        View rootView = getView();
        RecyclerView rvIndicator = rootView == null ? null : rootView.findViewById(com.garrilia.story.android.R.id.sticker_indicator);
        if (rvIndicator != null) {
            rvIndicator.setAdapter(categoryAdapter);
            rvIndicator.setLayoutManager(new LinearLayoutManager(rvIndicator.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }

        if (categoryAdapter != null) {
            categoryAdapter.setIconList(icons);
        }
    }

    /**
     * Wraps the prepared pages in a pager adapter that resumes only the current page. The
     * offscreen limit is set to the page count, so every page is kept alive. The pager opens on
     * the first page when there is one, and highlights the matching icon on every page change.
     */
    private final void setupPager(final ArrayList<Fragment> fragments) {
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
        View view = getView();
        CustomViewPager viewPager = view == null ? null : view.findViewById(com.garrilia.story.android.R.id.pager_sticker);
        if (viewPager != null) {
            viewPager.setAdapter(adapter);
            viewPager.setOffscreenPageLimit(adapter.getCount());
            if (adapter.getCount() > 0) {
                viewPager.setCurrentItem(0, false);
            }

            viewPager.setOnPageChangeListener(new MSNoPreloadViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (categoryAdapter != null) {
                        categoryAdapter.setSelectedPosition(position);
                    }
                }
            });
        }
    }

    /**
     * The lookup is repeated only while it has returned null, so a failed match is retried on the
     * next pick.
     */
    private final void initConfig() {
        if (templateConfig == null) {
            templateConfig = StoryAssetManager.Companion.getInstance().matchStoryAsset(12, "None");
        }
    }

    @Override
    public void onStickerPicked(String sticker) {
        // Empty paths are ignored, and nothing is applied while no asset matches; otherwise the
        // matched asset's uuid goes to the engine with each sticker.
        if (TextUtils.isEmpty(sticker)) {
            return;
        }
        initConfig();
        StoryAsset assets = templateConfig;
        if (assets != null) {
            AppEngineHolder.getInstance().applySticker(sticker, assets.getUuid(), null, width, height);
        }
    }

    @Override
    public void showData() {
        View view = getView();
        ((ExceptionLayout) (view == null ? null : view.findViewById(com.garrilia.story.android.R.id.exception_layout))).setLayoutState(ExceptionLayout.LayoutState.DATA);
        setContentVisible(true);
    }

    @Override
    public void showError() {
        View view = getView();
        ((ExceptionLayout) (view == null ? null : view.findViewById(com.garrilia.story.android.R.id.exception_layout))).setLayoutState(ExceptionLayout.LayoutState.ERROR);
        setContentVisible(false);
    }

    @Override
    public void showLoading() {
        View view = getView();
        ((ExceptionLayout) (view == null ? null : view.findViewById(com.garrilia.story.android.R.id.exception_layout))).setLayoutState(ExceptionLayout.LayoutState.LOADING);
        setContentVisible(false);
    }

    @Override
    public void showEmpty() {
        View view = getView();
        ((ExceptionLayout) (view == null ? null : view.findViewById(com.garrilia.story.android.R.id.exception_layout))).setLayoutState(ExceptionLayout.LayoutState.EMPTY);
        setContentVisible(false);
    }

    @Override
    public void showNoNet() {
        View view = getView();
        ((ExceptionLayout) (view == null ? null : view.findViewById(com.garrilia.story.android.R.id.exception_layout))).setLayoutState(ExceptionLayout.LayoutState.NO_NET);
        setContentVisible(false);
    }

    /**
     * The pager and the content container are always shown or hidden together; only `showData`
     * passes true, and every other state hides them.
     */
    private final void setContentVisible(boolean visible) {
        View view = getView();
        ((CustomViewPager) (view == null ? null : view.findViewById(com.garrilia.story.android.R.id.pager_sticker))).setVisibility(visible ? View.VISIBLE : View.GONE);
        View view2 = getView();
        ((ConstraintLayout) (view2 == null ? null : view2.findViewById(com.garrilia.story.android.R.id.cons_sticker))).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Categories with a null or empty resource list are skipped, so pages and icons stay aligned
     * index by index. For example, categories with 4, 0 and 7 stickers give two pages, each with
     * the preview of its first sticker as its icon. This fragment is the pick listener of every
     * page.
     */
    @Override
    public void showCategories(List<ResourceCategory> stickerCategories) {
        Intrinsics.checkNotNullParameter(stickerCategories, "stickerCategories");
        ArrayList<String> iconList = new ArrayList<>();
        ArrayList<Fragment> fragmentList = new ArrayList<>();

        for (ResourceCategory resourceCategory : stickerCategories) {
            List<Resource> stickers = resourceCategory.getResources();
            if (stickers != null && !stickers.isEmpty()) {
                StickerNewChildFragment fragment = new StickerNewChildFragment(stickers, this);
                fragmentList.add(fragment);
                iconList.add(stickers.get(0).getPreviewUrl());
            }
        }

        setupIndicator(iconList);
        setupPager(fragmentList);
    }

    /**
     * Replaces any earlier listener; a null argument is rejected by the not-null check.
     */
    public final void setEventListener(OnOkClickListener eventListener) {
        Intrinsics.checkNotNullParameter(eventListener, "eventListener");
        this.eventListener = eventListener;
    }

    public interface OnOkClickListener {
        /**
         * Called when the confirm button is tapped.
         */
        void onOkClick();
    }
}
