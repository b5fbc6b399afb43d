/*
 * Builds the transition picker's tabs by matching resources fetched through a ResourceManager
 * against the transitions that CustomTransitionHelper lists for each category. loadTransitions
 * starts the query, and the ResourceListener callbacks drive the view's loading, no-network, error
 * and empty states. onResourcesLoaded walks the helper's categories in order and keeps transitions
 * whose name equals a fetched resource name. It puts one built-in entry at the front of each tab
 * that has matches, then shows the tabs or the empty state.
 */
package com.veltatix.myvideo.fragment.presenter;

import android.content.Context;
import android.util.Log;

import cn.prime.story.android.R;

import com.veltatix.base.model.Presenter;
import com.veltatix.base.utils.StringUtils;
import com.veltatix.engine.bean.BaseInfo;
import com.veltatix.myvideo.bean.EffectCategory;
import com.veltatix.myvideo.bean.EffectItem;
import com.garrilia.story.bean.Resource;
import com.garrilia.story.transition.CustomTransitionHelper;
import com.garrilia.story.transition.TransitionCategory;
import com.garrilia.story.transition.TransitionItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import story.presenter.ResourceListener;
import story.presenter.ResourceManager;
import common.TransitionView;

public final class TransitionMvpPresenter extends Presenter<TransitionView>
        implements ResourceListener {

    /**
     * Created on the first loadTransitions call, with this presenter as its listener, and reused
     * afterwards.
     */
    private ResourceManager effectLoader;

    /**
     * The context is used only when the manager is first built; later calls reuse that manager.
     */
    public final void loadTransitions(Context context, int categoryId, boolean containsHome) {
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
        TransitionView view = getView();
        if (view != null) {
            view.showLoading();
        }
    }

    /**
     * Unlike the effect presenter, going offline shows a dedicated no-network state.
     */
    @Override
    public void onOffline() {
        TransitionView view = getView();
        if (view != null) {
            view.showNoNet();
        }
    }

    @Override
    public void onLoadFailed() {
        TransitionView view = getView();
        if (view != null) {
            view.showError();
        }
    }

    @Override
    public void onLoadEmpty() {
        TransitionView view = getView();
        if (view != null) {
            view.showEmpty();
        }
    }

    @Override
    public void onResourcesLoaded(java.util.List<Resource> netResourceList) {
        Intrinsics.checkNotNullParameter(netResourceList, "netResourceList");

        if (TransitionLogConfig.isDebugEnabled()) {
            Log.d(TransitionLogConfig.getLogTag(),
                    Intrinsics.stringPlus("from net resource size:", netResourceList.size())
            );
        }

        ArrayList<EffectCategory<EffectItem>> transitionCategoryList = new ArrayList<>();

        for (TransitionCategory category: CustomTransitionHelper.INSTANCE.getCategories()) {
            List<TransitionItem> localEffectLivedata =
                    CustomTransitionHelper.INSTANCE.getTransitionsByCategory(category.getName());

            int assetType;
            // The category name picks the asset type set on each matched item: "basic" 43, "mask"
            // 44, "effect" 45, "camera" 46, and any other name 5. The value 5 is also the type of
            // the built-in entry below.
            switch (category.getName()) {
                case "basic":
                    assetType = 43;
                    break;
                case "mask":
                    assetType = 44;
                    break;

                case "effect":
                    assetType = 45;
                    break;

                case "camera":
                    assetType = 46;
                    break;

                default:
                    assetType = 5;
                    break;
            }

            List<EffectItem> localEffectList = null;
            EffectCategory<EffectItem> transitionTab = null;

            // Each local transition is compared with every fetched resource, so a duplicated
            // resource name produces two entries. The tab is created only on the category's first
            // match.
            for (TransitionItem transitionItem: localEffectLivedata) {
                for (Resource resource: netResourceList) {
                    if (Intrinsics.areEqual(resource.getName(), transitionItem.getName())) {
                        if (transitionTab == null) {
                            localEffectList = new ArrayList<>(localEffectLivedata.size());
                            // The tab title comes from the category's display-name string id; the
                            // tab's category id is set to 0, not to assetType.
                            String name = StringUtils.getStringById(category.getDisplayName());
                            Intrinsics.checkNotNullExpressionValue(name, "getStringById(category.displayName)");
                            transitionTab = new EffectCategory<>(0, name, localEffectList);
                            transitionCategoryList.add(transitionTab);
                        }

                        // The display name comes from the transition's string id; the preview URL,
                        // id and resource come from the fetched resource, and the type is the
                        // asset type chosen above.
                        EffectItem effect = new EffectItem();
                        effect.setName(StringUtils.getStringById(transitionItem.getDisplayName()));
                        effect.setCoverPath(resource.getPreviewUrl());
                        effect.setType(assetType);
                        effect.setEffectMode(BaseInfo.EFFECT_MODE_CUSTOM);
                        effect.setEffectId(resource.getName());
                        effect.setResource(resource);

                        if (localEffectList != null) {
                            localEffectList.add(effect);
                        }
                    }
                }
            }

            // prepend a built-in entry to non-empty categories
            boolean isEmpty = localEffectList == null || localEffectList.isEmpty();
            // A tab exists only when a match was found, so a non-empty list always belongs to a
            // tab already added. The built-in entry then goes to index 0, before the custom ones.
            // Example: two matches A and B give [built-in, A, B].
            if (!isEmpty) {
                EffectItem effect = new EffectItem();
                effect.setName(StringUtils.getStringById(R.string.a2d));
                effect.setCoverId(R.drawable.uj);
                effect.setType(5);
                effect.setEffectMode(BaseInfo.EFFECT_MODE_BUILTIN);
                if (localEffectList != null) {
                    localEffectList.add(0, effect);
                }
            }

            if (TransitionLogConfig.isDebugEnabled()) {
                Log.d(TransitionLogConfig.getLogTag(),
                        "assetType:" + assetType + ", 本地特效--过滤之后 size:" + (localEffectList == null ? null : localEffectList.size())
                );
            }
        }

        // showData is called before showCategories, and getView is read again between the two
        // calls.
        if (!transitionCategoryList.isEmpty()) {
            TransitionView view = getView();
            if (view != null) {
                view.showData();
            }

            view = getView();
            if (view != null) {
                view.showCategories((List) transitionCategoryList);
            }
        } else {
            TransitionView view = getView();
            if (view != null) {
                view.showEmpty();
            }
        }

        if (TransitionLogConfig.isDebugEnabled()) {
            Log.d(TransitionLogConfig.getLogTag(),
                    Intrinsics.stringPlus("transitionCategoryList size:", transitionCategoryList.size())
            );
        }
    }
}
