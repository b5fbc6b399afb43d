package cn.prime.story.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garrilia.story.billing.bill.WechatPayHelper;
import com.garrilia.story.billing.bill.WechatPayResultCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.n.account.wechat.WechatConfig;

/**
 * WeChat's answer to a payment of WechatPayHelper. Payment is not available in this build: every
 * answer is reported unpaid (cancelled or failed); the purchase is known only from the rights check.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WechatConfig.APP_ID, false);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        try {
            api.handleIntent(intent, this);
        } catch (Exception e) {
            // not an answer of WeChat
        }
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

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
