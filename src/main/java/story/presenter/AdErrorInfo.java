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

    public AdErrorInfo(String code, String message) {
        this(code, message, null, null);
    }

    public AdErrorInfo(String code, String message, String networkCode, String networkMessage) {
        this.code = code;
        this.message = message;
        this.networkCode = networkCode;
        this.networkMessage = networkMessage;
    }

    @Override
    public String toString() {
        return "AdErrorInfo{" + code + ", " + message + (networkCode == null ? "" : ", " + networkCode + ", " + networkMessage) + "}";
    }
}
