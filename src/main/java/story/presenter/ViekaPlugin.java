/*
 * Chaos plugin that dispatches H5 calls by action name in exec. baseInfo answers directly, with
 * base info and a digest when logged in or a bare ERROR otherwise. share and a valid useAward post
 * EventBus events and park the callback in ShareCallbackRegistry until another part of the app
 * resolves it. awardState returns the stored awards JSON, and award saves an award for types 2 or
 * 3. A null or unknown action, or a share, useAward or award call with null args, never answers
 * the callback, and exec returns an empty string in every case.
 */
package story.presenter;

import android.content.Context;
import android.util.Log;

import com.chaos.library.CallbackContext;
import com.chaos.library.ChaosPlugin;
import com.chaos.library.PluginResult;
import com.chaos.library.engine.ChaosEngine;
import com.garrilia.story.base.net.RetrofitHelper;
import com.garrilia.story.billing.bill.SubHelper;
import com.garrilia.story.utils.H5AwardManager;

import java.nio.charset.StandardCharsets;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ViekaPlugin
 *
 * `ViekaPlugin` is a subclass of `ChaosPlugin` that handles the actions called from H5.
 *
 * @property TAG                  A tag used for debugging purposes.
 * @property DEBUG                A boolean used to enable or disable debugging output.
 */
public final class ViekaPlugin extends ChaosPlugin {
    public static final String TAG = "ViekaPlugin";

    /**
     * Constant false, so every debug log guarded by it is dead code.
     */
    private static final boolean DEBUG = false;

    /**
     * Executes the action specified by `action` with the optional JSONObject `args`.
     * The `callbackContext` object is used to pass the result of the execution back to the H5 side.
     *
     * @param action       A string representing the action to be executed.
     * @param args         A JSONObject containing optional arguments for the action.
     * @param callbackContext  A CallbackContext object used to pass the result of the execution back to the H5 side.
     * @return             Always an empty string.
     * @throws JSONException    If building the result JSON fails.
     */
    @Override
    public String exec(String action, final JSONObject args, final CallbackContext callbackContext) throws JSONException {
        if (DEBUG) Log.d(TAG, "exec action:" + action + ",object:" + args);

        if (action != null) {
            switch (action) {
                case "baseInfo":
                    // If the account store says logged out, a second check goes through
                    // RetrofitHelper. Cookies are synced only when that second check succeeds.
                    boolean isLogin = AccountStore.isLoggedIn(this.getContext());
                    if (!isLogin) {
                        if (DEBUG) Log.d(TAG, "no login");
                        isLogin = RetrofitHelper.Companion.getInstance().checkLogin();
                        if (DEBUG) Log.d(TAG, "isLogin:" + isLogin);
                        if (isLogin) {
                            CookieSyncHelper.syncAccountCookies(this.getContext());
                        }
                    } else {
                        if (DEBUG) Log.d(TAG, "islogin");
                    }

                    JSONObject baseInfoJson = RetrofitHelper.Companion.getInstance().buildBaseInfo();
                    JSONObject jsonObject = new JSONObject();
                    // MD5 over the UTF-8 bytes of the very string later sent as baseInfo, so
                    // digest and payload match.
                    String tuctucaremac = Md5Utils.md5(baseInfoJson.toString().getBytes(StandardCharsets.UTF_8));
                    if (isLogin) {
                        jsonObject.put("tuctucaremac", tuctucaremac);
                        //增加用户的vip状态
                        jsonObject.put("isVip", SubHelper.INSTANCE.isNormalVipForH5() ? 1 : 0);
                        // baseInfo is sent as a JSON string, not as a nested object.
                        jsonObject.put("baseInfo", baseInfoJson.toString());
                        if (DEBUG) Log.d(TAG, "requestJson:" + jsonObject);
                        if (callbackContext != null) {
                            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, jsonObject.toString()));
                        }
                    } else {
                        if (callbackContext != null) {
                            // A logged-out caller gets ERROR with no message and no payload.
                            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
                        }
                    }
                    break;
                case "share":
                    if (args != null) {
                        // optString gives an empty string for missing keys, so absent fields are
                        // sent as empty text.
                        String url = args.optString("url");
                        String title = args.optString("title");
                        String text = args.optString("text");
                        EventBus.getDefault().post(new ShareEvent(title == null ? "" : title, text == null ? "" : text, url == null ? "" : url));
                        // Stored under the key "share"; a second share before the first is
                        // resolved replaces the earlier callback in the map.
                        ShareCallbackRegistry.Companion.getInstance().register(action, callbackContext);
                    }
                    break;

                case "useAward":
                    if (args != null) {
                        // A missing or non-numeric type reads as 0, which fails the check below.
                        int type = args.optInt("type");
                        // Only types 2 and 3 are accepted; for example, type 1 gets an immediate
                        // OK and no event is posted.
                        boolean valid = (type == 2 || type == 3) ? true : false;

                        if (valid) {
                            EventBus.getDefault().post(new MessageEvent(type, 21));
                            // This reply is deferred: the callback waits in the registry under
                            // "useAward" until it is resolved.
                            ShareCallbackRegistry.Companion.getInstance().register(action, callbackContext);
                        } else if (callbackContext != null) {
                            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
                        }

                    }
                    break;

                case "awardState":
                    // The awards JSON is returned as-is in an OK result.
                    String awardsJson = H5AwardManager.getAwardsJson();
                    if (DEBUG) Log.d(TAG, "awardState:" + awardsJson);

                    if (callbackContext != null) {
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, awardsJson));
                    }

                    break;

                case "award":
                    if (args != null) {
                        int type = args.optInt("type");
                        boolean valid = (type == 2 || type == 3) ? true : false;
                        if (valid) {
                            // Invalid types are not saved, but the caller still receives OK below.
                            H5AwardManager.saveAward(new H5Award(type, 1));
                        }

                        if (callbackContext != null) {
                            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
                        }

                    }
                    break;
            }
        }

        return "";
    }

    public ViekaPlugin(final Context mContext, final ChaosEngine mEngine) {
        super(mContext, mEngine);
        if (DEBUG) Log.d(TAG, "ViekaPlugin init");
    }

    @Override
    public String getVersion() {
        // Version string reported to the Chaos engine.
        return "1.0.0";
    }
    /**
     * Empty companion with no members.
     */
    public static final ViekaPlugin.Companion Companion = new ViekaPlugin.Companion();

    public static final class Companion {
        private Companion() {
        }

    }
}
