package org.n.account.parts.api;

import android.content.res.Resources;

/**
 * The account SDK as the rest of the app uses it, installed by AccountSdk.init.
 */
public interface AccountPartApi {

    Account getCurrentAccount();

    boolean windowIsTranslucent();

    boolean checkLocaleAndUpdate(Resources resources);

    void registerGuest(RegisterCallback callback);

    boolean isLogined();

    String getAppId();

    String composeCookieWithSession(String session) throws AuthFailure;
}
