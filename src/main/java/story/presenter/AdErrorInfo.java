package story.presenter;

/**
 * A failed ad request: the core's code and message, and, when a network reported the failure,
 * that network's own code and message.
 */
public class AdErrorInfo {
    public final String code;
    public final String message;
    public final String networkCode;
    public final String networkMessage;
    /** the same values under the names some adapters use: errorCode, errorMessage, and detail for the network's message */
    public final String errorCode;
    public final String errorMessage;
    public final String detail;

    public AdErrorInfo(String code, String message) {
        this(code, message, null, null);
    }

    public AdErrorInfo(String code, String message, String networkCode, String networkMessage) {
        this.code = code;
        this.message = message;
        this.networkCode = networkCode;
        this.networkMessage = networkMessage;
        this.errorCode = code;
        this.errorMessage = message;
        this.detail = networkMessage;
    }

    @Override
    public String toString() {
        return "AdErrorInfo{" + code + ", " + message + (networkCode == null ? "" : ", " + networkCode + ", " + networkMessage) + "}";
    }
}
