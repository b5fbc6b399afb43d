/*
 * Base screen for the WeChat callback activities: it creates the WeChat API with the configured
 * app id and passes each delivered intent, first or new, to handleIntent, which calls the
 * subclass's onResp for an answer. The screen finishes after each intent, whether handling worked
 * or threw.
 */
package cn.prime.story.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.n.account.wechat.WechatConfig;

/** A screen that WeChat opens with its answer: hands the answer to onResp and closes. */
abstract class WeChatAnswerActivity extends Activity implements IWXAPIEventHandler {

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
        // Keeps getIntent in step with the intent just delivered.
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
}
