/*
 * Gives each failure a fixed string code and text; the codes are distinct and rise in declaration
 * order, from "1000" through "4099". Callers pass or compare the strings, so match a code with
 * equals, not by its number or by the constant's ordinal.
 */
package story.presenter;

/**
 * Error codes of the mediation core. Each code carries a numeric string and a message; the second
 * pair of fields (errorCode, errorMessage) holds the same values under the names some adapters use.
 */
public enum AdErrorCode {
    /**
     * Ordinals follow this order and have no link to the code strings; adding a constant in the
     * middle shifts every later ordinal but no code.
     */
    ERROR_AM_SYSTEMEXCEPTION("1000", "am system exception"),
    ERROR_AM_CALLSERVICEEXCEPTION("1101", "am call service exception"),
    ERROR_AM_SIGN_VALID_ERROR("1102", "am sign valid error"),
    ERROR_AM_PARAMATERSISNULL("2000", "am parameters is null"),
    ERROR_AM_RESULTSETISNULL("2001", "am result set is null"),
    ERROR_AM_PARAMPARSEEXCEPTION("2002", "am param parse exception"),
    ERROR_AM_POSITION_NOT_EXISTS("3001", "position not exists"),
    ERROR_AM_APP_NOT_EXISTS("3002", "app not exists"),
    ERROR_AM_ADSOURCE_NOT_EXISTS("3003", "ad source not exists"),
    ERROR_AM_POSITION_STRATEGY_NOT_EXISTS("3004", "position strategy not exists"),
    ERROR_AM_POSITION_STRATEGY_NOT_HAS_DETAIL("3005", "position strategy has no detail"),
    ERROR_AM_POSITION_IS_CLOSE("3006", "position is closed"),
    ERROR_AM_POSITION_STRATEGY_DETAIL_NOT_EXISTS("3007", "position strategy detail not exists"),
    ERROR_POSITION_IS_PAUSE("3008", "position is paused"),
    UPDATE_STRATEGY_FAIL("3200", "update strategy fail"),
    NETWORK_NO_FILL("3202", "network no fill"),
    ERROR_HTTP_ERROR("3209", "http error"),
    ERROR_NETWORK("3210", "network error"),
    ERROR_ZEUS_FAILED("3211", "request failed"),
    NETWORK_TIMEOUT("4001", "network timeout"),
    AD_SDK_NOT_INIT("4002", "ad sdk not init"),
    PLACEMENTID_EMPTY("4003", "placement id empty"),
    ACTIVITY_EMPTY("4004", "activity empty"),
    ADSIZE_EMPTY("4005", "ad size empty"),
    AD_LOAD_FAIL("4006", "ad load fail"),
    LOAD_AD_FAILED("4007", "load ad failed"),
    NATIVE_ADAPTER_NOT_FOUND("4008", "native adapter not found"),
    SENSITIVE_DEVICE_INTERCEPTION("4009", "sensitive device interception"),
    CONNECTION_ERROR("4010", "connection error"),
    PL_1("4011", "pangle error"),
    /**
     * The digits in a constant's name are not its code: KW_4004 carries "4012", so read the code
     * field instead of parsing the name.
     */
    KW_4004("4012", "kwad error 40004"),
    KW_50001("4013", "kwad error 50001"),
    UNSPECIFIED("4099", "unspecified");

    public final String code;
    public final String message;
    public final String errorCode;
    public final String errorMessage;

    /**
     * Both pairs get the same references here, so code == errorCode and message == errorMessage
     * hold for every constant.
     */
    AdErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
        this.errorCode = code;
        this.errorMessage = message;
    }
}
