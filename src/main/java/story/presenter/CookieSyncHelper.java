/*
 * Resets the WebView cookie store to the current account's login cookies. Every call first removes
 * all cookies. If an account is stored, it then writes two cookies for each CDN host from
 * WebGlobalConfig, and finally persists the store. Before Lollipop it uses CookieSyncManager with
 * removeAllCookie and sync; on newer releases it calls removeAllCookies and flush through
 * reflection. Any exception is swallowed, leaving the store in whatever state it had reached.
 */
package story.presenter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.melberio.core.model.Account2;
import org.n.activity.WebGlobalConfig;

@SuppressWarnings("deprecation")
public class CookieSyncHelper {

    @SuppressWarnings("deprecation")
    private static void setAccountCookie(
            Context context,
            CookieManager manager,
            String domain,
            Account2 account) {
        // Both values come from AccountUtils. If either is empty, no cookie is written for this
        // host, and after the earlier clear the host has none.
        String accessToken = AccountUtils.getAccessToken(account);
        String psid = AccountUtils.getUserId(account);
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(psid)) {
            return;
        }
        try {
            // URL-encoding keeps characters such as ; or = from breaking the cookie string.
            psid = URLEncoder.encode(psid, "utf-8");
            accessToken = URLEncoder.encode(accessToken, "utf-8");
        } catch (UnsupportedEncodingException ex) {
            // Should never occur
            return;
        }

        // Example: psid "a b" and token "t=1" give psu=a+b;psf=t%3D1, which the split turns into
        // two setCookie calls for the same domain.
        String cookies = "psu=" + psid + ";" + "psf=" + accessToken;
        String[] cookieArray = cookies.split(";");
        for (String cookie : cookieArray) {
            manager.setCookie(domain, cookie);
        }
    }


    public static void syncAccountCookies(Context context) {
        try {
            boolean legacyCookieManager = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
            Account2 account = AccountStore.getAccount(context);
            if (account != null) {
                CookieManager manager = CookieManager.getInstance();
                if (legacyCookieManager) {
                    CookieSyncManager.createInstance(context);
                    manager.removeAllCookie();
                    String[] cdnDomains = WebGlobalConfig.getInstance(context).getCdnHosts();
                    for (String host : cdnDomains) {
                        setAccountCookie(context, manager, host, account);
                    }
                    CookieSyncManager.getInstance().sync();
                } else {
                    // A null ValueCallback means removal gives no completion notice.
                    CookieManager.class
                            .getMethod("removeAllCookies", ValueCallback.class)
                            .invoke(manager, new Object[] {null});
                    String[] cdnDomains = WebGlobalConfig.getInstance(context).getCdnHosts();
                    for (String host : cdnDomains) {
                        setAccountCookie(context, manager, host, account);
                    }
                    // flush writes the in-memory cookies to persistent storage, like
                    // CookieSyncManager.sync does on older releases.
                    CookieManager.class.getMethod("flush").invoke(manager);
                }
            } else {
                // With no stored account the store is only cleared and nothing is written back.
                CookieManager manager = CookieManager.getInstance();
                if (legacyCookieManager) {
                    CookieSyncManager.createInstance(context);
                    manager.removeAllCookie();
                    CookieSyncManager.getInstance().sync();
                } else {
                    CookieManager.class
                            .getMethod("removeAllCookies", ValueCallback.class)
                            .invoke(manager,new Object[] {null});
                    CookieManager.class.getMethod("flush").invoke(manager);
                }
            }
        } catch (Exception e) {
        }
    }


}
