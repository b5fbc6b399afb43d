/*
 * Response hook that parses the cookies in each response's headers and, when parsing gives a map,
 * replaces the session extras with it. A null map leaves the earlier extras in place. Requests are
 * left alone, and both hooks return null.
 */
package story.presenter;

import android.content.Context;

import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class CookieSaver implements ExchangeHook {

    Context context;

    public CookieSaver(Context context) {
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
        // Unlike CookieResponseHandler, no server key is passed to the parser.
        Map<String, String> map = CookieUtils.parseCookies(resp.headers());
        if (map != null) {
            LoginSession.getInstance().setExtras(map);
        }
        return null;
    }

    public Request processRequest(Request request) {
        return null;
    }
}
