/*
 * Fills the inherited event bundle with ad session, position, placement, source, download and
 * device fields, and sends them under the fixed event ID passed to the superclass.
 */
package story.presenter;

import android.text.TextUtils;

import com.google.common.base.Optional;

import org.lorvaria.mediation.core.base.AdParams;

/**
 * 广告相关事件上报通用Builder
 * <p>
 * 需要通用的字段在此处补充
 */
public class AdEventBuilder extends BaseEventBuilder {

  public AdEventBuilder() {
    super(84020341);
  }


  /**
   * Returns this unchanged when adInfo is null. downloadInfo is read without a check, so it must
   * be non-null. amScore is stored under "take_l".
   */
  public AdEventBuilder addAdInfo(final AdParams adInfo,
      long amScore, DownloadInfo downloadInfo) {
    if (adInfo == null) {
      return this;
    }

    bundle.putString("sesson_id_s", adInfo.sessionId);

    bundle.putString("l_adpos_id_s", adInfo.localAdPositionId);
    bundle.putString("adpos_id_s", adInfo.adPositionId);
    bundle.putString("l_adpos_id_s", adInfo.localAdPositionId);
    bundle.putLong("take_l", amScore);

    bundle.putString("placement_id_s", adInfo.placementId);
    bundle.putString("source_id_s", adInfo.sourceId);
    bundle.putString("priority_s", "" + adInfo.priority);

    bundle.putString("ad_type_s", "" + adInfo.adType.value);
    bundle.putString("from_cache_s", adInfo.fromCache ? "1" : "0");

    bundle.putString("download_action_s", downloadInfo.action);
    // did参数添加
    String did = DeviceIds.getDid();// 防止出现did为null的情况
    // Device IDs are added only when non-empty, so the keys are absent rather than blank.
    if (!TextUtils.isEmpty(did)) {
      bundle.putString("did_s", did);
    }

    // oaid参数添加
    String oaid = DeviceIds.getOaid();
    if (!TextUtils.isEmpty(oaid)) {
      bundle.putString("oaid_s", oaid);
    }

    // 策略ID
    Optional<String> strategyId = adInfo.getStrategyId();
    // Strategy ID and version keys appear only when present on adInfo.
    if (strategyId.isPresent()) {
      bundle.putString("strategy_id_s", strategyId.get());
    }

    // 策略VC
    Optional<String> strategyVc = adInfo.getStrategyVersion();
    if (strategyVc.isPresent()) {
      bundle.putString("strategy_vc_s", strategyVc.get());
    }

    return this;
  }

  /**
   * Adds nothing at send preparation; all fields come from addAdInfo.
   */
  @Override
  protected void prepare() {
  }
}
