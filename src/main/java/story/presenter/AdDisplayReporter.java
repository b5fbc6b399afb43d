/*
 * Builds and uploads one statistics event when an ad is displayed, and updates running tallies
 * along the way. The bundle gets session, position, placement, source and strategy fields, device
 * ids only when present, and the price, with null read as 0. The same price then feeds the daily
 * and total counters, the ARPU and LTV conditions and the layer matcher. The values they return
 * are written into the bundle before StatUploader sends it.
 */
package story.presenter;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.common.base.Optional;

import org.lorvaria.mediation.core.base.RequestModel;

import trade.hulk2.strategy.Strategy;

public final class AdDisplayReporter {
    public final static void reportDisplay(String sessionId, String adPosId, long optLong,
                                           String thirdPartyAdPosId, Integer adPrice, String hulkSourceType, Strategy strategy) {
        Intrinsics.checkNotNullParameter(sessionId, "sessionId");
        Intrinsics.checkNotNullParameter(adPosId, "adPosId");
        Intrinsics.checkNotNullParameter(thirdPartyAdPosId, "thirdPartyAdPosId");
        Intrinsics.checkNotNullParameter(hulkSourceType, "hulkSourceType");
        Intrinsics.checkNotNullParameter(strategy, "strategy");
        // The numeric code sets the event kind; AdRequestReporter builds its event with a
        // different code.
        CodedStatEvent event = new CodedStatEvent(84029557);
        Bundle bundle = new Bundle();
        //字段名+"_"+类型
        bundle.putString("sesson_id_s", sessionId);
        bundle.putString("adpos_id_s", adPosId);
        bundle.putString("l_adpos_id_s", "");
        bundle.putLong("take_l", optLong);
        bundle.putString("placement_id_s", thirdPartyAdPosId);
        bundle.putString("source_id_s", hulkSourceType);
        bundle.putString("from_cache_s", "0");
        String did = DeviceIdProvider.getDeviceId();
        // The device id and oaid keys are left out entirely when the id is null or empty.
        if (!TextUtils.isEmpty(did)) {
            bundle.putString("did_s", did);
        }
        String oaid = DeviceIdProvider.getOaid();
        if (!TextUtils.isEmpty(oaid)) {
            bundle.putString("oaid_s", oaid);
        }
        bundle.putDouble("ad_price_d", adPrice == null ? 0.00 : adPrice);

        bundle.putString("strategy_id_s", strategy.getStrategyId());//strategy
        bundle.putString("strategy_vc_s", strategy.getStrategyVersionCode());//strategy
        // Both counters get the price, with null taken as 0, and the numbers they return are what
        // gets reported.
        int lastDailyCount = DailyAdCounter.addDailyCount(AppContext.getContext(), adPrice == null ? 0 : adPrice);
        int lastTotalCount = DailyAdCounter.addTotalCount(AppContext.getContext(), adPrice == null ? 0 : adPrice);
        bundle.putInt("ad_r_u_l", lastDailyCount);
        bundle.putInt("ad_t_v_l", lastTotalCount);
        AdStatistics.DisplayedAd ad = new AdStatistics.DisplayedAd(adPosId, adPrice == null ? 0 : adPrice);
        // The one DisplayedAd goes to both conditions, and each pool key is written only when its
        // Optional holds a value.
        Optional<Integer> optionalARPU = ArpuLtvCondition.createArpuCondition().statisticsWhenAdDisplayed(ad);
        if (optionalARPU.isPresent()) {
            Integer conditionARPU = optionalARPU.get();
            bundle.putInt("arpu_of_adposids_pool_l", conditionARPU);
        }

        Optional<Integer> optionalLTV = ArpuLtvCondition.createLtvCondition().statisticsWhenAdDisplayed(ad);
        if (optionalLTV.isPresent()) {
            Integer conditionLTV = optionalLTV.get();
            bundle.putInt("ltv_of_adposids_pool_l", conditionLTV);
        }
        // The layer is updated with this ad before it is read on the next line, so cpm_rank_l
        // reflects this display; swapping the two calls would report the earlier layer.
        LayeredRuleMatcher.getInstance().updateLayer(adPosId, adPrice == null ? 0 : adPrice);
        bundle.putInt("cpm_rank_l", LayeredRuleMatcher.getInstance().getCurrentLayer());
        bundle.putDouble("ad_real_price_d", adPrice == null ? 0 : adPrice);
        bundle.putInt("ad_request_type_l", RequestModel.MODEL_WATERFULL.getValue());
        event.setBundle(bundle);
        StatUploader.upload(event);
    }

}
