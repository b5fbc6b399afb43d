/*
 * Holds the event id and the bundle key names that SspWebEventHepler uses to report the steps of a
 * WeChat add-fans landing page. Every event is sent under the single id XCLN_SSP_ADD_FANS_TRACK,
 * and the action_s value tells the steps apart. The class holds only constants.
 */
package org.lorvaria.ssplib.webtrack;

public final class SspAddFansTrackEvent {
    /** *微信活动页加粉跳转跟踪**/
    public static final int XCLN_SSP_ADD_FANS_TRACK = 84018037;

    /**
     * Key suffixes follow the value type: keys ending in "_s" are filled with putString and keys
     * ending in "_l" with putLong, as SspWebEventHepler does.
     */
    public static final String SSP_ADD_FANS_TRACK_ACTION_STRING = "action_s";  //string  //事件动作
    public static final String SSP_ADD_FANS_TRACK_SESSON_STRING = "sesson_id_s";  //string   //会话id

    public static final String SSP_ADD_FANS_TRACK_PLACEMENT_ID_STRING = "ad_placement_id_s"; //  string   //广告位ID
    public static final String SSP_ADD_FANS_TRACK_TITLE_STRING = "ad_title_s"; //  string   //广告标题
    public static final String SSP_ADD_FANS_TRACK_SUMMARY_STRING = "ad_description_s"; // string   //广告描述

    /**
     * This one value is wall-clock milliseconds from System.currentTimeMillis. The other "_l"
     * durations are differences of SystemClock.elapsedRealtime values.
     */
    public static final String SSP_ADD_FANS_TRACK_CLICK_TIME_LONG = "click_time_l";  //long  //点击当前广告的时间戳(Long型)
    public static final String SSP_ADD_FANS_TRACK_WEB_URL_STRING = "web_url_s"; //  string  //当前加载URL
    public static final String SSP_ADD_FANS_TRACK_WEB_LOAD_STATUS_STRING = "web_load_status_s"; //  string  // webview 是否加载成功
    public static final String SSP_ADD_FANS_TRACK_WEB_LOAD_ERROR_CODEL_STRING = "web_error_code_s"; //  string  // 加载异常code

    /**
     * The helper sends -1 here when the click or the load time was never recorded.
     */
    public static final String SSP_ADD_FANS_TRACK_WEB_LOAD_TAKE_LONG = "web_load_take_l"; //  long    // 落地页加载时长
    public static final String SSP_ADD_FANS_TRACK_WEB_CLICK_TAKE_LONG = "web_click_take_l"; //  long    // 落地页加载完成到点击"加粉"按钮的时长
    public static final String SSP_ADD_FANS_TRACK_WEB_OPEN_WEIXIN_STATUS_STRING = "web_open_weixin_status_s"; //  string    // webview拉起微信的状态

    /**
     * This is also -1 when the add-fans click was never logged before the WeChat launch attempt.
     */
    public static final String SSP_ADD_FANS_TRACK_WEB_CLICK_TO_OPEN_WEIXIN_TAKE_LONG = "web_click_to_weixin_take_l"; //  long    //点击"加粉"按钮到尝试唤起微信的时长
    public static final String SSP_ADD_FANS_TRACK_WEB_CLIP_DATA_STRING = "web_clip_data_s"; //  string    //剪切板数据
    public static final String SSP_ADD_FANS_TRACK_WEIXIN_INSTANLL_STATUS_STRING = "weixin_install_status_s"; //  string    //微信是否安装
    public static final String SSP_ADD_FANS_TRACK_WEIXIN_VC_STRING = "weixin_vc_s"; //  string    //微信版本号
    public static final String SSP_ADD_FANS_TRACK_WEIXIN_LOGIN_STATUS_STRING = "weixin_login_status_s"; //  string    //微信登录状态
    public static final String SSP_ADD_FANS_TRACK_USAGE_STATUS_STRING = "usage_status_s"; //  string    //留存状态
    public static final String SSP_ADD_FANS_TRACK_STAY_WEIXIN_TAKE_LONG = "web_stay_weixin_take_l"; //  long    //微信停留时长
}
