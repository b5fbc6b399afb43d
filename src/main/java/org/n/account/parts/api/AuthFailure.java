/*
 * Checked exception that composeCookieWithSession throws, wrapping the underlying cause.
 */
package org.n.account.parts.api;

public class AuthFailure extends Exception {

    public AuthFailure(Throwable cause) {
        super(cause);
    }
}
