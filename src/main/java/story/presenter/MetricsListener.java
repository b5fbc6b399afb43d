/*
 * Implements OkHttp's EventListener callbacks, each stamping a monotonic time into one of three
 * records: the call-wide CallMetrics, the attempt and call timing created in callStart, and a
 * connection timing created when DNS or connecting begins. The per-phase callbacks write into
 * attempt and timing without null checks, so callStart must run first on the same instance, and
 * one instance holds one call's state. Both ending callbacks close the attempt's elapsed time
 * before reporting.
 */
package story.presenter;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Times one call's phases into CallMetrics and reports them through NetworkReporter when the call
 * ends or fails.
 */
public class MetricsListener extends EventListener {

    /**
     * A caller-chosen label that appears only in the debug log line.
     */
    private final int id;
    private final boolean debug;
    private final CallMetrics metrics;
    private CallMetrics.AttemptMetrics attempt;
    /**
     * Stays null until dnsStart or connectStart runs; the DNS-end, secure-end and connect-end
     * callbacks skip recording while it is null.
     */
    private CallMetrics.ConnectionTiming connection;
    private CallMetrics.CallTiming timing;

    public MetricsListener(int id, boolean debug) {
        this.id = id;
        this.debug = debug;
        this.metrics = new CallMetrics(debug);
    }

    /**
     * elapsedRealtime is monotonic and counts deep sleep, so phase differences stay valid if the
     * wall clock changes during a call.
     */
    private static long now() {
        return SystemClock.elapsedRealtime();
    }

    @Override
    public void callStart(Call call) {
        long now = now();
        metrics.onCallStart(call, now);
        attempt = metrics.newAttempt();
        attempt.setAttemptStart(now);
        timing = attempt.newCall();
        timing.recordStart(now);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        connection = attempt.newConnection();
        connection.recordDnsStart(now());
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        if (connection != null) {
            connection.recordDnsEnd(now());
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        // When connecting starts with no preceding dnsStart, the connection record is created here
        // so its connect and route times are still kept.
        if (connection == null) {
            connection = attempt.newConnection();
        }
        connection.recordConnectStart(now());
        connection.recordRoute(now(), inetSocketAddress, proxy);
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        if (connection != null) {
            connection.recordSecureEnd(now());
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        if (connection != null) {
            connection.recordConnectEnd(now());
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        timing.recordRequestStart(now());
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        timing.recordRequestSent(now(), request);
        // Overwrites any earlier value, so the last request whose headers were sent decides
        // finalUrl.
        metrics.finalUrl = request.url();
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        timing.recordRequestBody(byteCount, now());
    }

    @Override
    public void responseHeadersStart(Call call) {
        timing.recordResponseHeaders(now());
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        timing.recordResponse(response, now());
        timing.recordResponseTimestamp(now());
        metrics.recordResponseCode(response);
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        // The three stamps come from separate now() calls, so they may differ by a millisecond.
        timing.recordResponseBody(now());
        timing.recordFinish(now());
        timing.recordReceive(byteCount, now());
    }

    @Override
    public void callEnd(Call call) {
        attempt.recordElapsed(now());
        metrics.onResponse(call, now());
        report();
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        attempt.recordElapsed(now());
        metrics.onFailure(ioe, call, now());
        report();
    }

    private void report() {
        if (debug) {
            Log.d("MetricsListener", "call " + id + ": " + metrics);
        }
        NetworkReporter.onEvent(metrics);
    }
}
