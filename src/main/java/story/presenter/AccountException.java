/*
 * Checked exception that carries only a text message, passed to its superclass.
 */
package story.presenter;

public class AccountException extends Exception {

    public AccountException(String message) {
        super(message);
    }
}
