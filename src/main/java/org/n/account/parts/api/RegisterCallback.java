/*
 * Steps of a guest registration started through registerGuest, ending in success with an Account
 * or failure with a code.
 */
package org.n.account.parts.api;

public interface RegisterCallback {

    void onPrePrepare(int type);

    void onPrepareFinish();

    void onPreLogin(int type);

    void onLoginSuccess(Account account);

    void onLoginFailed(int code, String msg);
}
