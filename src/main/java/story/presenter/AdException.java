/*
 * Carries an advertising error as a string code plus message and maps that code onto an
 * AdErrorCode. toAdError switches over the code strings it knows and falls back to
 * UPDATE_STRATEGY_FAIL for any code it does not list. toString renders both fields after a static
 * prefix.
 */
package story.presenter;

/**
 * Exception of the advertising module. Records the error code and error message.
 */
public class AdException extends Throwable {
    /** Prefix of {@link #toString()} */
    private static String prefix = "";
    /** Specific exception code */
    public String code;
    /** Specific exception information */
    public String message;

    /**
     * @param code error code
     */
    public AdException(String code) {
        // The one-argument form stores an empty message rather than null, so toString prints an
        // empty message field.
        this(code, "");
    }

    /**
     * @param code    error code
     * @param message message
     */
    public AdException(String code, String message) {
        // These fields are separate from Throwable's own detail message. No message is passed to
        // the superclass, so getMessage() stays null.
        this.code = code;
        this.message = message;
    }


    /**
     * For example, "3202" yields NETWORK_NO_FILL and "9999" falls through to UPDATE_STRATEGY_FAIL.
     * A null code makes the string switch throw NullPointerException.
     */
    public AdErrorCode toAdError() {
        AdErrorCode result = AdErrorCode.UPDATE_STRATEGY_FAIL;
        switch (code) {
            case "1000": {
                result = AdErrorCode.ERROR_AM_SYSTEMEXCEPTION;
                break;
            }
            case "1101": {
                result = AdErrorCode.ERROR_AM_CALLSERVICEEXCEPTION;
                break;
            }
            case "1102": {
                result = AdErrorCode.ERROR_AM_SIGN_VALID_ERROR;
                break;
            }
            case "2000": {
                result = AdErrorCode.ERROR_AM_PARAMATERSISNULL;
                break;
            }
            case "2001": {
                result = AdErrorCode.ERROR_AM_RESULTSETISNULL;
                break;
            }
            case "2002": {
                result = AdErrorCode.ERROR_AM_PARAMPARSEEXCEPTION;
                break;
            }
            case "3001": {
                result = AdErrorCode.ERROR_AM_POSITION_NOT_EXISTS;
                break;
            }
            case "3002": {
                result = AdErrorCode.ERROR_AM_APP_NOT_EXISTS;
                break;
            }
            case "3003": {
                result = AdErrorCode.ERROR_AM_ADSOURCE_NOT_EXISTS;
                break;
            }
            case "3004": {
                result = AdErrorCode.ERROR_AM_POSITION_STRATEGY_NOT_EXISTS;
                break;
            }
            case "3005": {
                result = AdErrorCode.ERROR_AM_POSITION_STRATEGY_NOT_HAS_DETAIL;
                break;
            }
            case "3006": {
                result = AdErrorCode.ERROR_AM_POSITION_IS_CLOSE;
                break;
            }
            case "3007": {
                result = AdErrorCode.ERROR_AM_POSITION_STRATEGY_DETAIL_NOT_EXISTS;
                break;
            }
            case "3008": {
                result = AdErrorCode.ERROR_POSITION_IS_PAUSE;
                break;
            }
            case "3209": {
                result = AdErrorCode.ERROR_HTTP_ERROR;
                break;
            }
            case "3210": {
                result = AdErrorCode.ERROR_NETWORK;
                break;
            }
            case "3202": {
                result = AdErrorCode.NETWORK_NO_FILL;
                break;
            }
            // "3203" shares ERROR_AM_PARAMPARSEEXCEPTION with "2002", so this mapping cannot be
            // reversed to a unique code.
            case "3203": {
                result = AdErrorCode.ERROR_AM_PARAMPARSEEXCEPTION;
                break;
            }
            case "3211": {
                result = AdErrorCode.ERROR_ZEUS_FAILED;
                break;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        // prefix starts empty and nothing shown changes it, so code "3202" with an empty message
        // renders as " [code = 3202], [message = ]".
        return prefix + " [code = " + code + "], [message = " + message + "]";
    }
}
