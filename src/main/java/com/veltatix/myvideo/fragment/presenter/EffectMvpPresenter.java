/*
 * Builds the effect picker's tabs by matching resources fetched by a ResourceManager against the
 * effects known locally for each category. loadEffects starts the query, and the manager reports
 * back through ResourceListener; each callback maps to one view state (loading, loading hidden
 * when offline, error, empty). On success, onResourcesLoaded walks the fixed category list in
 * order and keeps only local effects whose filter name equals a fetched resource name. It then
 * shows the categories that have matches, or the empty state if none do.
 */
package com.veltatix.myvideo.fragment.presenter;

import android.content.Context;
import android.util.Log;

import cn.prime.story.android.R;

import com.veltatix.base.model.Presenter;
import com.veltatix.base.utils.ResourceUtils;
import com.veltatix.base.utils.StringUtils;
import com.veltatix.engine.bean.BaseInfo;
import com.veltatix.myvideo.bean.EffectCategory;
import com.veltatix.myvideo.bean.EffectInfo;
import com.garrilia.story.bean.Resource;

import java.util.ArrayList;
import java.util.List;

import common.EffectRepository;
import common.EffectView;
import story.presenter.FilterItem;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.ResourceListener;
import story.presenter.ResourceManager;

public final class EffectMvpPresenter extends Presenter<EffectView>
        implements ResourceListener {
    /**
     * Tab titles matched by position to categoryIds: the title at position i labels the id at
     * position i, so both arrays must keep the same length and order.
     */
    private final String[] tabNames = {
            ResourceUtils.getString(R.string.rk),
            ResourceUtils.getString(R.string.rc),
            ResourceUtils.getString(R.string.r8),
            ResourceUtils.getString(R.string.rd),
            ResourceUtils.getString(R.string.rh),
            ResourceUtils.getString(R.string.ra),
            ResourceUtils.getString(R.string.r5),
            ResourceUtils.getString(R.string.r6)
    };
    private final int[] categoryIds = {22, 23, 19, 24, 25, 26, 27, 28};

    /**
     * Created on the first loadEffects call, with this presenter as its listener, and reused
     * afterwards.
     */
    private ResourceManager effectLoader;

    /**
     * The context is used only when the manager is first built; later calls reuse that manager
     * whatever context they pass.
     */
    public final void loadEffects(Context context, int categoryId, boolean containsHome) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (effectLoader == null) {
            effectLoader = new ResourceManager(context, this);
        }
        ResourceManager resourceManager = effectLoader;
        if (resourceManager != null) {
            resourceManager.queryResource(categoryId, containsHome, false);
        }
    }

    @Override
    public void onLoadStart() {
        EffectView view = getView();
        if (view != null) {
            view.showLoading();
        }
    }

    /**
     * Offline only hides the loading indicator; no error or empty state is shown.
     */
    @Override
    public void onOffline() {
        EffectView view = getView();
        if (view != null) {
            view.hideLoading();
        }
    }

    @Override
    public void onLoadFailed() {
        EffectView view = getView();
        if (view != null) {
            view.showError();
        }
    }

    @Override
    public void onLoadEmpty() {
        EffectView view = getView();
        if (view != null) {
            view.showEmpty();
        }
    }

    @Override
    public void onResourcesLoaded(List<Resource> netResourceList) {
        Intrinsics.checkNotNullParameter(netResourceList, "netResourceList");

        if (EffectLogConfig.isDebugEnabled()) {
            Log.d(EffectLogConfig.getLogTag(),
                    Intrinsics.stringPlus("from net resource size:", netResourceList.size())
            );
        }

        ArrayList<EffectCategory<EffectInfo>> effectCategoryList = new ArrayList<>();

        int index = 0;
        // currentIndex follows the position in categoryIds so the matching tab title can be found.
        // Example: 24 is the fourth id, so its tab gets tabNames[3].
        for (int categoryId : categoryIds) {
            int currentIndex = index++;

            List<FilterItem> localEffectLivedata = EffectRepository.getLocalEffects(categoryId);
            if (EffectLogConfig.isDebugEnabled()) {
                Log.d(EffectLogConfig.getLogTag(),
                        "category:" + categoryId + ", 本地特效 size:" + localEffectLivedata.size()
                );
            }

            List<EffectInfo> localEffectList = null;
            EffectCategory<EffectInfo> effectTab = null;

            // Each local effect is compared with every fetched resource, so a resource name listed
            // twice produces two entries. A category's tab is created and added only on its first
            // match, so a category with no match gets no tab.
            for (FilterItem filterItem : localEffectLivedata) {
                for (Resource resource : netResourceList) {
                    if (Intrinsics.areEqual(resource.getName(), filterItem.getFilterName())) {
                        if (effectTab == null) {
                            localEffectList = new ArrayList<>(localEffectLivedata.size());
                            effectTab = new EffectCategory<>(categoryId, tabNames[currentIndex], localEffectList);
                            effectCategoryList.add(effectTab);
                        }

                        // The display name comes from the local item's string id; the preview URL,
                        // effect id and resource come from the fetched resource. The type is set
                        // to the category id and the mode to custom.
                        EffectInfo effect = new EffectInfo();
                        effect.setName(StringUtils.getStringById(filterItem.getDisplayName()));
                        effect.setCoverPath(resource.getPreviewUrl());
                        effect.setType(categoryId);
                        effect.setEffectMode(BaseInfo.EFFECT_MODE_CUSTOM);
                        effect.setEffectId(resource.getName());
                        effect.setResource(resource);

                        // The list is always non-null at this point, because the first match
                        // creates it just above.
                        if (localEffectList != null) {
                            localEffectList.add(effect);
                        }
                    }
                }
            }
            if (EffectLogConfig.isDebugEnabled()) {
                Log.d(EffectLogConfig.getLogTag(),
                        "category:" + categoryId + ", 本地特效--过滤之后 size:" + (localEffectList == null ? null : localEffectList.size())
                );
            }
        }

        // showContent is called before showCategories, and getView is read again between the two
        // calls.
        if (!effectCategoryList.isEmpty()) {
            EffectView view = getView();
            if (view != null) {
                view.showContent();
            }

            view = getView();
            if (view != null) {
                view.showCategories(effectCategoryList);
            }
        } else {
            EffectView view = getView();
            if (view != null) {
                view.showEmpty();
            }
        }

        if (EffectLogConfig.isDebugEnabled()) {
            Log.d(EffectLogConfig.getLogTag(),
                    Intrinsics.stringPlus("effectCategoryList size:", effectCategoryList.size())
            );
        }
    }
}
