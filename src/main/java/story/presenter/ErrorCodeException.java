/*
 * Checked exception that pairs a message with an integer error code.
 */
package story.presenter;

public class ErrorCodeException extends Exception {

    int errorCode;

    public ErrorCodeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
