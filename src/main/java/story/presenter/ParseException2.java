package story.presenter;

/**
 * A server answer that could not be turned into a result, with the server's error code.
 */
public class ParseException2 extends Exception {

    private final int code;

    public ParseException2(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
