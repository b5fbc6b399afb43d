/*
 * ActivityWebView is a WebView that exposes a JavaScript bridge named "njordGame". It forwards
 * page calls for login, logout, play, ads, page opening and results to a JSCallGameListener that
 * callers attach with setListener. Both constructors run initWebSettings, which enables
 * JavaScript, tags the user agent, adds the bridge, registers an account receiver and hands the
 * view to the JsCallManager singleton. release reverses those registrations and destroys the view.
 * login records a pending URL, and the account receiver later loads that URL or, when there is
 * none, reports the login type to JS through JsCallManager.
 */
package org.n.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;

import com.chaos.library.PluginResult;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.TimeZone;

import story.presenter.AccountJsBridge;
import story.presenter.AccountUtils;
import presenter.ClientInfoService;
import story.presenter.CookieSyncHelper;
import presenter.PackageUtils;
import story.presenter.RequestUtils;

import org.json.JSONObject;
import org.melberio.core.AccountSdk;
import org.n.account.core.data.NjordAccountReceiver;
import org.melberio.core.model.Account2;
import org.n.chaos.plugin.PluginManager2;
import org.tercel.libexportedwebview.webview.TercelWebView;

public class ActivityWebView extends TercelWebView implements
        AccountJsBridge
{
    /**
     * login sets this from the "url" field, and onAccountEvent consumes it once. When it is null
     * or empty, onAccountEvent reports the login type to JS instead.
     */
    private String pendingUrl;
    private Context context;
    /**
     * While this is null, every forwarding bridge method does nothing and returns false or
     * nothing.
     */
    JSCallGameListener listener;

    /**
     * initWebSettings registers this receiver and release unregisters it. Login success and
     * account update run the same handler.
     */
    NjordAccountReceiver accountReceiver = new NjordAccountReceiver()
    {
        // 账户状态变化后：有待加载的 url 则加载，否则回调 JS 登录类型
        private void onAccountEvent()
        {
            CookieSyncHelper.syncAccountCookies(ActivityWebView.this.context);
            Account2 account = AccountUtils.getCurrentAccount(ActivityWebView.this.context);
            if (TextUtils.isEmpty(ActivityWebView.this.pendingUrl))
            {
                if (null != account)
                {
                    JsCallManager.getInstance().invokeJs(String.valueOf(account.loginType));
                }
            } else
            {
                String url = ActivityWebView.this.pendingUrl;
                // The URL is cleared before loading, so it loads only once and the next account
                // event falls back to reporting the login type.
                ActivityWebView.this.pendingUrl = null;
                ActivityWebView.this.loadUrl(url);
            }
            if (null != account)
            {
                // The plugin result is sent on every event that has a current account, whether or
                // not a pending URL was loaded.
                PluginManager2.getInstance().sendResult("login",
                        new PluginResult(PluginResult.Status.OK, String.valueOf(account.loginType)));
            }
        }

        @Override
        protected void onLoginSuccess()
        {
            onAccountEvent();
        }

        @Override
        protected void onAccountUpdated()
        {
            onAccountEvent();
        }
    };

    /**
     * Any exception makes this return null instead of a partly filled JSON string. The page
     * receives either the whole object or nothing.
     */
    @JavascriptInterface
    @Override
    public String getClientParams()
    {
        try
        {
            JSONObject params = new JSONObject();
            // write to params
            SharedPreferences pre = context.getSharedPreferences("obvabex", Context.MODE_MULTI_PROCESS);
            String clientId = pre.getString("r_cl_i", null);
            String newClientId = RequestUtils.getNewClientId(context);

            // Both client ids are added only when non-empty, so the page may get either, both or
            // neither.
            if (!TextUtils.isEmpty(newClientId))
            {
                params.put("newClientId", newClientId);
            }

            if (!TextUtils.isEmpty(clientId))
            {
                params.put("clientId", clientId);
            }
            Calendar cal = Calendar.getInstance();
            TimeZone timeZone = cal.getTimeZone();
            long timeInMillis = cal.getTimeInMillis();
            // The offset is in milliseconds at the current instant, so daylight saving time is
            // included. It is converted to minutes: UTC+8 gives 28800000 ms, and 28800000 / 1000 /
            // 60 = 480.
            int offset = timeZone.getOffset(timeInMillis);
            params.put("localZone", offset/1000/60);
            params.put("appId", AccountSdk.getCallback().getStorage());
            params.put("rewardPoints", WebGlobalConfig.getInstance(context).getRewardPoints()); // 点数
            params.put("sdkVersion", 1);
            params.put("isLogin", AccountUtils.isLogin(context) ? 1 : 0); // 1 已登录, 0 未登录
            if (null != AccountSdk.getCallback())
            {
                params.put("m", RequestUtils.buildMParam(context,
             AccountSdk.getCallback().isAvailable()));
            }
            // The bundle's keys are copied as strings into a nested object, which is then added as
            // its serialized text. As a result, "channelIds" is a JSON string inside the JSON, not
            // an object.
            Bundle bundle = AccountSdk.getCallback().isTranslucent();
            if (null != bundle)
            {
                JSONObject childParam = new JSONObject();
                Iterator<String> iterator = bundle.keySet().iterator();
                while (iterator.hasNext())
                {
                    String key = iterator.next();
                    childParam.put(key, bundle.getString(key));
                }
                params.put("channelIds", childParam.toString());
            }
            ClientInfoService service = ClientInfoService.getInstance();
            String info = service.getInfo(context, newClientId, "",
                    "");
            params.put("p", info);
            params.put("locale", RequestUtils.getLocale());
            params.put("package", context.getPackageName());

            return params.toString();
        } catch (Exception e)
        {
        }
        return null;

    }

    @JavascriptInterface
    @Override
    public void logStatistic(String eventName)
    {

    }

    /**
     * login parses the page's JSON and keeps "url" as pendingUrl. It stores "callbackMethod" in
     * JsCallManager and flattens all other fields into string extras for listener.login, lifting
     * entries inside "extra" to the top level. Malformed JSON returns false before the listener is
     * called.
     */
    @JavascriptInterface
    @Override
    public boolean login(String loginParam)
    {
        if (null != listener)
        {
            Bundle bundle = null;
            try
            {
                JSONObject jsonObject = new JSONObject(loginParam);
                // optString gives "" for a missing url, and onAccountEvent treats that as no
                // pending URL.
                this.pendingUrl = jsonObject.optString("url");
                String callbackMethod = jsonObject.optString("callbackMethod");

                bundle = new Bundle();
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext())
                {
                    String key = iterator.next();
                    // For {"url":"u","callbackMethod":"cb","from":"a","extra":{"k":"v"}},
                    // pendingUrl becomes "u" and the bundle is {from:"a", k:"v"}. If a key appears
                    // both at the top level and in extra, whichever comes later in key order wins.
                    if (TextUtils.equals(key, "url")
                            || TextUtils.equals(key, "callbackMethod"))
                    {
                        continue;
                    } else if (TextUtils.equals(key, "extra"))
                    {
                        JSONObject extras = jsonObject.optJSONObject("extra");
                        if (null == extras)
                        {
                            continue;
                        }
                        Iterator<String> ite = extras.keys();
                        while (ite.hasNext())
                        {
                            String keys = ite.next();
                            bundle.putString(keys, extras.optString(keys));
                        }
                    } else
                    {
                        bundle.putString(key, jsonObject.optString(key));
                    }
                }
                JsCallManager.getInstance().setJsFunction(callbackMethod);
            } catch (Exception e)
            {
                return false;
            }
            listener.login(context, bundle);
        }
        // Returns false in every case, including after the listener has been called.
        return false;
    }

    @JavascriptInterface
    @Override
    public boolean logout()
    {
        if (null != listener)
        {
            listener.logout(context);
        }
        return false;
    }

    @JavascriptInterface
    @Override
    public boolean isLogin()
    {
        return AccountUtils.isLogin(context);
    }

    @JavascriptInterface
    @Override
    public boolean isPackageInstalled(String packageName)
    {
        // A null or empty name returns false without querying installed packages.
        if (!TextUtils.isEmpty(packageName))
        {
            return PackageUtils.isInstalled(context, packageName);
        } else
        {
            return false;
        }
    }

    @JavascriptInterface
    public boolean play()
    {
        if (null != listener)
        {
            listener.play(context);
        }
        return false;
    }

    @Override
    @JavascriptInterface
    public void playResult(String param)
    {
        // Errors from JSON parsing or from the listener are swallowed, so a bad call has no
        // visible effect.
        if (null != listener)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(param);
                // mapResultType maps "credit" to 0 and "goods" to 1. A missing resultType falls
                // back to a default string that matches neither, giving -1. Extra entries with an
                // empty key or value are skipped, and the bundle stays null when there is no
                // extra.
                int resultType = mapResultType(jsonObject.optString("resultType",
                        "shit"));
                JSONObject extra = jsonObject.optJSONObject("extra");
                Bundle bundle = null;
                if (null != extra)
                {
                    bundle = new Bundle();
                    Iterator<String> iterator = extra.keys();
                    while (iterator.hasNext())
                    {
                        String key = iterator.next();
                        if (TextUtils.isEmpty(key))
                        {
                            continue;
                        }

                        String value = extra.optString(key);
                        if (TextUtils.isEmpty(value))
                        {
                            continue;
                        }

                        bundle.putString(key, value);
                    }

                }
                listener.playResult(context, resultType, bundle);
            } catch (Exception e)
            {
            }
        }
    }

    /**
     * preLoad stores callbackMethod, filters extras the same way playResult does, and forwards
     * them with the mapped type to listener.playResult.
     */
    @Override
    @JavascriptInterface
    public void preLoad(String adType)
    {
        if (null != listener)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(adType);
                // mapLoadType returns 0 for every input, so loadType is always 0.
                int loadType = mapLoadType(jsonObject.optString("loadType", "AD"));
                String callbackMethod = jsonObject.optString("callbackMethod");
                JsCallManager.getInstance().setJsFunction(callbackMethod);
                new LinkedHashMap<>();
                JSONObject extra = jsonObject.optJSONObject("extra");
                Bundle bundle = null;

                if (null != extra)
                {
                    bundle = new Bundle();

                    Iterator<String> iterator = extra.keys();
                    while (iterator.hasNext())
                    {
                        String key = iterator.next();
                        if (TextUtils.isEmpty(key))
                        {
                            continue;
                        }

                        String value = extra.optString(key);
                        if (TextUtils.isEmpty(value))
                        {
                            continue;
                        }

                        bundle.putString(key, value);
                    }
                }
                listener.playResult(context, loadType, bundle);
            } catch (Exception e)
            {
            }
        }
    }

    @JavascriptInterface
    @Override
    public boolean showAD(String adType)
    {
        if (null != listener)
        {
            try
            {
                // addCredits defaults to false. callbackMethod is both stored in JsCallManager and
                // passed to the listener.
                JSONObject jsonObject = new JSONObject(adType);
                String showAdType = jsonObject.optString("adType");
                String callbackMethod = jsonObject.optString("callbackMethod");
                boolean addcredits = jsonObject.optBoolean("addCredits", false);
                JsCallManager.getInstance().setJsFunction(callbackMethod);
                listener.showAD(context, showAdType, callbackMethod, addcredits);
            } catch (Exception e)
            {
            }
        }
        return false;
    }


    /**
     * startPage has two routes. A non-empty "deeplink" is sent as the "link" extra with a null
     * component. Otherwise the call needs "page" and builds a component from "pkg", which defaults
     * to this app's package, and "page", returning false when page is empty. The method returns
     * false in every case.
     */
    @JavascriptInterface
    @Override
    public boolean startPage(String pageDetail)
    {
        if (null != listener)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(pageDetail);
                String deepLink = jsonObject.optString("deeplink");
                Bundle bundle = null;

                if (!TextUtils.isEmpty(deepLink))
                {
                    bundle = new Bundle();
                    bundle.putString("link", deepLink);
                    listener.openPage(context, null, bundle);
                } else
                {
                    String pkg = jsonObject.optString("pkg");
                    if (TextUtils.isEmpty(pkg))
                    {
                        pkg = getContext().getPackageName();
                    }

                    String page = jsonObject.optString("page");
                    if (TextUtils.isEmpty(page))
                    {
                        return false;
                    }

                    if (jsonObject.has("extra"))
                    {
                        JSONObject extra = jsonObject.optJSONObject("extra");
                        if (null != extra)
                        {
                            bundle = new Bundle();

                            Iterator<String> iterator = extra.keys();
                            while (iterator.hasNext())
                            {
                                String key = iterator.next();
                                // Integer and Boolean values keep their types, and everything else
                                // is stored as text. For example, {"n":3,"b":true,"s":1.5} gives
                                // int 3, boolean true and string "1.5". A JSON null arrives as
                                // JSONObject.NULL and is stored as the string "null".
                                Object obj = extra.opt(key);
                                if (null == obj)
                                {
                                    continue;
                                }

                                try
                                {
                                    if (obj instanceof Integer)
                                    {
                                        bundle.putInt(key, (int) obj);
                                    } else if (obj instanceof Boolean)
                                    {
                                        bundle.putBoolean(key, (boolean) obj);
                                    } else
                                    {
                                        bundle.putString(key, String.valueOf(obj));
                                    }
                                } catch (Exception e)
                                {
                                }
                            }
                        }
                    }

                    ComponentName component = new ComponentName(pkg, page);
                    listener.openPage(context, component, bundle);
                }
            } catch (Exception e)
            {
            }
        }
        return false;
    }


    @Override
    @JavascriptInterface
    public void closePage()
    {
        if (null != listener)
        {
            listener.closePage(context);
        }
    }


    @JavascriptInterface
    public void gameOver()
    {
        if (null != listener)
        {
            listener.gameOver(context);
        }
    }

    private void initWebSettings()
    {
        WebSettings webSettings = this.getSettings();
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 设置出现缩放工具，是否显示缩放按钮，默认false
        webSettings.setBuiltInZoomControls(true);
        //设置webview对JavaScript的支持， 默认不支持
        webSettings.setJavaScriptEnabled(true);
        // The user agent becomes the default agent followed by "/" and the package name, so pages
        // can identify the host app.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "/" + context.getPackageName());
        setJSCallGameOBJ(this);
        // The receiver stays registered for the life of the view, and release unregisters it.
        NjordAccountReceiver.register(context, accountReceiver);
        JsCallManager.getInstance().setWebView(this);
        requestFocus();
        requestFocusFromTouch();
    }

    public ActivityWebView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // context must be set before initWebSettings, which uses it for the user agent and the
        // receiver registration.
        this.context = context;
        initWebSettings();
    }

    public ActivityWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initWebSettings();
    }

    public ActivityWebView setListener(JSCallGameListener listener)
    {
        this.listener = listener;
        return this;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * On KitKat and later, the script is evaluated and its result ignored. On older versions the
     * string goes to loadUrl, which runs script only when it starts with "javascript:".
     */
    public void runJavascript(String js)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            this.evaluateJavascript(js, new ValueCallback<String>()
            {
                @Override
                public void onReceiveValue(String s)
                {

                }
            });
        } else
        {
            loadUrl(js);
        }
    }

    @Override
    public boolean handleBack()
    {
        return super.handleBack();
    }

    /**
     * The steps run in order: detach from the parent, stop loading, remove children, unregister
     * the receiver, destroy, then reset JsCallManager. Any Throwable is swallowed and skips the
     * steps after it.
     */
    @Override
    public void release()
    {
        try
        {

            ViewGroup parent = (ViewGroup) getParent();
            if (null != parent)
            {
                parent.removeView(this);
            }
            stopLoading();
            removeAllViews();
            NjordAccountReceiver.unregister(context, accountReceiver);
            destroy();
            JsCallManager.getInstance().reset();
        } catch (Throwable e)
        {
        }
    }

    public void setJSCallGameOBJ(AccountJsBridge obj)
    {
        this.addJavascriptInterface(obj, "njordGame");
    }

    /**
     * Returns 0 for every input, empty, "AD" or anything else.
     */
    private int mapLoadType(String loadType)
    {
        if (TextUtils.isEmpty(loadType))
        {
            return 0;
        }
        if ("AD".equalsIgnoreCase(loadType))
        {
            return 0;
        }
        return 0;
    }

    // credit -> 0, goods -> 1, otherwise -1
    private int mapResultType(String resultType)
    {
        if (TextUtils.isEmpty(resultType))
        {
            return -1;
        }
        // Matching ignores case, so "CREDIT" gives 0 and "Goods" gives 1.
        if ("credit".equalsIgnoreCase(resultType))
        {
            return 0;
        }
        if ("goods".equalsIgnoreCase(resultType))
        {
            return 1;
        }

        return -1;
    }

}
