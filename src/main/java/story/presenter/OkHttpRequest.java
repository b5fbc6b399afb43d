/*
 * Sends an HTTP request with OkHttp and delivers the outcome to a ResultCallback3 on the main
 * thread. createBuilder stores a fresh RequestBuilder as the current request, so it must be called
 * and filled in before execute, and a later createBuilder replaces what the interceptor and
 * callbacks read. The client's interceptor runs the builder's ExchangeHooks around the network
 * call and tries again after a socket timeout. execute checks connectivity, enqueues the call,
 * reports start, error or success, and finish, logs the outcome through AccountSdk's logger, and
 * caches the Call by URL path.
 */
package story.presenter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.obvabex.common.net.NetworkUtils;
import org.melberio.core.AccountSdk;

/**
 * <pre>
 * OkHttp 实现接口请求
 * </pre>
 */
public class OkHttpRequest extends AbstractRequest<RequestBody> {

    /**
     * Built once in the constructor; its interceptor reads this instance's current request field.
     */
    OkHttpClient client;
    RequestBuilderBase<RequestBody> request;
    /**
     * Created from the main looper on first need and reused for every posted callback.
     */
    Handler handler;
    /**
     * Fallback charset when the response Content-Type names none.
     */
    final Charset charset = Charset.forName("UTF-8");
    /**
     * Counts timeout retries across exchanges; only a received response resets it to 0.
     */
    AtomicInteger retryCount = new AtomicInteger(0);
    Context context;

    public OkHttpRequest(Context context) {
        this.context = context.getApplicationContext();
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .dns(new SystemDnsResolver())
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request chainRequest = chain.request();
                        // With no current request or no hooks, the chain just proceeds. The
                        // request read here is whatever createBuilder stored last, taken when the
                        // call runs rather than when it was enqueued.
                        if (null == request || request.hooks == null) {
                            return chain.proceed(chainRequest);
                        }
                        List<ExchangeHook> hooks = request.hooks;
                        try {
                            // Each hook may replace the request, and a null return keeps the
                            // previous one, so hooks compose in the order they were added.
                            for (ExchangeHook hook : hooks) {
                                Request hooked = (Request) hook.onRequest(chainRequest);
                                if (hooked != null) {
                                    chainRequest = hooked;
                                }
                            }
                            Response response = chain.proceed(chainRequest);
                            // Response hooks are called for their side effects and their return
                            // values are ignored. The list is then cleared, so hooks apply to one
                            // exchange only.
                            for (ExchangeHook hook : OkHttpRequest.this.request.hooks) {
                                hook.onResponse(response);
                            }
                            OkHttpRequest.this.request.hooks.clear();
                            return response;
                        } catch (SocketTimeoutException e) {
                            // Trace with retryCount 0: a first timeout enters the loop once
                            // (getAndAdd returns 0). A second timeout leaves it (getAndAdd returns
                            // 1), and the proceed after the loop makes a third attempt without
                            // hooks. If an earlier exchange left the count at 1 or more, the loop
                            // is skipped.
                            while (retryCount.getAndAdd(1) < 1) {
                                try {
                                    Response response = chain.proceed(chainRequest);
                                    for (ExchangeHook hook : OkHttpRequest.this.request.hooks) {
                                        hook.onResponse(response);
                                    }
                                    OkHttpRequest.this.request.hooks.clear();
                                    return response;
                                } catch (SocketTimeoutException e1) {
                                    // timed out again, retry while attempts are left
                                } catch (Exception e1) {
                                    return chain.proceed(chainRequest);
                                }
                            }
                            return chain.proceed(chainRequest);
                        } catch (Exception throwable) {
                            return chain.proceed(chainRequest);
                        }
                    }
                });
        client = builder.build();
    }

    /**
     * Replaces the current request; execute and the interceptor always use the most recently
     * created builder.
     */
    @Override
    public HttpRequestBuilder<RequestBody> createBuilder() {
        request = new RequestBuilder(this);
        return request;
    }

    /**
     * Maps a URL path to the last Call enqueued for it. Weak references let finished calls be
     * collected, and a later call with the same path overwrites the entry.
     */
    static HashMap<String, WeakReference<Call>> callCache;

    /**
     * Double-checked lazy creation under the class lock.
     */
    private static void initCallCache() {
        if (null == callCache) {
            synchronized (OkHttpRequest.class) {
                if (null == callCache) {
                    callCache = new HashMap<>();
                }
            }
        }
    }

    @Override
    public void execute() {
        // When offline, the callbacks run on the calling thread. Hooks get onResponse(null) with
        // their exceptions ignored, the list is cleared, and the callback gets onError(-4114) and
        // onFinish without onStart.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ResultCallback3<String> callback = request.callback;
            // Every outcome is logged with the same event id; only result_code_s differs: the
            // offline text, the IOException message, or success.
            if (AccountSdk.getLogger() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("url_s", request.url);
                bundle.putString("result_code_s", "No network connection");
                AccountSdk.getLogger().log(67244149, bundle);
            }
            if (OkHttpRequest.this.request.hooks != null) {
                for (ExchangeHook hook : OkHttpRequest.this.request.hooks) {
                    try {
                        hook.onResponse(null);
                    } catch (Exception ignore) {
                    }
                }
                OkHttpRequest.this.request.hooks.clear();
            }
            if (null != callback) {
                callback.onError(-4114, "No network connection");
                callback.onFinish();
            }
            return;
        }
        Request.Builder builder = new Request.Builder().url(request.url);
        // Method 34 selects GET and 17 selects POST with the builder's body; any other value keeps
        // Request.Builder's default, GET.
        switch (request.method) {
            case 34:
                builder.get();
                break;
            case 17:
                builder.post(request.body);
                break;
        }
        // Called on the caller's thread before enqueue, so onStart precedes any onError or
        // onSuccess.
        if (request.callback != null) {
            request.callback.onStart();
        }
        final Call call = client.newCall(builder.build());
        call.enqueue(new Callback() {
            // Written in onResponse on the OkHttp thread and read later by the posted Runnable.
            String responseText = null;

            @Override
            public void onFailure(Call call, final IOException e) {
                // Runs the callback directly when already on the main thread; otherwise it posts
                // through the handler.
                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    if (request.callback != null) {
                        request.callback.onError(-4113, e.getMessage());
                        request.callback.onFinish();
                    }
                } else {
                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (request.callback != null) {
                                request.callback.onError(-4113, e.getMessage());
                                request.callback.onFinish();
                            }
                        }
                    });
                }
                if (AccountSdk.getLogger() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url_s", request.url);
                    bundle.putString("result_code_s", e.getMessage());
                    AccountSdk.getLogger().log(67244149, bundle);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any received response resets the retry counter, whatever its status code.
                retryCount.set(0);
                ResponseBody body = response.body();
                Charset charset = OkHttpRequest.this.charset;
                // The charset comes from Content-Type when present; if that names none or
                // resolving it throws, UTF-8 stays.
                MediaType type = body.contentType();
                if (null != type) {
                    try {
                        charset = type.charset(OkHttpRequest.this.charset);
                    } catch (Exception ignore) {
                    }
                }
                try {
                    // The body is read, which also closes it, before the status check. For
                    // example, a 404 throws IOException("HTTP 404"), which becomes onError(-4113,
                    // "HTTP 404").
                    responseText = new String(body.bytes(), charset.name());
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                } catch (Exception e) {
                    // This failure path always posts, even from the main thread, and returns
                    // before the logging below, so it logs nothing.
                    final String message = e.getMessage();
                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (request.callback != null) {
                                request.callback.onError(-4113, message);
                                request.callback.onFinish();
                            }
                        }
                    });
                    return;
                }
                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    if (request.callback != null) {
                        try {
                            // Without a parser the raw text goes to onSuccess. With one, parse
                            // runs with cache false, and a ParseException2 becomes onError with
                            // its own code. onFinish follows either way.
                            if (request.parser == null) {
                                request.callback.onSuccess(responseText);
                            } else {
                                request.callback.onSuccess(request.parser.parse(false, responseText));
                            }
                        } catch (ParseException2 parseException) {
                            request.callback.onError(parseException.getCode(), parseException.getMessage());
                        }
                        request.callback.onFinish();
                    }
                } else {
                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (request.callback != null) {
                                try {
                                    if (request.parser == null) {
                                        request.callback.onSuccess(responseText);
                                    } else {
                                        request.callback.onSuccess(request.parser.parse(false, responseText));
                                    }
                                } catch (ParseException2 parseException) {
                                    request.callback.onError(parseException.getCode(), parseException.getMessage());
                                }
                                request.callback.onFinish();
                            }
                        }
                    });
                }
                // Logged as success once the body is read and the status is 2xx, even if parsing
                // later fails.
                if (AccountSdk.getLogger() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url_s", request.url);
                    bundle.putString("result_code_s", "success");
                    AccountSdk.getLogger().log(67244149, bundle);
                }
            }
        });
        // Keys use only the URL path, so query strings are ignored and the same path on different
        // hosts shares one entry.
        initCallCache();
        final Uri uri = Uri.parse(request.url);
        if (null != uri.getPath()) {
            callCache.put(uri.getPath(), new WeakReference<Call>(call));
        }
    }

    /**
     * Fluent setters over fields inherited from RequestBuilderBase; getSource returns the base
     * class's source field.
     */
    static class RequestBuilder extends RequestBuilderBase<RequestBody> {
        public RequestBuilder(RequestSource<RequestBody> source) {
            super(source);
        }

        @Override
        public RequestBuilder setMethod(int method) {
            this.method = method;
            return this;
        }

        @Override
        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        @Override
        public RequestBuilder setCallback(ResultCallback3<String> callback) {
            this.callback = callback;
            return this;
        }

        @Override
        public HttpRequestBuilder<RequestBody> setParser(ResponseParser parser) {
            this.parser = parser;
            return this;
        }

        @Override
        public RequestBuilder setBody(RequestBody body) {
            this.body = body;
            return this;
        }

        @Override
        public HttpRequestBuilder<RequestBody> addHook(ExchangeHook hook) {
            // Null hooks are skipped. The list is created on the first add and cleared by
            // OkHttpRequest after each exchange that reaches the response hooks.
            if (hook == null) {
                return this;
            }
            if (hooks == null) {
                hooks = new ArrayList<>();
            }
            hooks.add(hook);
            return this;
        }

        @Override
        public RequestSource<RequestBody> getSource() {
            return source;
        }
    }
}
