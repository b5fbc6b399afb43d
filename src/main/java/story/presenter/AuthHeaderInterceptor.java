/*
 * Adds a Cookie and a User-Agent header to an outgoing OkHttp request, using the sid, identity and
 * random of the account field or, when that is null, of the stored account. A request without a
 * body gets the cookie psu plus the sid. A request with a body has its text read in the declared
 * charset and passed to CookieUtils.buildCookie. When all three values are present but no cookie
 * comes out, null is returned instead of a request; when any value is missing, only User-Agent is
 * set.
 */
package story.presenter;

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import org.melberio.core.model.Account2;

public class AuthHeaderInterceptor extends RequestInterceptor {

    Context context;
    /**
     * While null, addAuthHeaders reads the stored account on every call.
     */
    Account2 account;

    @Override
    public String rewriteUrl(String url) {
        return null;
    }

    public AuthHeaderInterceptor(Context context) {
        // Keeps the application context, so the interceptor does not hold on to the context it was
        // given.
        this.context = context.getApplicationContext();
    }

    @Override
    public Object interceptWithRequest(Object request) throws Exception {
        return addAuthHeaders((Request) request);
    }

    @Override
    public Request addAuthHeaders(Request request) {
        Request.Builder newBuilder = request.newBuilder();
        Account2 acc = account;
        if (acc == null) {
            acc = AccountStore.getAccount(context);
        }
        String sid = AccountUtils.getSid(acc);
        String identity = AccountUtils.getIdentity(acc);
        String random = AccountUtils.getRandom(acc);
        // All three must be non-empty; otherwise the cookie is skipped and the request goes on
        // with User-Agent only.
        if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(identity) && !TextUtils.isEmpty(random)) {
            RequestBody body = request.body();
            String cookie = null;
            if (body == null) {
                cookie = "psu=" + sid;
            } else {
                try {
                    // The body is copied into a separate buffer to be read as text for the cookie.
                    Buffer buffer = new Buffer();
                    body.writeTo(buffer);
                    Charset charset = Charset.forName("UTF-8");
                    MediaType contentType = body.contentType();
                    if (contentType != null) {
                        // A charset in the content type replaces the UTF-8 default.
                        charset = contentType.charset(charset);
                    }
                    String bodyStr = buffer.readString(charset);
                    cookie = CookieUtils.buildCookie(context, identity, sid, random, bodyStr, true);
                } catch (Exception e) {
                }
            }
            // Reached when buildCookie gives nothing or an exception was swallowed above; callers
            // must handle a null request.
            if (TextUtils.isEmpty(cookie)) {
                return null;
            }
            newBuilder.header("Cookie", cookie);
        }
        newBuilder.header("User-Agent", UserAgentUtils.getUserAgent());
        return newBuilder.build();
    }
}
