package story.presenter;

import okhttp3.Request;

/**
 * An exchange hook that only touches the outgoing request: rewriteUrl may move it, addAuthHeaders
 * signs it.
 */
public abstract class RequestInterceptor implements ExchangeHook<Object, Object> {

    public abstract String rewriteUrl(String url);

    public abstract Object interceptWithRequest(Object request) throws Exception;

    public abstract Request addAuthHeaders(Request request);

    @Override
    public Object onRequest(Object request) throws Exception {
        Request req = (Request) request;
        String url = rewriteUrl(req.url().toString());
        if (url != null) {
            req = req.newBuilder().url(url).build();
        }
        return interceptWithRequest(req);
    }

    @Override
    public Object onResponse(Object response) throws Exception {
        return null;
    }
}
