/*
 * Copies bidding data from a mediation ecpm provider into an AdParameter and reports each problem
 * as an operation event instead of throwing. If either argument is null, one event carrying the
 * current stack trace is sent and nothing is changed. Otherwise the load model is set to binding
 * before the ecpm info is read, so it is set even when that info turns out to be missing. Missing
 * info only produces an event; present info sets the network rit id and then the parsed ecpm.
 */
package story.presenter;

import com.bytedance.msdk.api.GMAdEcpmInfo;

import org.lorvaria.mediation.core.base.AdLoadModel;
import org.lorvaria.mediation.gromore.adapter.EcpmInfoProvider;

import java.util.Arrays;

/**
 * GroMore 工具类
 */
public class GromoreBiddingHelper {


    /**
     * 填充 ecpm 信息
     */
    public static void fillEcpmInfo(AdParameter adInfo, EcpmInfoProvider ecpmInfoProvider) {

        if (adInfo == null || ecpmInfoProvider == null) {
            new OperationEventBuilder()
                    .setAction("HulkGromoreUpdateAdParameter")
                    .setType("FailedToGetAdShowEcpm")
                    .setCategory("InvokeParameterIsNull") //在传参数时出现为空的情况
                    .setContainer(getCallerStackTrace())
                    .toTask().send();
            return;

        }
        //进行 Gromore 的 model 绑定
        adInfo.loadModel = AdLoadModel.MODEL_BINDING; //对应 Gromore 的 model 绑定

        GMAdEcpmInfo sdkEcpmInfo = ecpmInfoProvider.getShowEcpm2();

        // A null result is reported with isShowReady as the event's destination value, and the
        // adInfo keeps its previous rit id and ecpm.
        if (sdkEcpmInfo == null) {
            new OperationEventBuilder().setAction("gromore_bidding_failed")
                    .setType("FailedToGetAdShowEcpm")
                    .setName(adInfo.adPositionId)
                    .setContainer(adInfo.container)
                    .setFromSource(adInfo.source)
                    .setCategory("AdEcpmInfoIsNull") //广告获取 ecpm 为空
                    .setToDestination(Boolean.toString(ecpmInfoProvider.isShowReady()))
                    .toTask()
                    .send();
        }

        // The rit id is set before parsing, so it is kept even if the ecpm string fails to parse.
        if (sdkEcpmInfo != null) {
            adInfo.adNetworkRitId = sdkEcpmInfo.getAdNetworkRitId();// 设置 AdNetworkRitId


            try {

                // The pre-ecpm string is parsed as a double and truncated toward zero, so "12.9"
                // gives 12. If parsing fails, ecpm keeps its previous value and the failure is
                // reported.
                adInfo.ecpm = (int) Double.parseDouble(sdkEcpmInfo.getPreEcpm()); //设置 ecpm
            } catch (Exception e) {
                e.printStackTrace();
                new OperationEventBuilder().setAction("gromore_bidding_failed")
                        .setType("FailedToGetAdShowEcpm")
                        .setName(adInfo.adPositionId)
                        .setContainer(adInfo.container)
                        .setFromSource(adInfo.source)
                        .setCategory("AdPreEcpmParseFailed")
                        .setToDestination(String.valueOf(sdkEcpmInfo.getPreEcpm()))
                        .toTask()
                        .send();
            }
        }
    }

    /**
     * Returns the whole current stack as text, including this method and fillEcpmInfo, or an empty
     * string when no frames are available.
     */
    private static String getCallerStackTrace() {
        Thread thread = Thread.currentThread();
        if (thread == null) {
            return "";
        }
        final StackTraceElement[] stackTrace = thread.getStackTrace();
        if (ArrayUtil.isEmpty(stackTrace)) {
            return "";
        }
        return Arrays.toString(stackTrace);
    }

}
