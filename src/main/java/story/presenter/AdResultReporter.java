/*
 * Builds and uploads one result event for an ad load. It carries the result code, the wrapped
 * third-party error, whether an OK result was clicked, the ad type and the price. Unlike the
 * request and display reports, it takes the strategy id and version as strings and reads device
 * ids from DeviceIds.
 */
package story.presenter;

import kotlin.jvm.internal.Intrinsics;
import android.os.Bundle;
import android.text.TextUtils;

import org.lorvaria.mediation.core.base.RequestModel;

import trade.hulk2.AdError2;

public final class AdResultReporter {

    public final static void reportResult(String sessionId, String adPosId, long optLong,
                                          String resultCode, String thirdPartyAdPosId, AdError2 originalErrorInfo,
                                          boolean clicked, String hulkSourceType, AdType adType,
                                          Integer adPrice, String strategyId, String strategyVersionCode) {
        Intrinsics.checkNotNullParameter(sessionId, "sessionId");
        Intrinsics.checkNotNullParameter(adPosId, "adPosId");
        Intrinsics.checkNotNullParameter(resultCode, "resultCode");
        Intrinsics.checkNotNullParameter(strategyId, "strategyId");
        // Only these five arguments are checked; placement id, source, error, ad type and price
        // may be null.
        Intrinsics.checkNotNullParameter(strategyVersionCode, "strategyVersionCode");

        ResultStatEvent event = new ResultStatEvent();
        Bundle bundle = new Bundle();
        //字段名+"_"+类型
        bundle.putInt("cpm_rank_l", LayeredRuleMatcher.getInstance().getCurrentLayer());
        bundle.putString("sesson_id_s", sessionId);
        bundle.putString("l_adpos_id_s", "");
        bundle.putString("adpos_id_s", adPosId);
        bundle.putLong("take_l", optLong);
        // take_l and overall_take_l both carry the same optLong.
        bundle.putLong("overall_take_l", optLong);
        bundle.putString("result_code_s", resultCode);
        // With no error the key is still written, holding null.
        bundle.putString("third_failed_result_code_s", originalErrorInfo == null ? null : originalErrorInfo.toString());//出错转成string
        // ad_success_type_s is present only for an OK result: "1" when clicked, otherwise "0".
        if (resultCode.equals(LoadResultCode.RESULT_0K.value)) {
            bundle.putString("ad_success_type_s", clicked ? "1" : "0");
        }
        bundle.putString("source_id_s", hulkSourceType);
        // The type code is written as decimal text, so a code of 3 becomes "3"; a null adType
        // writes null.
        bundle.putString("ad_type_s", adType == null ? null : Integer.valueOf(adType.code).toString());//广告类型

        String did = DeviceIds.getDeviceId();
        if (!TextUtils.isEmpty(did)) {
            bundle.putString("did_s", did);
        }
        String oaid = DeviceIds.getOaid();
        if (!TextUtils.isEmpty(oaid)) {
            bundle.putString("oaid_s", oaid);
        }
        bundle.putString("placement_id_s", thirdPartyAdPosId);
        bundle.putString("strategy_id_s", strategyId);//strategy
        bundle.putString("strategy_vc_s", strategyVersionCode);//strategy
        bundle.putDouble("ad_real_price_d", adPrice == null ? 0 : adPrice);
        bundle.putInt("ad_request_type_l", RequestModel.MODEL_WATERFULL.getValue());
        event.setBundle(bundle);
        StatUploader.upload(event);
    }

}
