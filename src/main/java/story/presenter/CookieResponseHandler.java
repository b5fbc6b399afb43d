/*
 * Response hook that reads a login response body and takes data.key as the server key, using the
 * device key when that field is empty. It stores the key in LoginSession. It then parses the
 * cookies in the response headers with that key and stores the resulting map as the session
 * extras, which the account parsers read afterwards. IO and JSON failures are swallowed, so the
 * session keeps whatever was set before the failing step. Both hooks return null.
 */
package story.presenter;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

public class CookieResponseHandler implements ExchangeHook {

    Context context;

    public CookieResponseHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Object onRequest(Object request) throws Exception {
        return processRequest((Request) request);
    }

    @Override
    public Object onResponse(Object response) throws Exception {
        return processResponse((Response) response);
    }

    public Response processResponse(Response resp) {
        // The body is read from its source rather than as a string, so the text can be taken from
        // a clone of the buffered bytes.
        BufferedSource source = resp.body().source();
        Buffer dcopy = null;
        try {
            // Peek the body without consuming it for later readers
            source.request(Long.MAX_VALUE);
            dcopy = source.buffer();
            Charset charset = resp.body().contentType() != null
                    ? resp.body().contentType().charset(Charset.forName("UTF-8"))
                    : Charset.forName("UTF-8");
            // Reading a clone leaves the bytes in the source's own buffer untouched by this read.
            String jsonString = dcopy.clone().readString(charset);
            // A body without a data object throws JSONException, which skips storing the key and
            // the cookies.
            JSONObject data = new JSONObject(jsonString).getJSONObject("data");
            // optString gives an empty string for a missing key, which triggers the device-key
            // fallback.
            String serverCer = data.optString("key");
            if (TextUtils.isEmpty(serverCer)) {
                serverCer = AccountUtils.getDeviceKey(context);
                LoginSession.getInstance().setServerCer(serverCer);
            } else {
                LoginSession.getInstance().setServerCer(serverCer);
            }
            // Parsed with the key chosen above, so headers from the same response are read with
            // that key.
            Map<String, String> map = CookieUtils.parseCookies(resp.headers(), serverCer);
            if (map != null) {
                LoginSession.getInstance().setExtras(map);
            }
        } catch (IOException e) {
        } catch (JSONException e) {
        } finally {
            if (dcopy != null)
                dcopy.close();
        }
        // Null whether parsing worked or failed.
        return null;
    }

    public Request processRequest(Request request) {
        return null;
    }
}
