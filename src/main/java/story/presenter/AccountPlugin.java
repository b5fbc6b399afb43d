/*
 * Routes script actions arriving through the ChaosPlugin exec entry to account handling. Most
 * actions go to one static AccountPluginProxy shared by every plugin instance, while isLogin and
 * getAccount read the stored account directly and answer through the CallbackContext. The proxy is
 * created on the first construction and can be replaced with configProxy, so all instances use
 * whichever proxy was set last. Only getClientParams hands a value back as exec's return value;
 * every other path returns null.
 */
package story.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.chaos.library.CallbackContext;
import com.chaos.library.ChaosPlugin;
import com.chaos.library.PluginResult;
import com.chaos.library.engine.ChaosEngine;

import org.json.JSONException;
import org.json.JSONObject;
import org.melberio.core.model.Account2;
import org.n.chaos.plugin.PluginManager2;

public class AccountPlugin extends ChaosPlugin {

    private static String TAG = AccountPlugin.class.getSimpleName();

    /**
     * Gates the verbose Log.i output in exec; nothing in this class sets it to true.
     */
    private static boolean debugEnabled = false;

    /**
     * Public and static, so configProxy can swap the implementation for every instance at once.
     */
    public static AccountPluginProxy mAccountPluginProxy;

    public AccountPlugin(Context context, ChaosEngine engine) {
        super(context, engine);
        // Only the first constructed plugin creates a default proxy; later instances keep the
        // existing one, including one set through configProxy.
        if (null == mAccountPluginProxy) {
            mAccountPluginProxy = new AccountPluginProxy(context);
        }
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }

    @Override
    public String exec(String action, JSONObject jsonObject, CallbackContext callbackContext) {
        if (debugEnabled) {
            Log.i(TAG, "exec: action=" + action + ", jsonObject=" + jsonObject.toString());
        }
        // Unknown actions reach default, return null and never touch the callback.
        switch (action) {
            case "getClientParams":
                if (null != mAccountPluginProxy) {
                    return mAccountPluginProxy.getClientParams(jsonObject);
                }
                break;
            case "playResult":
                if (null != mAccountPluginProxy) {
                    mAccountPluginProxy.playResult(jsonObject);
                }
                break;
            case "login":
                if (debugEnabled) {
                    Log.i(TAG, "AccountAction.LOGIN");
                }
                // login, showAD, preLoad and deregister each pass the action and callbackContext
                // to PluginManager2's report before delegating to the proxy.
                PluginManager2.getInstance().report(action, callbackContext);
                if (null != mAccountPluginProxy) {
                    mAccountPluginProxy.login(jsonObject, callbackContext);
                }
                break;
            case "isLogin":
                Account2 account = AccountStore.getAccount(getContext());
                // A stored account whose loginType is 11 counts as not logged in; the answer is
                // sent as the string true or false, not as a boolean.
                boolean isLogin = account != null && account.loginType != 11;
                if (debugEnabled) {
                    Log.i(TAG, "isLogin=" + isLogin);
                }
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, isLogin ? "true" : "false"));
                break;
            case "showAD":
                PluginManager2.getInstance().report(action, callbackContext);
                if (null != mAccountPluginProxy) {
                    mAccountPluginProxy.showAd(jsonObject);
                }
                break;

            case "preLoad":
                PluginManager2.getInstance().report(action, callbackContext);
                if (null != mAccountPluginProxy) {
                    mAccountPluginProxy.preLoad(jsonObject);
                }
                break;

            case "getAccount":
                // A missing account or a JSON failure yields null, which TextUtils.isEmpty
                // catches, so the callback gets NO_RESULT instead of OK.
                String accountJson = accountToJson(AccountStore.getAccount(getContext()));
                if (TextUtils.isEmpty(accountJson)) {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.NO_RESULT));
                } else {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, accountJson));
                }
                break;
            case "deregister":
                PluginManager2.getInstance().report(action, callbackContext);
                if (null != mAccountPluginProxy) {
                    mAccountPluginProxy.deregister(jsonObject);
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Serialises four account fields, renaming pictureUrl to avatar. It returns null for a null
     * account or when put throws.
     */
    private String accountToJson(Account2 account) {
        if (account == null) {
            return null;
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("nickName", account.nickName);
                json.put("avatar", account.pictureUrl);
                json.put("loginType", account.loginType);
                json.put("supaNo", account.supaNo);
                return json.toString();
            } catch (JSONException e) {
                return null;
            }
        }
    }

    /**
     * A null argument is ignored, so once a proxy is set it can only be replaced, not cleared.
     */
    public static synchronized void configProxy(AccountPluginProxy pluginProxy) {
        if (pluginProxy != null) {
            AccountPlugin.mAccountPluginProxy = pluginProxy;
        }
    }
}
