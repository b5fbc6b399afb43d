/*
 * Tracks one landing-page session and reports each of its steps at most once, as a Bundle sent
 * under a single event id. The expected order is click, then load, then add-fans, then
 * open-WeChat. Each log method stamps its own SystemClock.elapsedRealtime field, and the next
 * step's duration is computed from it, so a step logged out of order reports -1. Every later event
 * reuses the webUrl captured by the click event. The stay-time event just passes its caller's
 * value through. The "already reported" flags are never reset, so a fresh instance is needed for
 * each session.
 */
package org.lorvaria.ssplib.webtrack;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import java.util.List;

import liq.ddv;
import liq.dft;

import org.lorvaria.ssplib.SspAdOffer;
import org.lorvaria.ssplib.webtrack.until.OpenWeChatAppUtil;
import org.zenbeno.alexcommonproxy.a;

/**
 * 微信专题page，点击，需要跳转event的打点事件
 */
public final class SspWebEventHepler {

    /**
     * Compile-time false, so every Log.i call guarded by this flag is dead code until the value is
     * changed.
     */
    public static final boolean DEBUG = false;
    public static String TAG = "SspLibAA";

    /**
     * Stays empty until logWebClickEvents stores the URL. Events logged before that send an empty
     * web_url_s.
     */
    public String webUrl = "";
    // click(webCreateTime) -> webLoadTime -> webAddFansTime -> webOpenWechatTime
    public boolean isWebOpenWechatEvents = false; //是否已上报拉起微信事件
    /**
     * Each flag is set only after its event is dispatched, and its log method returns early once
     * the flag is true. The flags are never cleared.
     */
    public boolean isWebAddFansEvents = false; //是否已上报点击加粉事件
    public boolean isWebClickEvents = false; //是否已上报点击落地页事件
    public boolean isWebLoadStatusEvents = false; //是否已上报web_load_status事件
    public boolean isWebWechatStayTimeEvents = false; //是否已上报微信停留时长事件

    /**
     * All four timestamps come from SystemClock.elapsedRealtime, and 0 means "not recorded yet".
     * The duration getters treat 0 as missing.
     */
    public long webCreateTime; //点击落地页的时间
    public long webLoadTime; //页面加载完成的时间
    public long webAddFansTime; //点击加粉的时间
    public long webOpenWechatTime; //尝试拉起微信的时间


    /**
     * Add-fans time minus load time. For example, load at 5000 and add-fans at 8200 give 3200 ms.
     * If either value is still 0, the result is -1.
     */
    private long getWebAddFansTime() {
        return (webAddFansTime != 0 && webLoadTime != 0) ? webAddFansTime - webLoadTime : -1;
    }

    /**
     * Load time minus click time. For example, click at 1000 and load at 2500 give 1500 ms.
     * Without both values the result is -1.
     */
    private long getWebLoadStatusTime() {
        return (webCreateTime != 0 && webLoadTime != 0) ? webLoadTime - webCreateTime : -1;
    }

    /**
     * Open-WeChat time minus add-fans time. For example, 8200 and 8350 give 150 ms. Without both
     * values the result is -1.
     */
    private long getWebOpenWechatTime() {
        return (webOpenWechatTime != 0 && webAddFansTime != 0) ? webOpenWechatTime - webAddFansTime : -1;
    }

    /**
     * 获取微信版本名称，未安装时返回空串
     *
     */
    public final String getWechatVersionName(Context context) {
        // Walks the full installed-package list on each call and returns the versionName of the
        // first package whose name matches the WeChat package name.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (PackageInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(OpenWeChatAppUtil.Companion.getWECHAT_PACKGE_NAME())) {
                String wechatVersionName = packageInfo.versionName;
                if (SspWebEventHepler.DEBUG) {
                    Log.i(TAG, "getWechatVersionName : "+wechatVersionName);
                }
                return wechatVersionName;
            }
        }

        // Reached only when no installed package matches.
        return "";
    }


    /**
     * ssp 微信专题页，点击加粉，需要跳转前的动作
     * @param ad
     * @param clipData  剪贴板的值
     * @param isUseWechatWebPkgModeEnabled  为true时留存状态记为"1"
     */
    public final void logWebAddFansEvents(SspAdOffer ad, String clipData, boolean isUseWechatWebPkgModeEnabled) {
        if (ad == null) {
            return;
        }

        // Once the add-fans event is reported, later clicks are ignored, so webAddFansTime keeps
        // the first click time for the open-WeChat duration.
        if (isWebAddFansEvents) {
            return;
        }

        boolean isPkgInstalled = dft.a(ddv.getContext(), OpenWeChatAppUtil.Companion.getWECHAT_PACKGE_NAME());
        String isWxInstall = isPkgInstalled ? "1" : "0";
        String isUsageStatusEvents = isUseWechatWebPkgModeEnabled == false ? "0" : "1";
        // Stamped before getWebAddFansTime runs so that the duration ends at this click. If the
        // load event was never logged, the duration is -1.
        webAddFansTime = SystemClock.elapsedRealtime();
        Bundle bundle = new Bundle();
        bundle.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_ACTION_STRING, "web_add_fans");
        bundle.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_SESSON_STRING, ad.getUuid$ssplib_1_6_6_glide4xRelease());

        bundle.putLong(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_WEB_CLICK_TAKE_LONG, getWebAddFansTime());
        bundle.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_WEB_CLIP_DATA_STRING, clipData);
        bundle.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_WEIXIN_INSTANLL_STATUS_STRING, isWxInstall);
        bundle.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_WEIXIN_VC_STRING, getWechatVersionName(ddv.getContext()));
        // The string concatenation turns the login status into its text form, whatever type the
        // call returns.
        bundle.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_WEIXIN_LOGIN_STATUS_STRING, "" +OpenWeChatAppUtil.Companion.getWechatLoginStatus());
        bundle.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_USAGE_STATUS_STRING, isUsageStatusEvents);

        // This debug output is printed before the placement id and URL are added, so the log line
        // leaves those two keys out.
        if (SspWebEventHepler.DEBUG) {
            Log.i(TAG, "SspWebEventHepler logWebAddFansEvents -> report: " + bundle);
        }

        bundle.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_PLACEMENT_ID_STRING, ad.getAdPlacementId());
        bundle.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_WEB_URL_STRING, webUrl);

        a.a().a(SspAddFansTrackEvent.XCLN_SSP_ADD_FANS_TRACK, bundle);
        // Set only after dispatch, so if dispatch throws, a later call can report the event again.
        isWebAddFansEvents = true;
    }


    /**
     * ssp 微信专题页，落地页加载后的动作
     * @param ad
     * @param isSuccess 加载是否成功
     * @param errorCode 异常code
     */
    public final void logWebLoadStatusEvents(SspAdOffer ad, String isSuccess, String errorCode) {
        if (ad == null) {
            return;
        }

        // A second load callback, such as a reload, is ignored, so webLoadTime keeps the first
        // load time.
        if (isWebLoadStatusEvents) {
            return;
        }

        // Stamped before the duration is computed. If logWebClickEvents never ran, webCreateTime
        // is 0 and the load duration is -1.
        webLoadTime = SystemClock.elapsedRealtime();
        Bundle bundle = new Bundle();
        bundle.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_ACTION_STRING, "web_load_status");
        bundle.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_SESSON_STRING, ad.getUuid$ssplib_1_6_6_glide4xRelease());
        bundle.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_WEB_LOAD_STATUS_STRING, isSuccess);
        bundle.putLong(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_WEB_LOAD_TAKE_LONG, getWebLoadStatusTime());
        bundle.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_WEB_LOAD_ERROR_CODEL_STRING, errorCode);
        bundle.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_WEB_URL_STRING, webUrl);
        bundle.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_PLACEMENT_ID_STRING, ad.getAdPlacementId());

        if (SspWebEventHepler.DEBUG) {
            Log.i(TAG, "SspWebEventHepler logWebLoadStatusEvents -> report: " + bundle);
        }

        a.a().a(SspAddFansTrackEvent.XCLN_SSP_ADD_FANS_TRACK, bundle);
        isWebLoadStatusEvents = true;
    }


    /**
     * ssp 微信专题页，点击加粉，拉起微信的动作
     * @param ad
     * @param openWechatStatus 拉起微信的结果
     */
    public final void logWebOpenWechatEvents(SspAdOffer ad, String openWechatStatus) {
        if (ad == null) {
            return;
        }

        // Only the first launch attempt is reported, so retries are neither timed nor sent.
        if (isWebOpenWechatEvents) {
            return;
        }

        // The duration runs from the add-fans click to now, and is -1 when logWebAddFansEvents did
        // not run first.
        webOpenWechatTime = SystemClock.elapsedRealtime();
        Bundle bundle = new Bundle();
        bundle.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_ACTION_STRING, "web_open_wechat");
        bundle.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_SESSON_STRING, ad.getUuid$ssplib_1_6_6_glide4xRelease());
        bundle.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_WEB_OPEN_WEIXIN_STATUS_STRING, openWechatStatus);

        bundle.putLong(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_WEB_CLICK_TO_OPEN_WEIXIN_TAKE_LONG, getWebOpenWechatTime());

        if (SspWebEventHepler.DEBUG) {
            Log.i(TAG, "SspWebEventHepler logWebOpenWechatEvents -> report: " + bundle);
        }

        // Added after the debug log, like the other non-click events.
        bundle.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_PLACEMENT_ID_STRING, ad.getAdPlacementId());
        bundle.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_WEB_URL_STRING, webUrl);

        a.a().a(SspAddFansTrackEvent.XCLN_SSP_ADD_FANS_TRACK, bundle);
        isWebOpenWechatEvents = true;
    }


    /**
     * ssp 微信专题页，留存微信时长
     * @param ad
     * @param startTime 上报的微信停留时长值
     */
    public final void logWebRecordWechatStayTimeEvents(SspAdOffer ad, long startTime) {
        if (ad == null) {
            return;
        }

        // Only the first stay value is reported, and this event records no timestamp of its own.
        if (isWebWechatStayTimeEvents) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_ACTION_STRING, "web_wechat_stay");
        bundle.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_SESSON_STRING, ad.getUuid$ssplib_1_6_6_glide4xRelease());

        // The caller's value is sent unchanged, with no subtraction done here.
        bundle.putLong(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_STAY_WEIXIN_TAKE_LONG, startTime);

        if (SspWebEventHepler.DEBUG) {
            Log.i(TAG, "SspWebEventHepler logWebRecordWechatStayTimeEvents -> report: " + bundle);
        }

        bundle.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_PLACEMENT_ID_STRING, ad.getAdPlacementId());
        bundle.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_WEB_URL_STRING, webUrl);

        a.a().a(SspAddFansTrackEvent.XCLN_SSP_ADD_FANS_TRACK, bundle);
        isWebWechatStayTimeEvents = true;
    }


    /**
     * ssp 微信专题页，用户点击加载H5动作，click -> creatWebview
     *
     * @param ad
     * @param url
     */
    public final void logWebClickEvents(SspAdOffer ad, String url) {
        if (ad == null) {
            return;
        }

        // Only the first click starts the session. Later clicks do not move webCreateTime or
        // replace webUrl.
        if (isWebClickEvents) {
            return;
        }

        // Stamped on the elapsed-realtime clock so that the load duration can be subtracted from
        // it. The click_time_l value below uses wall-clock time instead, so the two cannot be
        // compared directly.
        webCreateTime = SystemClock.elapsedRealtime();
        Bundle bundle = new Bundle();
        bundle.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_ACTION_STRING, "web_click");
        bundle.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_SESSON_STRING, ad.getUuid$ssplib_1_6_6_glide4xRelease());
        bundle.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_TITLE_STRING, ad.getAdTitle());
        bundle.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_SUMMARY_STRING, ad.getAdDescription());
        bundle.putLong(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_CLICK_TIME_LONG, System.currentTimeMillis());
        // Stored so that the load, add-fans, open-WeChat and stay events carry the same URL.
        webUrl = url;
        bundle.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_WEB_URL_STRING, url);
        bundle.putString(SspAddFansTrackEvent.SSP_ADD_FANS_TRACK_PLACEMENT_ID_STRING, ad.getAdPlacementId());

        if (SspWebEventHepler.DEBUG) {
            Log.i(TAG, "SspWebEventHepler logWebClickEvents -> report: " + bundle);
        }

        a.a().a(SspAddFansTrackEvent.XCLN_SSP_ADD_FANS_TRACK, bundle);
        isWebClickEvents = true;
    }

}
