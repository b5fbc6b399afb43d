package cn.prime.story.android.wxapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * WeChat's answer to the sign-in request of WechatLogin: the authorization code (none when refused
 * or cancelled) goes to WechatLogin's receiver.
 */
public class WXEntryActivity extends WeChatAnswerActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            Intent code = new Intent("org.njord.account.action.SEND_AUTH_CODE");
            code.setPackage(getPackageName());
            code.putExtra("code", resp.errCode == BaseResp.ErrCode.ERR_OK ? ((SendAuth.Resp) resp).code : null);
            sendBroadcast(code);
        }
    }
}
