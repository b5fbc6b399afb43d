/*
 * Helpers for account requests and H5 pages: addCommonParams fills a form with client, app,
 * package, version, locale, OS and SDK fields, buildMParam encodes device facts as Base64 JSON,
 * randomString draws alphanumeric strings, and startActivity launches an intent from any context.
 * The only shared state is one SecureRandom used by every randomString call.
 */
package story.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Base64;

import org.json.JSONObject;
import org.melberio.core.AccountSdk;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Locale;

import okhttp3.FormBody;

/**
 * Parameters that every account request and H5 page sends about the client.
 */
public final class RequestUtils {

    /**
     * 62 characters (26 lower case, 26 upper case, 10 digits); each pick is uniform through
     * nextInt(62).
     */
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private RequestUtils() {
    }

    /**
     * The given builder is filled and returned for chaining; a missing client id or app id is sent
     * as an empty string, so every key is always present in the form.
     */
    public static FormBody.Builder addCommonParams(Context context, FormBody.Builder builder) {
        String clientId = getNewClientId(context);
        builder.add("client_id", clientId == null ? "" : clientId);
        String appId = AccountSdk.getCallback() == null ? null : AccountSdk.getCallback().getAppId();
        builder.add("app_id", appId == null ? "" : appId);
        builder.add("package", context.getPackageName());
        builder.add("version_code", String.valueOf(AppContext.getVersionCode()));
        builder.add("locale", getLocale());
        builder.add("os", "android");
        builder.add("sdk_version", String.valueOf(AccountSdk.getVersion()));
        return builder;
    }

    /**
     * Length 0 gives an empty string; a negative length throws from the StringBuilder constructor.
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static String getNewClientId(Context context) {
        return AppContext.getClientId();
    }

    /**
     * For example "en_US"; a locale with no country gives "en_".
     */
    public static String getLocale() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * Whether an optional sign-in kind is built in; 3 is Facebook, which this app has not.
     */
    public static boolean isFeatureEnabled(int feature) {
        // Returns false for every feature, so no optional sign-in kind is offered.
        return false;
    }

    /**
     * The device part of the H5 client parameters, Base64 of a small JSON object.
     */
    public static String buildMParam(Context context, boolean available) {
        // With available true the JSON holds the model, brand, SDK level and "available":1,
        // Base64-encoded on one line; any failure yields an empty string.
        try {
            JSONObject m = new JSONObject();
            m.put("model", Build.MODEL);
            m.put("brand", Build.BRAND);
            m.put("sdk", Build.VERSION.SDK_INT);
            m.put("available", available ? 1 : 0);
            return Base64.encodeToString(m.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns false for a null argument or when the launch throws, for example when no activity
     * handles the intent.
     */
    public static boolean startActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        if (!(context instanceof android.app.Activity)) {
            // A context that is not an activity has no task to start into, so the flag is added to
            // the caller's intent itself.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
