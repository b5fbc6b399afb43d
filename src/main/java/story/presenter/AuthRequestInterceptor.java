/*
 * Signs an outgoing OkHttp request for the account given at construction, adding a Cookie built
 * from that account's sid, identity and random, plus a User-Agent header. A null account yields
 * null rather than a request. A body whose cookie comes out empty also yields null. With no body
 * the cookie is psu plus the sid; with a body, its text in the declared charset goes to
 * CookieUtils.buildCookie. If any of the three account values is empty, only User-Agent is added.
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

public class AuthRequestInterceptor extends RequestInterceptor {

    Context context;
    Account2 account;

    @Override
    public Object interceptWithRequest(Object request) throws Exception {
        return addAuthHeaders((Request) request);
    }

    public AuthRequestInterceptor(Context context, Account2 account) {
        this.context = context.getApplicationContext();
        this.account = account;
    }

    @Override
    public String rewriteUrl(String url) {
        return null;
    }

    @Override
    public Request addAuthHeaders(Request request) {
        Request.Builder newBuilder = request.newBuilder();

        // Unlike a missing sid, a null account gives no request at all, not even one carrying
        // User-Agent.
        if (account == null) {
            return null;
        }
        String sid = account.sid;
        String identity = account.identity;
        String random = account.random;
        // Example: an account with a sid and identity but an empty random passes through without a
        // cookie.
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
            // An exception in the block above leaves cookie null, so the request is dropped here
            // as well.
            if (TextUtils.isEmpty(cookie)) {
                return null;
            }
            newBuilder.header("Cookie", cookie);
        }
        newBuilder.header("User-Agent", UserAgentUtils.getUserAgent());
        return newBuilder.build();
    }

}
