package cn.prime.story.android.wxapi;

import com.garrilia.story.billing.bill.WechatPayHelper;
import com.garrilia.story.billing.bill.WechatPayResultCallback;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat's answer to a payment of WechatPayHelper. Payment is not available in this build: every
 * answer is reported unpaid (cancelled or failed); the purchase is known only from the rights check.
 */
public class WXPayEntryActivity extends WeChatAnswerActivity {

    @Override
    public void onResp(BaseResp resp) {
        WechatPayResultCallback callback = WechatPayHelper.INSTANCE.getPayResultCallback();
        if (callback == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            callback.payCancel();
        } else {
            callback.payFailed();
        }
    }
}
