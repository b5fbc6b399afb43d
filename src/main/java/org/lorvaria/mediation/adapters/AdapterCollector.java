package org.lorvaria.mediation.adapters;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Collections2;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import liq.dcj;

import org.lorvaria.mediation.annotations.Adapter;

/**
 * Builds the adapter groups from a fixed list of registrant class names. The classes are loaded by
 * reflection, so an entry whose class is absent fails only that entry.
 */
public final class AdapterCollector {

    /**
     * This must stay declared above the static block. Static parts run in source order, so the
     * block would otherwise see a null set. As a set, a repeated name is kept once, and iteration
     * order is not the order of the add calls.
     */
    private static final Set<String> adapterRegistrants = new HashSet<>();

    static {
        initAdapterRegistrants();
    }

    /**
     * 组装所有适配器
     */
    @SuppressWarnings("unchecked")
    public static Optional<Map<Adapter.ThreadMode, AdapterGroup>> collect() {
        // The result is absent only when the name list is empty. Otherwise it is present even if
        // every registrant failed, and in that case the map is empty.
        if (adapterRegistrants.isEmpty()) {
            new dcj()
                    .e("HulkAuto")
                    .d("AdapterRegistrantsIsEmpty")
                    .d()
                    .a();
            return Optional.absent();
        }

        // transform returns a lazy view. The function runs again each time the view is iterated,
        // so a second loop over it would create fresh registrant instances and repeat any
        // failures. Each call to collect creates new instances.
        Collection<RegistrationResult> registrantResults = Collections2.transform(adapterRegistrants, new Function<String, RegistrationResult>() {

            @Override
            public RegistrationResult apply(String input) {
                try {
                    // newInstance needs an accessible no-arg constructor. Any Throwable becomes a
                    // failure result, so one bad entry never stops the rest. This includes
                    // ClassNotFoundException or NoClassDefFoundError for a missing class,
                    // ClassCastException for a class that is not an AdapterRegistrant, and errors
                    // thrown by the constructor.
                    AdapterRegistrant registrant = (AdapterRegistrant) Class.forName(input).newInstance();
                    Preconditions.checkNotNull(registrant, "AdapterRegistrant is Null!!");
                    return RegistrationResult.success(registrant);
                } catch (Throwable e) {
                    return RegistrationResult.failure(e);
                }
            }
        });

        // There is one group per thread mode, created only for modes that some registrant reports.
        // If initializeThread returns null, that registrant is grouped under the null key, which
        // HashMap allows.
        final Map<Adapter.ThreadMode, AdapterGroup> collectionMap = new HashMap<>();
        for (final RegistrationResult result : registrantResults) {
            result.ifSuccess(new Action<AdapterRegistrant>() {

                @Override
                public void apply(AdapterRegistrant input) {
                    Adapter.ThreadMode key = input.initializeThread();
                    AdapterGroup value = collectionMap.get(key);
                    // The first registrant of a mode creates its group. Later registrants with the
                    // same mode register into that same instance.
                    if (value == null) {
                        value = AdapterGroup.create();
                        collectionMap.put(key, value);
                    }
                    input.registerWith(value);
                }
            });
            // A failed entry is only logged, with the throwable's message, which may be null, and
            // is then skipped.
            result.ifFailure(new Action<Throwable>() {

                @Override
                public void apply(Throwable input) {
                    new dcj()
                            .e("HulkAuto")
                            .d("AdapterRegistrantCreateFailed")
                            .b(input.getMessage())
                            .d()
                            .a();
                }
            });
        }

        // optional 不需要判空 直接拿结果
        return Optional.of(collectionMap);
    }

    /**
     * These are fully qualified class names that nothing checks at compile time. Renaming or
     * moving a registrant class must be mirrored here, or that entry fails at run time.
     */
    private static void initAdapterRegistrants() {
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.BaiduInterstitialFullScreenAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.BaiduSplashAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.BaiduNativeAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.BaiduRewardAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.BaiduExpressInterstitialAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.BaiduInterstitialAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.BaiduNativeExpressAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.BaiduNativeExpressNewAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.GDTUnionInterstitialAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.GDTUnionNativeAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.GDTUnionSplashAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.GDTUnionRewardAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.GDTUnionNativeExpressAAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.GDTUnionInterstitialFullScreenAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.PangolinNativeDrawExpressAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.PangolinSplashAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.PangolinInterstitialExpressAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.PangolinInterstitialVideoAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.PangolinNativeDrawAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.PangolinInterNativeAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.PangolinBannerExpressAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.PangolinNativeExpressAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.PangolinNativeBannerAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.PangolinNativeFeedExpressAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.PangolinBannerAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.PangolinRewardAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.PangolinNativeFeedAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.MeishuReward_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.MeiShuSplashNative_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.MeiShuNative_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.MeiShuSplashAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.MeiShuInterstitial_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.KwadNewInterstitialAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.KwadSplashAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.KwadNativeAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.KwadRewardAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.KwadInterstitialAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.KwadNativeExpressAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.KwadDrawNativeVideoAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.KwadInterstitialVideoAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.GroMoreSplashAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.GroMoreFullScreenInterstitialAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.GroMoreInterstitialFullAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.GroMoreNativeExpressAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.GroMoreRewardAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.GroMoreBannerAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.GroMoreNativeDrawExpressAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.GroMoreNativeAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.GroMoreInterstitialAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.GroMoreNativeDrawAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.JDInterstitialExpressAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.JDNativeExpressAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.JdSplashExpressAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.JDBannerExpressAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.JDNativeAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.UUnionInterstitialAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.UUnionSplashAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.UUnionNativeBannerAd_Registrant");
        adapterRegistrants.add("org.lorvaria.mediation.adapter.registrant.UUnionNativeFeedAd_Registrant");

    }

}
