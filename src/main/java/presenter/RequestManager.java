/*
 * Holds one process-wide manager bound to the application context. It gives out a fresh OkHttp
 * request builder on each newRequest call.
 */
package presenter;

import android.content.Context;

import okhttp3.RequestBody;
import story.presenter.HttpRequestBuilder;
import story.presenter.OkHttpRequest;

/**
 * Hands out account requests; each newRequest is a request of its own.
 */
public final class RequestManager {

    private static volatile RequestManager instance;
    private final Context context;

    private RequestManager(Context context) {
        // Keeping the application context means the singleton never holds an activity that was
        // passed to the first call.
        this.context = context.getApplicationContext();
    }

    public static RequestManager getInstance(Context context) {
        // This is double-checked locking. The volatile field lets later calls skip the lock, and
        // the second check stops two threads from each building a manager. A context passed after
        // the first call is ignored.
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager(context);
                }
            }
        }
        return instance;
    }

    public HttpRequestBuilder<RequestBody> newRequest() {
        return new OkHttpRequest(context).createBuilder();
    }
}
