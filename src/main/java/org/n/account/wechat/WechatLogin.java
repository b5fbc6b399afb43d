/*
 * WechatLogin runs WeChat authorization and routes the returned code to login or binding. login
 * stores the callback, sets pendingAction to 1024 and calls sendAuthRequest. sendAuthRequest
 * registers the code broadcast receiver once and sends a SendAuth request through an IWXAPI that
 * is created on first use. When the broadcast arrives, pendingAction decides whether the code goes
 * to a type-9 LoginHandler or to BindRequester with login type 9. An empty code reports -100 to
 * each callback that is set. unregister removes the receiver and resets the flag, so a later
 * request registers it again.
 */
package org.n.account.wechat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import story.presenter.ErrorCodeException;
import story.presenter.LoginCallback;
import presenter.LoginHandler;
import story.presenter.ResultCallback3;

import org.melberio.core.model.BindInfo;
import org.melberio.core.model.BindRequester;

public class WechatLogin {

    private Activity activity;

    private ResultCallback3<BindInfo> loginCallback;
    private LoginCallback callback;
    // 1024: login, 1025: bind
    private int pendingAction;

    /**
     * This flag prevents double registration. sendAuthRequest sets it and unregister clears it.
     */
    private boolean receiverRegistered;
    private LoginHandler codeHandler;
    private long lastCodeTime = 0;

    private IWXAPI api;

    public WechatLogin(Activity activity) {
        this.activity = activity;
    }

    public void unregister() {
        if (receiverRegistered) {
            try {
                // Unregister failures are ignored, and the flag is cleared anyway.
                activity.unregisterReceiver(codeReceiver);
            } catch (java.lang.Exception e) {
            }
            receiverRegistered = false;
        }
    }

    private BroadcastReceiver codeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null ||
                    !intent.getAction().equals("org.njord.account.action.SEND_AUTH_CODE")) {
                return;
            }
            String code = intent.getStringExtra("code");
            if (!TextUtils.isEmpty(code)) {
                long previousTime = lastCodeTime;
                System.currentTimeMillis();
                // With any other pendingAction value, including the initial 0, a valid code is
                // dropped.
                if (pendingAction == 1024) {
                    sendCodeToHandler(code);
                } else if (pendingAction == 1025) {
                    bindWithCode(code);
                }
            } else {
                // When the broadcast has no code, each non-null callback receives -100.
                if (callback != null) {
                    callback.onError(-100, "wechat get code error!");
                }
                if (loginCallback != null) {
                    loginCallback.onError(-100, "wechat get code error!");
                }
            }
        }
    };


    public void login(LoginCallback callback) {
        this.callback = callback;
        pendingAction = 1024;
        sendAuthRequest();
    }


    private void sendCodeToHandler(String code) {
        try {
            // A new handler is created for every code. An ErrorCodeException from create or handle
            // is only printed and is not passed to callback here.
            codeHandler = LoginHandler.Factory.create(this.activity, 9);
            Bundle data = new Bundle();
            data.putString("code", code);
            codeHandler.handle(data, callback);
        } catch (ErrorCodeException e) {
            e.printStackTrace();
        }
    }

    private void sendAuthRequest() {
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter("org.njord.account.action.SEND_AUTH_CODE");
            // On Android 13 and later the receiver is registered as not exported, so it only
            // receives broadcasts sent from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(codeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(codeReceiver, filter);
            }
            receiverRegistered = true;
        }
        if (api == null) {
            api = WXAPIFactory.createWXAPI(activity, WechatConfig.APP_ID, false);
        }
        // sendReq only hands the request to WeChat. This class receives the resulting code solely
        // through the broadcast registered above.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        //向微信发送请求
        api.sendReq(req);

    }

    private void bindWithCode(String code) {
        // Only the code is sent. Token, device, sdk, country and locale are all null, and the
        // result goes to loginCallback.
        new BindRequester(activity).bind(
                9,
                null, code, null, null, null, null,
                loginCallback);
    }
}
