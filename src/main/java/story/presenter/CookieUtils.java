package story.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import org.melberio.core.model.Account2;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Headers;

/**
 * Session cookies of the account server: psu carries the session id, and a signature cookie
 * made with HMAC-SHA256 over the request data lets the server check that the sender holds the
 * session's key.
 */
public final class CookieUtils {

    private CookieUtils() {
    }

    /**
     * The Set-Cookie values of an answer, by name; null when it sets none.
     */
    public static Map<String, String> parseCookies(Headers headers) {
        List<String> values = headers.values("Set-Cookie");
        if (values.isEmpty()) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (String value : values) {
            String pair = value.split(";", 2)[0];
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return map.isEmpty() ? null : map;
    }

    /**
     * The cookies of a login answer. They come in plain text; key is the session key that the
     * same answer carried, which LoginSession keeps.
     */
    public static Map<String, String> parseCookies(Headers headers, String key) {
        return parseCookies(headers);
    }

    /**
     * Cookie for an account request: the session id and a signature of body made with identity
     * and random.
     */
    public static String buildCookie(Context context, String identity, String sid, String random,
                                     String body, boolean withSession) {
        if (TextUtils.isEmpty(identity) || TextUtils.isEmpty(random)) {
            return null;
        }
        try {
            String signature = hmac(identity + random, (body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
            return withSession ? "psu=" + sid + "; pss=" + signature : "pss=" + signature;
        } catch (SignException e) {
            return null;
        }
    }

    /**
     * The signed session cookie of an app request: tid names the session, token is its id, and
     * the signature covers data with key.
     */
    public static String sign(Context context, String key, String tid, String token, byte[] data) throws SignException {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(token)) {
            throw new SignException("no session key");
        }
        return "psu=" + tid + "; pst=" + token + "; pss=" + hmac(key, data);
    }

    public static String composeCookie(Context context, Account2 account, String session) throws AccountException {
        if (!AccountUtils.isValidAccount(account)) {
            throw new AccountException("no account");
        }
        try {
            return sign(context, AccountUtils.getKey(account), AccountUtils.getPSU(account),
                    AccountUtils.getSid(account), (session == null ? "" : session).getBytes(StandardCharsets.UTF_8));
        } catch (SignException e) {
            throw new AccountException(e.getMessage());
        }
    }

    private static String hmac(String key, byte[] data) throws SignException {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(data), Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
        } catch (Exception e) {
            throw new SignException("sign failed", e);
        }
    }
}
