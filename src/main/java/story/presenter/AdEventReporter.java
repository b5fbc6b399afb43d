/*
 * Builds one ad-load-result statistics event from a single load attempt and logs it. The caller's
 * values, the device identifiers from DeviceIdProvider, the strategy id and version, and the
 * current layer from LayeredRuleMatcher are written as keyed entries into a Bundle. The Bundle is
 * attached to an AdLoadResultEvent, which is passed to StatisticLogger.
 */
package story.presenter;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.text.TextUtils;

import org.lorvaria.mediation.core.base.RequestModel;

import trade.hulk2.strategy.Strategy;

/**
 * 上报广告加载结果的统计属性
 * 
 */

public final class AdEventReporter {
  public static final void reportAdEvent(String sessionId, AdPositionId adPositionId,
      long takeLatency, String resultCode, String placementId, int curLayer, int totalLayer,
      boolean fromCache, Integer ecpm, Strategy strategy) {
    Intrinsics.checkNotNullParameter(sessionId, "sessionId");
    Intrinsics.checkNotNullParameter(resultCode, "resultCode");
    AdLoadResultEvent request = new AdLoadResultEvent();
    Bundle bundle = new Bundle();
    bundle.putString("sesson_id_s", sessionId);
    bundle.putString("l_adpos_id_s", "");
    // A position id that came from mapping records both its original and its mapped id; any other
    // source records only the effective id under adpos_id_s. A null adPositionId leaves both keys
    // unset.
    if (adPositionId != null) {
      if (adPositionId.getIdSource() == AdPositionId.IdSource.MAPPING) {
        bundle.putString("adpos_id_s", (String) adPositionId.getOriginalId().orNull());
        bundle.putString("map_adpos_id_s", (String) adPositionId.getMappedId().orNull());
      } else {
        bundle.putString("adpos_id_s", (String) adPositionId.getEffectiveId().orNull());
      }
    }
    bundle.putLong("take_l", takeLatency);
    bundle.putString("result_code_s", resultCode);
    String did = DeviceIdProvider.getDeviceId();
    // Device ids are added only when non-empty, so a null or empty id omits the key instead of
    // storing a blank value.
    if (!TextUtils.isEmpty(did)) {
      bundle.putString("did_s", did);
    }
    String oaid = DeviceIdProvider.getOaid();
    if (!TextUtils.isEmpty(oaid)) {
      bundle.putString("oaid_s", oaid);
    }
    // The cache flag is written only for result code "200"; every other code leaves from_cache_s
    // absent.
    if (Intrinsics.areEqual(resultCode, "200")) {
      bundle.putString("from_cache_s", fromCache ? "1" : "0");
    }
    bundle.putString("placement_id_s", placementId);
    bundle.putString("strategy_id_s", strategy == null ? null : strategy.getStrategyId());
    bundle.putString("strategy_vc_s", strategy == null ? null : strategy.getStrategyVersionCode());
    bundle.putInt("total_layer_l", totalLayer);
    bundle.putInt("cur_layer_l", curLayer);
    // A null ecpm is stored as 0.0, and an ecpm of 150 is stored as 150.0.
    bundle.putDouble("ad_real_price_d", ecpm == null ? 0.0 : ecpm.intValue());
    bundle.putInt("ad_request_type_l", RequestModel.MODEL_WATERFULL.getValue());
    bundle.putInt("cpm_rank_l", LayeredRuleMatcher.getInstance().getCurrentLayer());
    request.setBundle(bundle);
    StatisticLogger.log((StatisticEvent) request);
  }
}
