/*
 * Lists the kinds of ad failure, each with a numeric code from 1000 to 1007 and a message; only
 * the code has a getter.
 */
package trade.hulk2;

public enum AdErrorCode {
    /**
     * 加载广告失败
     */
    FAILED_TO_LOAD_AD(1000, "加载广告失败"),

    /**
     * 解析三方广告位ID为Long类型失败
     */
    FAILED_TO_PARSE_THIRD_PARTY_AD_POS_ID_TO_LONG(1001, "三方广告ID无法转换为Long类型"),

    /**
     * 获取`KsLoadManager`失败
     */
    FAILED_TO_GET_KWAD_LOAD_MANAGER(1002, "`KsLoadManager`获取失败"),

    /**
     * 没有可用的广告
     */
    NO_AD_AVAILABLE(1003, "没有可用的广告"),

    /**
     * 渲染广告失败
     */
    FAILED_TO_RENDER_AD(1004, "渲染广告失败"),

    /**
     * 广告请求超时
     */
    TIMEOUT(1005, "广告请求超时"),

    /**
     * 广告源初始化失败
     */
    FAILED_TO_INITIALIZING(1006, "广告源初始化失败"),

    /**
     * Not support ADN
     */
    ADN_NOT_SUPPORT(1007, "不支持的ADN"),


    /**
     * This lone semicolon ends the constant list so that the fields and constructor can follow;
     * new constants go above it with a code not yet used.
     */
    ;

    private final int code;
    private final String message;


    AdErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public final int getCode() {
        return code;
    }
}
