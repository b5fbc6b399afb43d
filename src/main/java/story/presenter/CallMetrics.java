/*
 * Collects timing data for one HTTP call made through OkHttp. A CallMetrics holds one
 * AttemptMetrics per attempt, and each attempt holds ConnectionTiming and CallTiming entries
 * created through newConnection and newCall. Each record method either stores a start timestamp or
 * derives a duration by subtracting a start stored earlier. Starts must therefore be recorded
 * before their matching ends, or the duration is measured from 0. NetworkReporter.onEvent reads
 * the collected objects field by field, and every toString here prints only the class name and
 * identity hash.
 */
package story.presenter;

import android.os.SystemClock;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class CallMetrics {
    /**
     * A random 64-bit id drawn from a static generator seeded with the wall clock when the class
     * loads; ids are not guaranteed to be unique.
     */
    public final long callId;
    public final List<AttemptMetrics> attempts = new ArrayList<>();
    public boolean succeeded;
    public HttpUrl url;
    public HttpUrl finalUrl;
    public IOException exception;
    public int responseCode;
    public boolean enabled = false;
    private static final Random RANDOM = new Random(System.currentTimeMillis());
    private long startTime;
    public long durationMs;

    public CallMetrics(boolean flag) {
        enabled = flag;
        callId = CallMetrics.RANDOM.nextLong();
    }

    /**
     * Appends a fresh attempt and returns it for the caller to fill in. Attempts stay in creation
     * order, and NetworkReporter takes the network type from the last one.
     */
    public AttemptMetrics newAttempt() {
        final AttemptMetrics attemptMetrics = new AttemptMetrics();
        attempts.add(attemptMetrics);
        return attemptMetrics;
    }

    @Override
    public String toString() {
        return stringOf(this);
    }

    /**
     * Returns "null" for null; otherwise it returns the class name plus the identity hash in hex,
     * as Object.toString does without overrides.
     */
    static String stringOf(final Object object) {
        return object == null ? "null"
                : object.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(object));
    }

    /**
     * durationMs relies on onCallStart having set startTime; without it, the result is the raw
     * callEnd value.
     */
    public void onResponse(final Call call, final long callEnd) {
        durationMs = callEnd - startTime;
        succeeded = true;
    }

    /**
     * Leaves succeeded untouched, so a failed call keeps false unless onResponse ran earlier.
     */
    public void onFailure(final IOException exception, final Call call, final long callEnd) {
        durationMs = callEnd - startTime;
        this.exception = exception;
    }

    /**
     * Stores the start time that both onResponse and onFailure subtract, and captures the request
     * url.
     */
    public void onCallStart(final Call call, final long callStart) {
        startTime = callStart;
        url = call.request().url();
    }

    public void recordResponseCode(final Response response) {
        responseCode = response.code();
    }

    /**
     * Per-connection durations: each *Time field is an end timestamp minus the start stored by its
     * paired method.
     */
    public static class ConnectionTiming {
        public InetSocketAddress address;
        public long dnsTime;
        public long connectTime;
        public long secureTime;
        public Proxy proxy;
        private long dnsStart;
        private long connectStart;
        private long secureStart;

        public ConnectionTiming() {
        }

        public void recordDnsStart(final long timestamp) {
            this.dnsStart = timestamp;
        }

        public void recordDnsEnd(final long timestamp) {
            // dnsStart must be set first, or dnsTime equals the raw timestamp.
            this.dnsTime = timestamp - this.dnsStart;
        }

        public void recordConnectStart(final long timestamp) {
            this.connectStart = timestamp;
        }

        public void recordConnectEnd(final long timestamp) {
            this.connectTime = timestamp - this.connectStart;
        }

        public void recordSecureEnd(final long timestamp) {
            // secureStart comes from recordRoute, so that call must come before this one.
            this.secureTime = timestamp - this.secureStart;
        }

        public void recordRoute(final long secureStart, final InetSocketAddress address, final Proxy proxy) {
            this.secureStart = secureStart;
            this.address = address;
            this.proxy = proxy;
        }

        @Override
        public String toString() {
            return stringOf(this);
        }
    }

    /**
     * Per-exchange durations derived from timestamps on one clock. The constructor seeds
     * startTimestamp with SystemClock.elapsedRealtime, so passed timestamps should use that clock
     * unless recordStart replaces the seed.
     */
    public static class CallTiming {
        public long sendTime;
        public long receiveTime;
        public int responseCode;
        public long startDelay;
        public long responseWaitTime;
        public long responseBodySize;
        public long responseHeaderTime;
        public long requestBodyTime;
        public long requestBodySize;
        public long responseBodyTime;
        private long startTimestamp;
        private long requestTimestamp;
        private long sendTimestamp;
        private long headerTimestamp;
        private long bodyTimestamp;
        private long responseTimestamp;
        private long receiveTimestamp;
        private long finishTimestamp;

        CallTiming() {
            this.startTimestamp = SystemClock.elapsedRealtime();
        }

        public void recordResponse(final Response response, final long timestamp) {
            // Measured from the timestamp stored by recordResponseHeaders.
            this.responseHeaderTime = timestamp - this.headerTimestamp;
            this.responseCode = response.code();
        }

        public void recordRequestBody(final long requestBodySize, final long timestamp) {
            this.requestBodySize = requestBodySize;
            this.bodyTimestamp = timestamp;
            this.requestBodyTime = timestamp - this.responseTimestamp;
        }

        public void recordResponseBody(final long timestamp) {
            // Measured from the response-headers timestamp; recordResponseTimestamp must come first.
            this.responseBodyTime = timestamp - this.responseTimestamp;
        }

        public void recordStart(final long startTimestamp) {
            this.startTimestamp = startTimestamp;
        }

        public void recordRequestStart(final long requestTimestamp) {
            this.requestTimestamp = requestTimestamp;
            // Time from the call start (the constructor seed or recordStart) to the request start;
            // start 1000 and request 1040 give 40.
            this.startDelay = requestTimestamp - this.startTimestamp;
        }

        public void recordRequestSent(final long sendTimestamp, final Request request) {
            this.sendTimestamp = sendTimestamp;
            // Measured from the timestamp stored by recordRequestStart.
            this.sendTime = sendTimestamp - this.requestTimestamp;
        }

        public void recordResponseHeaders(final long headerTimestamp) {
            this.headerTimestamp = headerTimestamp;
            // The wait is measured from whichever of receiveTimestamp and sendTimestamp is later.
            // Before recordReceive runs, receiveTimestamp is 0, so send 100 and headers 250 give
            // 150.
            this.responseWaitTime = headerTimestamp - Math.max(this.receiveTimestamp, this.sendTimestamp);
        }

        public void recordReceive(final long responseBodySize, final long receiveTimestamp) {
            this.responseBodySize = responseBodySize;
            this.receiveTimestamp = receiveTimestamp;
            this.receiveTime = receiveTimestamp - this.finishTimestamp;
        }

        public void recordFinish(final long finishTimestamp) {
            // Stores the timestamp that recordReceive subtracts, so this must be called before
            // recordReceive.
            this.finishTimestamp = finishTimestamp;
        }

        public void recordResponseTimestamp(final long responseTimestamp) {
            this.responseTimestamp = responseTimestamp;
        }

        @Override
        public String toString() {
            return stringOf(this);
        }
    }

    /**
     * One try of a call, owning its connections and exchanges in creation order.
     */
    public static class AttemptMetrics {
        public final List<ConnectionTiming> connections = new ArrayList<>();
        public final List<CallTiming> calls = new ArrayList<>();
        public final byte networkType;
        public long elapsedTime;
        private long attemptStart;

        AttemptMetrics() {
            // networkType is captured once, when the attempt is created.
            this.networkType = org.obvabex.common.net.a.c(AppContext.getContext());
        }

        public ConnectionTiming newConnection() {
            final ConnectionTiming connectionTiming = new ConnectionTiming();
            connections.add(connectionTiming);
            return connectionTiming;
        }

        public CallTiming newCall() {
            final CallTiming callTiming = new CallTiming();
            calls.add(callTiming);
            return callTiming;
        }

        public void setAttemptStart(final long attemptStart) {
            this.attemptStart = attemptStart;
        }

        public void recordElapsed(final long elapsedRealtime) {
            // setAttemptStart must run first; otherwise elapsedTime is the raw timestamp.
            this.elapsedTime = elapsedRealtime - this.attemptStart;
        }

        @Override
        public String toString() {
            return stringOf(this);
        }
    }
}
