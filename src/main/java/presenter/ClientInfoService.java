/*
 * Builds the client parameter for H5 pages. getInfo gathers the caller's ids with the package
 * name, version code, device model and SDK level into one JSON object, then Base64-encodes its
 * UTF-8 text. One shared instance serves all callers and holds no state.
 */
package presenter;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The "p" client parameter of H5 pages: app and device facts, Base64 of a JSON object.
 */
public final class ClientInfoService {

    private static final ClientInfoService INSTANCE = new ClientInfoService();

    private ClientInfoService() {
    }

    public static ClientInfoService getInstance() {
        return INSTANCE;
    }

    public String getInfo(Context context, String clientId, String userId, String extra) {
        try {
            JSONObject info = new JSONObject();
            // JSONObject.put with a null value removes that name, so a null clientId, userId or
            // extra is left out of the object.
            info.put("clientId", clientId);
            info.put("userId", userId);
            info.put("extra", extra);
            info.put("package", context.getPackageName());
            // Looking up the app's own package info can throw NameNotFoundException, and the catch
            // below turns that into "".
            info.put("versionCode", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            info.put("model", Build.MODEL);
            info.put("sdk", Build.VERSION.SDK_INT);
            // NO_WRAP keeps the encoded value on one line, with no line breaks inside it.
            return Base64.encodeToString(info.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure yields an empty string, never null and never a partly built value.
            return "";
        }
    }
}
