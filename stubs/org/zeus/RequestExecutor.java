// Stand-in for the maker's request library (org.zeus, not served): sends a BaseNetRequest with
// OkHttp and hands the answer to its parser; execute does it on a worker thread and reports on the
// main thread.
package org.zeus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import story.presenter.BaseNetRequest;
import story.presenter.ResponseParser2;

public class RequestExecutor<T> {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context context;
    private final BaseNetRequest request;
    private final ResponseParser2<T> parser;

    public RequestExecutor(Context context, BaseNetRequest request, ResponseParser2<T> parser) {
        this.context = context;
        this.request = request;
        this.parser = parser;
    }

    public Response<T> executeNow() throws IOException {
        Request httpRequest = new Request.Builder().url(request.getServerUrl()).post(request.toRequestBody()).build();
        okhttp3.Response answer = CLIENT.newCall(httpRequest).execute();
        try {
            if (!answer.isSuccessful()) {
                return new Response<>(-answer.code());
            }
            ParseResult<T> result = parser.parse(answer);
            return result == null ? new Response<T>(-1) : new Response<>(0, result.data);
        } finally {
            answer.close();
        }
    }

    public void execute(final ResponseCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Response<T> response = executeNow();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(response);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        }, "zeus-request").start();
    }
}
