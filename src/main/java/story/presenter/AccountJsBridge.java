/*
 * Declares the methods a WebView page can call through a JavaScript interface: page navigation,
 * login state and account changes, statistics and score reporting, package checks, and ad display
 * or preloading. Each method carries the annotation that lets WebView expose it to scripts.
 */
package story.presenter;

import android.webkit.JavascriptInterface;

public interface AccountJsBridge {

    @JavascriptInterface
    String getClientParams();

    /**
     * 启动其他页面
     */
    @JavascriptInterface
    boolean startPage(String json);

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    void closePage();

    @JavascriptInterface
    void logStatistic(String json);

    /**
     * 更换新账号登录
     */
    @JavascriptInterface
    boolean login(String json);

    /**
     * 注销账号
     */
    @JavascriptInterface
    boolean logout();

    /**
     * 上报sdk积分到积分墙
     */
    @JavascriptInterface
    void playResult(String json);

    /**
     * 是否已经登录
     */
    @JavascriptInterface
    boolean isLogin();

    @JavascriptInterface
    boolean isPackageInstalled(String packageName);

    @JavascriptInterface
    boolean showAD( String json);

    @JavascriptInterface
    void preLoad( String json);
}
