package cn.prime.story.android.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.garrilia.story.android.R;
import com.garrilia.story.billing.bill.SubHelper;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import defPackage.AccountLoginActivity;
import defPackage.Host;
import defPackage.SignIn;
import defPackage.SubscriptionActivity;
import story.presenter.AccountStore;
import story.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Rule
    public ServerRule server = new ServerRule();
    private Application app;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /** opens the login screen, agrees and taps WeChat, which sends the sign-in request to WeChat */
    private Activity askWeChat() {
        Activity login = Host.launch(new Intent(app, AccountLoginActivity.class).putExtra("from", "test"));
        login.findViewById(R.id.check_box).performClick();
        login.findViewById(cn.prime.story.android.R.id.ajt).performClick();
        Host.idle(Duration.ofMillis(500));
        return login;
    }

    /** WeChat sign-in: the login screen asks WeChat, whose code comes back through WXEntryActivity and signs in */
    @Test
    public void weChatCodeSignsIn() {
        server.get().setSignInAllowed(true);
        Activity login = askWeChat();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        answerFromWeChat(resp, "WXEntryActivity");
        SignIn.waitFor(() -> AccountStore.getAccount(app) != null);
        assertNotNull(AccountStore.getAccount(app));
        assertTrue(login.isFinishing());
    }

    /** a user who cancels in WeChat stays signed out on the login screen, told it failed */
    @Test
    public void cancelledInWeChatStaysSignedOut() {
        server.get().setSignInAllowed(true);
        Activity login = askWeChat();
        Host.idle(Duration.ofSeconds(3));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answerFromWeChat(resp, "WXEntryActivity");
        Host.until(() -> ShadowToast.getLatestToast() != null);
        assertNull(AccountStore.getAccount(app));
        assertFalse(login.isFinishing());
        assertEquals(app.getString(cn.prime.story.android.R.string.lx), ShadowToast.getTextOfLatestToast());
    }

    /** an answer that calls the payment done still leaves the user unpaid */
    @Test
    public void paidAnswerGrantsNoVip() {
        Host.launch(new Intent(app, SubscriptionActivity.class).putExtra("from", "test").putExtra("flag_start", false));
        Host.idle(Duration.ofSeconds(2));
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        answerFromWeChat(resp, "WXPayEntryActivity");
        Host.idle(Duration.ofSeconds(2));
        assertFalse(SubHelper.isVip());
    }

    /** sends the answer as WeChat does (through the SDK's channel) and opens the activity it starts */
    private void answerFromWeChat(BaseResp resp, String entry) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi." + entry;
        args.content = "weixin://sendresp?appid=test";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(app, args));
        Intent answer;
        do {
            answer = shadowOf(app).getNextStartedActivity();
        } while (!answer.getComponent().getClassName().endsWith(entry));
        assertEquals(app.getPackageName(), answer.getComponent().getPackageName());
        Host.launch(answer);
    }
}
