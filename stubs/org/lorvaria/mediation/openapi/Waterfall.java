/*
 * Stand-in for the maker's Hulk mediation open API (org.lorvaria.mediation.openapi, not served):
 * a small working replacement that loads an ad position through the app's network adapters
 * (BaseCustomNetWork) tier by tier and hands the app the winning ad.
 */
package org.lorvaria.mediation.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.lorvaria.mediation.core.base.BaseAd;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;

import java.util.ArrayList;
import java.util.List;

import story.presenter.AdErrorCode;
import story.presenter.AdErrorInfo;
import story.presenter.AdLoadInfo;
import story.presenter.AdLoadListener;
import story.presenter.AdParameter;
import story.presenter.AdSize;
import story.presenter.AdType;

/**
 * Loads one ad position. The strategy lists the network units as "adapterClass:unitId", units of
 * one tier joined by "||" and tiers by "##"; given an empty one, the load asks the ad strategy
 * server for the position's strategy, and when that lists none, takes the GroMore adapter of the
 * format with the position id as its unit. The units of a tier load side by side and the first ad
 * wins; when every unit of a tier failed the next tier runs; when none is left, or the whole load
 * outlasts the configured timeout, the load fails.
 */
final class Waterfall {
    interface Listener {
        void onLoaded(BaseAd<?> ad);

        void onFailed(AdErrorInfo error);

        void onUnitFailed(AdErrorInfo error);
    }

    private static final String GROMORE = "org.lorvaria.mediation.gromore.adapter.";

    private final Context context;
    private final String adPositionId;
    private final String strategy;
    private final AdType adType;
    private final AdSize adSize;
    private final int adCount;
    private final boolean muted;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BaseCustomNetWork> networks = new ArrayList<>();
    private Listener listener;
    private List<List<String[]>> tiers;
    private int tier;
    private int pending;
    private AdErrorInfo lastError;
    private boolean finished;

    Waterfall(Context context, String adPositionId, String strategy, AdType adType, AdSize adSize, int adCount, boolean muted) {
        this.context = context.getApplicationContext();
        this.adPositionId = adPositionId;
        this.strategy = strategy;
        this.adType = adType;
        this.adSize = adSize;
        this.adCount = adCount;
        this.muted = muted;
    }

    void start(Listener listener) {
        this.listener = listener;
        if (!HulkMediation.isEnabled()) {
            finish(null, new AdErrorInfo(AdErrorCode.ERROR_AM_POSITION_IS_CLOSE.code, AdErrorCode.ERROR_AM_POSITION_IS_CLOSE.message));
            return;
        }
        handler.postDelayed(() -> finish(null, new AdErrorInfo(AdErrorCode.NETWORK_TIMEOUT.code, AdErrorCode.NETWORK_TIMEOUT.message)),
                HulkMediation.getConfig().timeoutSeconds * 1000L);
        if (!TextUtils.isEmpty(strategy)) {
            run(strategy);
            return;
        }
        new Thread(() -> {
            String served = ServerStrategy.fetch(context, adPositionId);
            handler.post(() -> run(TextUtils.isEmpty(served) ? defaultStrategy() : served));
        }, "waterfall-strategy").start();
    }

    private void run(String strategy) {
        tiers = parse(strategy);
        runTier();
    }

    void destroy() {
        finished = true;
        handler.removeCallbacksAndMessages(null);
        for (BaseCustomNetWork network : networks) {
            network.destroy();
        }
    }

    private String defaultStrategy() {
        switch (adType) {
            case TYPE_NATIVE:
                return GROMORE + "GroMoreNativeAd:" + adPositionId;
            case TYPE_INTERSTITIAL:
                return GROMORE + "GroMoreInterstitialAd:" + adPositionId;
            case TYPE_REWARD:
                return GROMORE + "GroMoreRewardAd:" + adPositionId;
            default:
                return GROMORE + "GroMoreSplashAd:" + adPositionId;
        }
    }

    private static List<List<String[]>> parse(String strategy) {
        List<List<String[]>> tiers = new ArrayList<>();
        for (String set : strategy.split("##")) {
            List<String[]> units = new ArrayList<>();
            for (String item : set.split("\\|\\|")) {
                String[] unit = item.trim().split(":");
                if (unit.length == 2 && !unit[0].isEmpty() && !unit[1].isEmpty()) {
                    units.add(unit);
                }
            }
            if (!units.isEmpty()) {
                tiers.add(units);
            }
        }
        return tiers;
    }

    private void runTier() {
        if (finished) {
            return;
        }
        if (tier >= tiers.size()) {
            finish(null, lastError != null ? lastError
                    : new AdErrorInfo(AdErrorCode.NETWORK_NO_FILL.code, AdErrorCode.NETWORK_NO_FILL.message));
            return;
        }
        List<String[]> units = tiers.get(tier++);
        pending = units.size();
        for (String[] unit : units) {
            loadUnit(unit[0], unit[1]);
        }
    }

    @SuppressWarnings("unchecked")
    private void loadUnit(String adapterClassName, String unitId) {
        BaseCustomNetWork network;
        try {
            network = (BaseCustomNetWork) Class.forName(adapterClassName).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            unitFailed(new AdErrorInfo(AdErrorCode.NATIVE_ADAPTER_NOT_FOUND.code, AdErrorCode.NATIVE_ADAPTER_NOT_FOUND.message));
            return;
        }
        if (!network.isSupport()) {
            unitFailed(new AdErrorInfo(AdErrorCode.NATIVE_ADAPTER_NOT_FOUND.code, AdErrorCode.NATIVE_ADAPTER_NOT_FOUND.message));
            return;
        }
        networks.add(network);
        AdParameter parameter = new AdParameter();
        parameter.adapterClassName = adapterClassName;
        parameter.sourceTag = network.getSourceTag();
        parameter.sourceParseTag = network.getSourceParseTag();
        parameter.adType = adType;
        parameter.adUnitId = unitId;
        parameter.adPositionId = adPositionId;
        parameter.adSize = adSize;
        parameter.adCount = adCount;
        parameter.muted = muted;
        network.init(context);
        network.loadAd(context, parameter, new AdLoadListener<BaseAd<?>>() {
            @Override
            public void onAdLoaded(BaseAd<?> ad, boolean isFromCache) {
                if (finished) {
                    ad.destroy();
                } else {
                    finish(ad, null);
                }
            }

            @Override
            public void onAdLoadFailed(AdErrorInfo error, AdLoadInfo info) {
                unitFailed(error);
            }

            @Override
            public void onAdFailed(AdErrorInfo error, AdLoadInfo info, boolean isFrequencyFailure) {
                unitFailed(error);
            }
        });
    }

    private void unitFailed(AdErrorInfo error) {
        if (finished) {
            return;
        }
        lastError = error;
        listener.onUnitFailed(error);
        if (--pending <= 0) {
            runTier();
        }
    }

    private void finish(BaseAd<?> ad, AdErrorInfo error) {
        if (finished) {
            return;
        }
        finished = true;
        handler.removeCallbacksAndMessages(null);
        if (ad != null) {
            listener.onLoaded(ad);
        } else {
            listener.onFailed(error);
        }
    }
}
