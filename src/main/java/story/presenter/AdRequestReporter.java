/*
 * Builds and uploads one statistics event for an ad request, with the same session, placement,
 * source, device id, price and strategy fields as the display report. Unlike that report it
 * changes no counters or conditions, and it only reads the current layer.
 */
package story.presenter;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.text.TextUtils;

import org.lorvaria.mediation.core.base.RequestModel;

import trade.hulk2.strategy.Strategy;

public final class AdRequestReporter {
    public final static void reportRequest(String sessionId, String adPosId, long optLong,
                                           String thirdPartyAdPosId, Integer adPrice, String hulkSourceType, Strategy strategy) {
        Intrinsics.checkNotNullParameter(sessionId, "sessionId");
        Intrinsics.checkNotNullParameter(adPosId, "adPosId");
        Intrinsics.checkNotNullParameter(thirdPartyAdPosId, "thirdPartyAdPosId");
        Intrinsics.checkNotNullParameter(hulkSourceType, "hulkSourceType");
        Intrinsics.checkNotNullParameter(strategy, "strategy");
        CodedStatEvent event = new CodedStatEvent(84029813);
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
        // Only a non-empty device id or oaid is written; otherwise the key is absent.
        if (!TextUtils.isEmpty(did)) {
            bundle.putString("did_s", did);
        }
        String oaid = DeviceIdProvider.getOaid();
        if (!TextUtils.isEmpty(oaid)) {
            bundle.putString("oaid_s", oaid);
        }
        // A null price is written as 0.0, and the same value goes to ad_real_price_d below.
        bundle.putDouble("ad_price_d", adPrice == null ? 0.00 : adPrice);
        bundle.putString("strategy_id_s", strategy.getStrategyId());//strategy
        bundle.putString("strategy_vc_s", strategy.getStrategyVersionCode());//strategy
        // The layer is read without calling updateLayer, so it holds whatever earlier updates,
        // such as those from a displayed ad, left, not anything from this request.
        bundle.putInt("cpm_rank_l", LayeredRuleMatcher.getInstance().getCurrentLayer());
        bundle.putDouble("ad_real_price_d", adPrice == null ? 0 : adPrice);
        bundle.putInt("ad_request_type_l", RequestModel.MODEL_WATERFULL.getValue());
        event.setBundle(bundle);
        StatUploader.upload(event);
    }

}
