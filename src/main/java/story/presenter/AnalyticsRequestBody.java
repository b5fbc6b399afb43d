/*
 * Serializes a batch of log events into one JSON object, compresses it with raw deflate written
 * through a MagicOutputStream that is given a fixed byte, and keeps the resulting bytes as an
 * OkHttp request body. The constructor does all the work up front, so contentLength and writeTo
 * only hand out the stored array. The JSON layout depends on the channel name: "mpasdk" gets short
 * keys with device build fields, and any other channel gets long keys plus token, network type and
 * retry count. resolveUrl joins the configured server URL and the channel name.
 */
package story.presenter;

import android.os.Build;
import android.text.TextUtils;

import analytics.event.model.LogEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import okhttp3.MediaType;

import okio.BufferedSink;

import org.alex.analytics.AnalyticsConfig;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsRequestBody extends BaseRequestBody {
    /**
     * Starts empty, so contentLength reports 0 and writeTo sends nothing when buildPayload throws
     * before it returns.
     */
    private byte[] payload = new byte[0];
    private String channelName;
    /**
     * Passed to MagicOutputStream for every payload; every instance uses the same value.
     */
    private final byte magic = 0x7F;
    private AnalyticsConfig analyticsConfig;
    private String tokenId;
    private int retryCount;

    public AnalyticsRequestBody(List<LogEvent> eventList, String channelName, String tokenId, int retryCount, AnalyticsConfig config) {
        try {
            this.channelName = channelName;
            this.analyticsConfig = config;
            this.retryCount = retryCount;
            this.tokenId = tokenId;
            // Runs last because buildPayload reads channelName, tokenId and retryCount, which are
            // set above; an IOException here leaves payload as the empty array.
            this.payload = buildPayload(eventList);
        } catch (IOException ignore) {

        }
    }

    /**
     * Builds the JSON, turns it into bytes with the platform default charset, and pushes them
     * through deflate and then MagicOutputStream into an in-memory buffer. finish must come before
     * toByteArray so that the last compressed block is in baos.
     */
    private byte[] buildPayload(List<LogEvent> eventList) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Level 9 with nowrap set to true gives raw deflate data with no zlib header or checksum,
        // so the receiver must inflate in the matching raw mode.
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
        DeflaterOutputStream magicfos = new DeflaterOutputStream(new MagicOutputStream(baos, magic), deflater);
        // Only the exact string "mpasdk" takes this branch; a null channel name goes to the else
        // branch.
        if ("mpasdk".equals(channelName)) {
            JSONObject jo = new JSONObject();
            // A JSONException stops filling at the failing put, but the partly filled object is
            // still compressed and sent.
            try {
                jo.put("cid", AppContext.getClientId());
                jo.put("pkg", AppContext.getContext().getPackageName());
                jo.put("sdk", Build.VERSION.SDK_INT);
                jo.put("vc", AppContext.getVersionCode());
                jo.put("vn", AppContext.getVersionName());
                jo.put("ot", "1");
                jo.put("ai", AppContext.getAppId());
                jo.put("mf", Build.MANUFACTURER);
                jo.put("md", Build.MODEL);
                JSONArray ja = new JSONArray();
                // Events keep their list order; an empty list gives "data": [].
                for (int i = 0; i < eventList.size(); ++i) {
                    ja.put(eventList.get(i).getData());
                }
                jo.put("data", ja);
            } catch (JSONException ignored) {
            }
            magicfos.write(jo.toString().getBytes());
            magicfos.flush();
            // finish writes the remaining compressed output into baos. The Deflater was created
            // here and handed to the stream, so it is ended explicitly to release its native
            // memory.
            magicfos.finish();
            deflater.end();
        } else {
            JSONObject jo = new JSONObject();
            try {
                String cid = AppContext.getClientId();
                String ocid = AppContext.getOldClientId();
                String aid = DeviceIds.getDeviceId();
                String pkgName = AppContext.getContext().getPackageName();
                int versionCode = AppContext.getVersionCode();
                int networkType = NetworkUtils.getNetworkType(AppContext.getContext());
                // Sends one more than the retries passed in, so a first attempt with retryCount 0
                // reports rc 1.
                int rc = retryCount + 1;
                String aid2 = AppContext.getAppId();
                jo.put("client_id", cid);
                jo.put("ocid", ocid);
                jo.put("aid", aid);
                jo.put("pkg_name", pkgName);
                jo.put("token_id", tokenId);
                jo.put("vc", versionCode);
                jo.put("nt", networkType);
                jo.put("rc", rc);
                jo.put("os_type", "1");
                jo.put("app_id", aid2);
                JSONArray ja = new JSONArray();
                for (int i = 0; i < eventList.size(); ++i) {
                    ja.put(eventList.get(i).getData());
                }
                jo.put("data", ja);
            } catch (JSONException ignored) {
            }
            magicfos.write(jo.toString().getBytes());
            magicfos.flush();
            magicfos.finish();
            deflater.end();
        }
        return baos.toByteArray();
    }

    /**
     * Returns the number of bytes that will be written in a call to {@link #writeTo}.
     */
    @Override
    public long contentLength() {
        // This is the compressed size, not the length of the JSON text.
        return payload.length;
    }

    /** Returns the Content-Type header for this body. */
    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    /** Writes the request body to {@code sink}. */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(payload);
        sink.flush();
    }

    @Override
    public String resolveUrl() {
        // Returns an empty string when there is no config, or when its server URL is null or
        // empty.
        if (analyticsConfig != null && !TextUtils.isEmpty(analyticsConfig.getServerUrl())) {
            // Example: server URL "base" and channel "ev" give "base/ev"; a URL of "base/" gives
            // the same, because no second slash is added.
            String domain = withTrailingSlash(analyticsConfig.getServerUrl()) + channelName;
            if (TextUtils.isEmpty(domain)) {
                return "";
            } else {
                return UrlBuilder.build(AppContext.getContext(), domain);
            }
        }
        return "";
    }

    /**
     * Appends "/" only when it is missing; resolveUrl calls this only after checking that the URL
     * is not empty.
     */
    private String withTrailingSlash(String domain) {
        if (domain.endsWith("/")) {
            return domain;
        }
        return domain + "/";
    }

    @Override
    public String getSimplifiedChannel() {
        // Returns the same constant whatever the channel name.
        return "simplify_channel";
    }
}
