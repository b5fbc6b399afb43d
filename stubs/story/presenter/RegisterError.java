/*
 * Stand-in for the push SDK's registration error (not served).
 */
package story.presenter;

public class RegisterError extends Exception {
    public RegisterError(String message) {
        super(message);
    }
}
