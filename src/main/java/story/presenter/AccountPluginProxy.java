/*
 * Default implementation behind AccountPlugin's actions. Only getClientParams and playResult do
 * work; login, deregister, showAd and preLoad have empty bodies that a subclass can override.
 * getClientParams builds the common-parameter JSON from the stored account and PluginRecorder.
 * playResult maps a reported result type to a broadcast or service start restricted to the app's
 * own package.
 */
package story.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.chaos.library.CallbackContext;

import org.json.JSONObject;
import org.melberio.core.model.Account2;
import org.n.chaos.plugin.PluginRecorder;

public class AccountPluginProxy {

    /**
     * Kept as passed in and protected so subclasses can reach it.
     */
    protected Context context;

    public AccountPluginProxy(Context context) {
        this.context = context;
    }

    /**
     * 登录
     */

    public void login(JSONObject jsonObject, CallbackContext callbackContext) {

    }

    public void deregister(JSONObject jsonObject) {

    }

    /**
     * 获取公共参数集合接口
     */
    public String getClientParams(JSONObject jsonObject) {
        // Any exception, including one from PluginRecorder, makes the method return null rather
        // than a partial JSON string.
        try {
            JSONObject json = new JSONObject();
            Account2 account = AccountStore.getAccount(context);
            // userId is added only when an account exists and its supaNo is non-empty; otherwise
            // the JSON holds only what PluginRecorder records into it.
            if (account != null) {
                if (!TextUtils.isEmpty(account.supaNo)) {
                    json.put("userId", account.supaNo);
                }
            }
            PluginRecorder.getInstance().record(json);
            return json.toString();
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * 显示广告
     */
    public void showAd(JSONObject jsonObject) {

    }

    /**
     * 预加载
     */
    public void preLoad(JSONObject jsonObject) {

    }

    /**
     * SDK上报积分
     */
    public void playResult(JSONObject jsonObject) {
        // A missing resultType gets a default that matches no category, so parseCategory returns
        // -1 and nothing is sent.
        String resultType = jsonObject.optString("resultType", "shit");
        int category = parseCategory(resultType);
        JSONObject extra = jsonObject.optJSONObject("extra");

        if (null == context) {
            return;
        }

        switch (category) {
            case 0: // credit
                try {
                    if (null == extra) {
                        return;
                    }
                    // Example: extra {total_score: 120, value: 20} sends KEY_SCORE 120,
                    // KEY_RAISE_TYPE 1 and KEY_RAISE_SCORE 20; absent keys become 0.
                    long score = optLongOrZero(extra, "total_score");
                    long boon = optLongOrZero(extra, "value");
                    Intent intent = new Intent("com.njord.credit.RAISE_CREDIT");
                    intent.putExtra("KEY_SCORE", score);
                    intent.putExtra("KEY_RAISE_TYPE", 1);
                    intent.putExtra("KEY_RAISE_SCORE", boon);
                    // setPackage limits delivery to receivers in this app's own package.
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                } catch (Exception ignore) {
                }
                break;
            case 1: // goods
                try {
                    // A null extra throws here and the catch swallows it, so nothing happens. Only
                    // extra category 1 starts the service whose action is the package name
                    // followed by .credit.valid.
                    if (extra.optInt("category") == 1) {
                        Intent intent = new Intent();
                        intent.setAction(context.getPackageName() + ".credit.valid");
                        intent.setPackage(context.getPackageName());
                        context.startService(intent);
                    }
                } catch (Exception ignore) {
                }
                break;
            case 2: // red packet
                if (null == extra) {
                    return;
                }
                try {
                    // Example: extra {total: 500, value: 50} broadcasts key_boon 500,
                    // KEY_RAISE_TYPE 21 and KEY_RAISE_SCORE 50.
                    long total = optLongOrZero(extra, "total");
                    long current = optLongOrZero(extra, "value");
                    Intent intent = new Intent("com.njord.redpack.RAISE_CASH");
                    intent.putExtra("key_boon", total);
                    intent.putExtra("KEY_RAISE_TYPE", 21);
                    intent.putExtra("KEY_RAISE_SCORE", current);
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                } catch (Exception ignore) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * Matching ignores case: credit maps to 0, goods to 1 and redpack to 2. Empty or any other
     * text maps to -1, which playResult ignores.
     */
    private int parseCategory(String category) {
        if (TextUtils.isEmpty(category)) {
            return -1;
        } else if ("credit".equalsIgnoreCase(category)) {
            return 0;
        } else if ("goods".equalsIgnoreCase(category)) {
            return 1;
        } else if ("redpack".equalsIgnoreCase(category)) {
            return 2;
        }
        return -1;
    }

    /**
     * optLong already returns 0 for a missing or non-numeric value; the catch also turns any
     * thrown exception into 0.
     */
    private long optLongOrZero(JSONObject jsonObject, String key) {
        long real;
        try {
            real = jsonObject.optLong(key);
        } catch (Exception e) {
            real = 0L;
        }
        return real;
    }

}
