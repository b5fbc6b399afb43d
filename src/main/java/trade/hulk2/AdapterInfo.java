/*
 * Maps a strategy node to the adapter that serves it: a loader, a source-type code, a source code
 * and an ad type. The companion holds a fixed table keyed by fully qualified adapter class names.
 * findByAdn takes that name from a bidding node's source class name or from a waterfall node's
 * CName and looks it up. It returns null when no entry matches and throws for any other node type.
 * AdapterLookupKt builds each ad's reporting fields on top of this lookup.
 */
package trade.hulk2;

import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import trade.hulk2.strategy.BiddingAdn;
import trade.hulk2.strategy.WaterfallAdn;

public final class AdapterInfo {
    /**
     * Stateless singleton through which every lookup is made.
     */
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Loader instance built together with the table; each table build creates fresh loaders.
     */
    private final trade.hulk2.MediationAdLoader<? extends trade.hulk2.MediationAd> loader;
    /**
     * Short code that is unique across all sixteen table entries and is reported as the source
     * type in stats.
     */
    private final String sourceType;
    /**
     * Coarser code shared by every entry whose key lies in the same adapter package. Each of the
     * four packages has four entries that share one value.
     */
    private final String source;
    private final story.presenter.AdType adType;

    public AdapterInfo(trade.hulk2.MediationAdLoader<? extends trade.hulk2.MediationAd> hulkLiteMediationAdLoader, String hulkSourceType, String hulkSource, story.presenter.AdType hulkAdType) {
        Intrinsics.checkNotNullParameter(hulkLiteMediationAdLoader, "hulkLiteMediationAdLoader");
        Intrinsics.checkNotNullParameter(hulkSourceType, "hulkSourceType");
        Intrinsics.checkNotNullParameter(hulkSource, "hulkSource");
        Intrinsics.checkNotNullParameter(hulkAdType, "hulkAdType");
        this.loader = hulkLiteMediationAdLoader;
        this.sourceType = hulkSourceType;
        this.source = hulkSource;
        this.adType = hulkAdType;
    }

    public final trade.hulk2.MediationAdLoader<? extends trade.hulk2.MediationAd> getLoader() {
        return this.loader;
    }

    public final String getSourceType() {
        return this.sourceType;
    }

    public final String getSource() {
        return this.source;
    }

    public final story.presenter.AdType getAdType() {
        return this.adType;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Builds a new immutable sixteen-entry map, with a new loader for each entry, on every
         * call. Nothing is cached, so each lookup pays this cost and loaders returned from two
         * lookups are distinct objects. Four entries are TYPE_REWARD, eight are TYPE_INTERSTITIAL
         * and four are TYPE_SPLASH.
         */
        private final Map<String, trade.hulk2.AdapterInfo> getAdapterMap() {
            return MapsKt.mapOf(TuplesKt.to("org.lorvaria.mediation.kwad.adapter.KwadRewardAd", new trade.hulk2.AdapterInfo(new story.presenter.RewardVideoLoader(), "kwr", "kw", story.presenter.AdType.TYPE_REWARD)), TuplesKt.to("org.lorvaria.mediation.pangolin.adapter.PangolinRewardAd", new trade.hulk2.AdapterInfo(new story.presenter.PangolinRewardVideoLoader(), "plr", "pl", story.presenter.AdType.TYPE_REWARD)), TuplesKt.to("org.lorvaria.mediation.gdtunion.adapter.GDTUnionRewardAd", new trade.hulk2.AdapterInfo(new story.presenter.RewardVideoAdapter(), "txr", "tx", story.presenter.AdType.TYPE_REWARD)), TuplesKt.to("org.lorvaria.mediation.baidu.adapter.BaiduRewardAd", new trade.hulk2.AdapterInfo(new story.presenter.BaiduRewardVideoAdapter(), "bdr", "bd", story.presenter.AdType.TYPE_REWARD)), TuplesKt.to("org.lorvaria.mediation.baidu.adapter.BaiduExpressInterstitialAd", new trade.hulk2.AdapterInfo(new story.presenter.BaiduInterstitialAdapter(), "bde1", "bd", story.presenter.AdType.TYPE_INTERSTITIAL)), TuplesKt.to("org.lorvaria.mediation.gdtunion.adapter.GDTUnionInterstitialAd", new trade.hulk2.AdapterInfo(new story.presenter.TencentInterstitialAd(), "tx1", "tx", story.presenter.AdType.TYPE_INTERSTITIAL)), TuplesKt.to("org.lorvaria.mediation.kwad.adapter.KwadNewInterstitialAd", new trade.hulk2.AdapterInfo(new story.presenter.InterstitialLoader(), "kwn1", "kw", story.presenter.AdType.TYPE_INTERSTITIAL)), TuplesKt.to("org.lorvaria.mediation.pangolin.adapter.PangolinInterstitialExpressAd", new trade.hulk2.AdapterInfo(new story.presenter.PangolinExpressAdLoader(), "plie", "pl", story.presenter.AdType.TYPE_INTERSTITIAL)), TuplesKt.to("org.lorvaria.mediation.pangolin.adapter.PangolinInterstitialVideoAd", new trade.hulk2.AdapterInfo(new story.presenter.AltFullScreenVideoLoader(), "plfv", "pl", story.presenter.AdType.TYPE_INTERSTITIAL)), TuplesKt.to("org.lorvaria.mediation.kwad.adapter.KwadInterstitialVideoAd", new trade.hulk2.AdapterInfo(new story.presenter.FullScreenVideoLoader(), "kwfv", "kw", story.presenter.AdType.TYPE_INTERSTITIAL)), TuplesKt.to("org.lorvaria.mediation.gdtunion.adapter.GDTUnionInterstitialFullScreenAd", new trade.hulk2.AdapterInfo(new story.presenter.TencentFullscreenAd(), "txfv", "tx", story.presenter.AdType.TYPE_INTERSTITIAL)), TuplesKt.to("org.lorvaria.mediation.baidu.adapter.BaiduInterstitialFullScreenAd", new trade.hulk2.AdapterInfo(new story.presenter.BaiduVideoAdapter(), "bdfv", "bd", story.presenter.AdType.TYPE_INTERSTITIAL)), TuplesKt.to("org.lorvaria.mediation.baidu.adapter.BaiduSplashAd", new trade.hulk2.AdapterInfo(new story.presenter.BaiduSplashAdapter(), "bds", "bd", story.presenter.AdType.TYPE_SPLASH)), TuplesKt.to("org.lorvaria.mediation.gdtunion.adapter.GDTUnionSplashAd", new trade.hulk2.AdapterInfo(new story.presenter.SplashAdapter(), "txs", "tx", story.presenter.AdType.TYPE_SPLASH)), TuplesKt.to("org.lorvaria.mediation.kwad.adapter.KwadSplashAd", new trade.hulk2.AdapterInfo(new story.presenter.SplashLoader(), "kws", "kw", story.presenter.AdType.TYPE_SPLASH)), TuplesKt.to("org.lorvaria.mediation.pangolin.adapter.PangolinSplashAd", new trade.hulk2.AdapterInfo(new story.presenter.PangolinSplashLoader(), "pls", "pl", story.presenter.AdType.TYPE_SPLASH)));
        }

        public final trade.hulk2.AdapterInfo findByQualifierName(String hulkAdapterClassQualifierName) {
            Intrinsics.checkNotNullParameter(hulkAdapterClassQualifierName, "hulkAdapterClassQualifierName");
            // Exact, case-sensitive key match; a name absent from the table returns null.
            return getAdapterMap().get(hulkAdapterClassQualifierName);
        }

        public final trade.hulk2.AdapterInfo findByAdn(trade.hulk2.strategy.ParallelAdn adn) {
            Intrinsics.checkNotNullParameter(adn, "adn");
            String qualifyName = null;
            // Bidding nodes are looked up by their source class name.
            if (adn instanceof BiddingAdn) {
                qualifyName = ((BiddingAdn) adn).getSourceClassName();
            } else if (adn instanceof WaterfallAdn) {
                // Waterfall nodes are looked up by their CName.
                qualifyName = ((WaterfallAdn) adn).getCName();
            } else {
                // Any other ParallelAdn subtype throws instead of returning null, so callers
                // cannot tell this case apart by a null result.
                throw new NoWhenBranchMatchedException();
            }
            // A class name missing from the table yields null, which every caller in
            // AdapterLookupKt passes on.
            return findByQualifierName(qualifyName);
        }
    }
}
