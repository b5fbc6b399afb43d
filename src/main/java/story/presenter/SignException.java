package story.presenter;

/**
 * Thrown when a session cookie cannot be signed.
 */
public class SignException extends Exception {

    public SignException(String message) {
        super(message);
    }

    public SignException(String message, Throwable cause) {
        super(message, cause);
    }
}
