/*
 * Holds a list row that shows a native ad in its ad container and hides the row's view pager. The
 * constructor looks up the pager and the container once. loadAd passes the container and two
 * callbacks to a NativeAdManager owned by this holder. Because the manager belongs to the holder,
 * the same manager is reused every time a recycled row is bound again.
 */
package com.garrilia.story.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.story.ad.AdManagerBase;
import com.garrilia.story.ad.NativeAdManager;
import com.garrilia.story.ad.NativeAdUnitIds;

import story.presenter.BuildConfig;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
public final class AdViewHolder extends RecyclerView.ViewHolder {
    private View rootView;
    private View viewPager;
    private final ViewGroup adContainer;
    /**
     * One manager per holder, created with it, so every loadAd call on this row goes through the
     * same instance.
     */
    private final NativeAdManager adHelper = new NativeAdManager();

    public AdViewHolder(View view) {
        super(view);
        rootView = view;
        viewPager = view.findViewById(cn.prime.story.android.R.id.vp);
        adContainer = (ViewGroup) rootView.findViewById(org.brilaria.module.R.id.layout_ad);
    }

    public final View getViewPager() {
        return this.viewPager;
    }

    public final ViewGroup getAdContainer() {
        return this.adContainer;
    }

    public final void loadAd(int position) {
        // The position is used only for this debug log and does not affect which ad is requested.
        if (BuildConfig.DEBUG) {
            Log.d("ad_wrapper", Intrinsics.stringPlus("position:", Integer.valueOf(position)));
        }
        // Callback that removes the view pager from layout with GONE, so the ad container can take
        // its space.
        final class HideViewPagerAction extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                hideViewPager();
                return Unit.INSTANCE;
            }

            public final void hideViewPager() {
                AdViewHolder.this.getViewPager().setVisibility(View.GONE);
            }

            HideViewPagerAction() {
                super(0);
            }
        }
        // Callback that requests the same slot and unit id again, passing a callback that also
        // hides the pager.
        final class ShowAdTemplateAction extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                showAdTemplate();
                return Unit.INSTANCE;
            }

            public final void showAdTemplate() {
                // The trailing int and null follow Kotlin's synthetic default-argument convention,
                // marking which parameters of showAd take their defaults.
                AdManagerBase.showAd$default((AdManagerBase) AdViewHolder.this.adHelper, "id_native_ad_template_switch", NativeAdUnitIds.INSTANCE.getTemplateSwitchUnitId(), AdViewHolder.this.getAdContainer(), null, (Function0) new Function0() {
                    @Override
                    public Object invoke() {
                        hideViewPager();
                        return Unit.INSTANCE;
                    }

                    public final void hideViewPager() {
                        AdViewHolder.this.getViewPager().setVisibility(View.GONE);
                    }
                }, null, null, 104, null);
            }

            ShowAdTemplateAction() {
                super(0);
            }
        }
        // The slot name and unit id match those used in ShowAdTemplateAction, so both requests
        // target the same ad placement and the same container.
        AdManagerBase.showAd$default((AdManagerBase) this.adHelper, "id_native_ad_template_switch", NativeAdUnitIds.INSTANCE.getTemplateSwitchUnitId(), this.adContainer, null, (Function0) new HideViewPagerAction(), (Function0) new ShowAdTemplateAction(), null, 72, null);
    }
}
