/*
 * Turns a short id string into a newly built filter object, typed as AdView, each constructed with
 * the application context from AppContext. Some ids also preset values through setValue before the
 * object is returned. Every call builds a fresh instance with no caching. A null or unknown id
 * yields null, so callers must handle that.
 */
package com.garrilia.story.utils;

import story.presenter.AdView;
import story.presenter.ColorAdjustGroupFilter;
import story.presenter.ContrastChain;
import story.presenter.ContrastGroupFilter;
import story.presenter.EdgeChain;
import story.presenter.FadeChain;
import story.presenter.FilterFactoryChain;
import story.presenter.FilterKeys;
import story.presenter.GlowChain;
import story.presenter.IndexLutGroupFilter;
import story.presenter.LutGroupFilter;
import story.presenter.ShadowGroupFilter;
import story.presenter.SharpenGroupFilter;
import story.presenter.SoftLutGroupFilter;
import story.presenter.VignetteChain;
import story.presenter.VintageGroupFilter;
import story.presenter.WarmGroupFilter;
import story.presenter.WarmLutGroupFilter;

import story.presenter.AppContext;

public final class ViewFactory {

    public static final ViewFactory INSTANCE = new ViewFactory();

    private ViewFactory() {
    }

    /**
     * The null guard comes first because a switch on a null String throws NullPointerException;
     * matching is then exact and case-sensitive.
     */
    public static AdView createView(String factoryId) {
        AdView view = null;
        if (factoryId == null) return view;
        switch (factoryId) {
            case "SK01": {
                // SK01 and SK04 share this setup and differ only in the string passed to the
                // chain: saturation 0, contrast 7 and brightness 5.
                FilterFactoryChain chain = new FilterFactoryChain(AppContext.getContext(), "vCx7o1V5N", 1,
                        FilterKeys.typeTwo, false, 2);
                chain.setValue(FilterKeys.saturation, 0f);
                chain.setValue(FilterKeys.contrast, 7f);
                chain.setValue(FilterKeys.brightness, 5f);
                view = chain;
                break;
            }
            case "SK02":
                view = new ShadowGroupFilter(AppContext.getContext());
                break;
            case "SK03": {
                // The glow chain is returned with contrast preset to 4, with no other values set.
                GlowChain chain = new GlowChain(AppContext.getContext());
                chain.setValue(FilterKeys.contrast, 4f);
                view = chain;
                break;
            }
            case "SK04": {
                FilterFactoryChain chain = new FilterFactoryChain(AppContext.getContext(), "sYWj3jivE", 1,
                        FilterKeys.typeTwo, false, 2);
                chain.setValue(FilterKeys.saturation, 0f);
                chain.setValue(FilterKeys.contrast, 7f);
                chain.setValue(FilterKeys.brightness, 5f);
                view = chain;
                break;
            }
            case "SK05":
                // Unlike most cases, this filter takes a string argument besides the context and
                // has no values preset.
                view = new ColorAdjustGroupFilter(AppContext.getContext(), "Bq5EROd9v");
                break;
            case "AP01":
                view = new VintageGroupFilter(AppContext.getContext());
                break;
            case "AP02":
                view = new ContrastGroupFilter(AppContext.getContext());
                break;
            case "AP03":
                view = new EdgeChain(AppContext.getContext());
                break;
            case "AP04": {
                VignetteChain chain = new VignetteChain(AppContext.getContext());
                // The vignette chain is returned with saturation preset to 8.
                chain.setValue(FilterKeys.saturation, 8f);
                view = chain;
                break;
            }
            case "AP05":
                view = new WarmLutGroupFilter(AppContext.getContext());
                break;
            case "AP06":
                view = new LutGroupFilter(AppContext.getContext());
                break;
            case "AP07":
                view = new ContrastChain(AppContext.getContext());
                break;
            case "AP08":
                // The fade chain takes a string argument and the number 1 at construction, with no
                // values preset afterward.
                view = new FadeChain(AppContext.getContext(), "ARMGWybcb", 1);
                break;
            case "AP09":
                view = new WarmGroupFilter(AppContext.getContext());
                break;
            case "AP10":
                view = new SoftLutGroupFilter(AppContext.getContext());
                break;
            case "AP11": {
                IndexLutGroupFilter filter = new IndexLutGroupFilter(AppContext.getContext());
                // The index LUT filter is returned with levels preset to 6.
                filter.setValue(FilterKeys.levels, 6f);
                view = filter;
                break;
            }
            case "AP12":
                view = new SharpenGroupFilter(AppContext.getContext());
                break;
        }
        // There is no default branch, so an id outside SK01 to SK05 and AP01 to AP12 returns null.
        return view;
    }
}
