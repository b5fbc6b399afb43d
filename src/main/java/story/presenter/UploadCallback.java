/*
 * Uploads a file as multipart form data with OkHttp and reports the result in one of two ways. The
 * static upload method builds a form from the params map plus one file part, cancels any previous
 * in-flight call, and enqueues the new call with an instance holding the caller's
 * ResponseListener. That instance's onFailure and onResponse pass text or the code 499 to the
 * listener. Instances built with a coroutine continuation instead serve as a CutoutCallback and
 * resume it with a CutoutResult. The client and the active call are static, so all uploads share
 * them.
 */
package story.presenter;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.prime.story.android.R;
import com.garrilia.story.BaseApplication;
import kotlinx.coroutines.CancellableContinuation;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class UploadCallback implements Callback, CutoutCallback {

    /**
     * Built on first use by getHttpClient and reused after that.
     */
    private static OkHttpClient httpClient;
    /**
     * The most recent upload call. A new upload cancels it, and its callback clears it when it
     * ends.
     */
    private static Call activeCall;

    private static final MediaType imageType = MediaType.parse("image/jpg");

    /**
     * Set only by the private constructor that upload uses. Continuation-based instances leave it
     * null, and the checks below skip it.
     */
    private ResponseListener listener;

    /**
     * Set for the cutout upload callback; each result resumes it once, so only one of onError or
     * onSuccess may fire.
     */
    private CancellableContinuation<CutoutResult> continuation;

    private UploadCallback(ResponseListener listener) {
        this.listener = listener;
    }

    public UploadCallback(CancellableContinuation<CutoutResult> continuation) {
        this.continuation = continuation;
    }

    @Override
    public void onError(int code, String msg) {
        if (CutoutHelper.INSTANCE.getDebug()) {
            Log.e("CutoutHelper", "AiImageUploadCallback -> onUploadFailed: code = [" + code + "], msg = [" + msg + "]");
        }
        // The code -1 is the only case that shows a toast to the user.
        if (code == -1) {
            // The toast goes to the main thread because this callback may run on another one.
            new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showToast(BaseApplication.context,
                    BaseApplication.context.getResources().getString(R.string.a1o), 0));
        }
        // Errors resume normally with no data, so the caller falls back to the original path.
        continuation.resumeWith(new CutoutResult(null, new CutoutError(code, msg)));
    }

    @Override
    public void onSuccess(CutoutData bean) {
        if (CutoutHelper.INSTANCE.getDebug()) {
            Log.i("CutoutHelper", "AiImageUploadCallback -> onUploadSuccess: bean = [" + (bean == null ? null : bean.requestId) + "]");
        }
        // On success the error slot is null and the bean is passed through unchanged, even if it
        // is null.
        continuation.resumeWith(new CutoutResult(bean, null));
    }

    public static void upload(String url, String filePath, HashMap<String, String> params, String serverField, ResponseListener listener) {
        MultipartBody.Builder multiBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        //add form param
        if (params != null && params.size() > 0){
            // Each map entry becomes a plain form field ahead of the file part.
            for (String pKey: params.keySet()) {
                multiBuilder.addFormDataPart(pKey, params.get(pKey));
            }
        }

        //add form data
        File f = new File(filePath);
        // The file part always uses the image/jpg type, with the file's own name as its filename.
        RequestBody file = RequestBody.create(imageType, f);
        multiBuilder.addFormDataPart(serverField, f.getName(), file);
        //build request
        RequestBody requestBody = multiBuilder.build();
        Request request = new Request.Builder().url(url).post(requestBody).build();

        // Only one upload is kept in flight; the earlier call's callbacks return early once they
        // see it cancelled.
        if (activeCall != null) {
            activeCall.cancel();
        }
        activeCall = getHttpClient().newCall(request);
        activeCall.enqueue(new UploadCallback(listener));
    }

    private static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)  // socket connect timeout
                    .writeTimeout(60, TimeUnit.SECONDS)    // socket write timeout
                    .readTimeout(60, TimeUnit.SECONDS)     // socket read timeout

                    .followRedirects(true)                 // redirect if necessary
                    .retryOnConnectionFailure(true)        // retry when the connection breaks down unexpectedly

                    .build();
        }
        return httpClient;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Cancelled calls report nothing, so a superseded upload never reaches its listener.
        if (call.isCanceled()) {
            return;
        }
        // Clears the static field only if no newer upload has replaced this call.
        if (activeCall == call) {
            activeCall = null;
        }
        if (listener != null) {
            listener.onError(499, e.getMessage());
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (call.isCanceled()) {
            return;
        }
        FilterInputStream stream = null;
        if (activeCall == call) {
            activeCall = null;
        }
        try {
            ResponseBody responseBody = response.body();

            // The body is optionally gunzipped first and then passed through InflateUtils.inflate,
            // so the payload must be raw deflate data.
            CountingInputStream countIs = new CountingInputStream(responseBody.byteStream());
            stream = countIs;
            FilterInputStream is;
            if (isGzipEncoded(response)) {
                is = new GZIPInputStream(countIs);
            } else {
                is = countIs;
            }
            stream = is;
            byte[] decompressed = InflateUtils.inflate(is);

            // If inflate returns null, this line throws, and the catch below reports code 499 with
            // the exception message.
            String json = new String(decompressed, "utf-8");
            if (listener != null) {
                listener.onSuccess(json);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(499, e.getMessage());
            }
        } finally {
            // Closes the outermost wrapper created, which closes the streams beneath it.
            StreamCloser.close(stream);
        }
    }

    public static boolean isGzipEncoded(Response response) {
        String encoding = response.header("Content-Encoding");
        // The header value is compared without regard to case; a missing header counts as not
        // gzip.
        return encoding != null && "gzip".equalsIgnoreCase(encoding);
    }

}
