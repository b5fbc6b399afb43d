/*
 * Turns a finished CallMetrics into one flat analytics bundle. onEvent strips query strings from
 * the urls and turns success into a string. It sums the connection and exchange timings and sizes
 * over every attempt, then calls sendReport, which writes each value under a fixed key. Missing
 * urls and exceptions become placeholder text.
 */
package story.presenter;

import android.os.Bundle;

import org.json.JSONArray;

public class NetworkReporter {

    public static  void onEvent(final CallMetrics metrics){
        // The random call id is reported as its decimal string.
        final String id = String.valueOf(metrics.callId);
        final String req = metrics.url == null ? "empty url" : metrics.url.toString();
        final String finalurl = metrics.finalUrl == null ? "empty url" : metrics.finalUrl.toString();
        String header = "";
        // The request url is reported without its query string.
        String url = req;
        // indexOf finds the first '?', so everything after it, including any later '?', is
        // dropped.
        if (url.contains("?")) {
            int x = url.indexOf('?');
            url = url.substring(0, x);
        }
        // The final url's query string is reported separately as the header parameter.
        String finalUrlNoQuery = finalurl;
        // header stays "" with no '?' and is "empty param" when '?' ends the url; "h/p?a=1" gives
        // finalUrlNoQuery "h/p" and header "a=1".
        if (finalUrlNoQuery.contains("?")) {
            int x = finalUrlNoQuery.indexOf('?');
            finalUrlNoQuery = finalUrlNoQuery.substring(0, x);
            // More than one character past the cut means a non-empty query follows the '?'.
            if (finalurl.length() - finalUrlNoQuery.length() > 1) {
                int y = finalurl.indexOf('?');
                header = finalurl.substring(y + 1, finalurl.length());
            } else {
                header = "empty param";
            }
        }

        // Success is sent as "1"; anything else, including a call still in progress, is sent as
        // "0".
        String result = metrics.succeeded ? "1" : "0";
        // getMessage can itself return null, in which case null is put under the failure key.
        String exception = metrics.exception == null ? "empty exception" : metrics.exception.getMessage();
        int count =  metrics.attempts.size();
        long duration = metrics.durationMs;
        long dnsTime = 0;
        long connecting = 0;
        long connected = 0;
        long reqHeaderTime = 0;
        long reqBodyTime = 0;
        long reqBodySize = 0;
        long resHeaderTime = 0;
        long resBodyTime = 0;
        long resBodySize = 0;
        // -100 is kept only when there are no attempts; otherwise the loop leaves the last
        // attempt's type.
        int networkType = -100;
        JSONArray addressJSONArray = new JSONArray();
        String responseCode =  String.valueOf(metrics.responseCode);
        for (CallMetrics.AttemptMetrics attemptMetrics : metrics.attempts) {
            networkType = attemptMetrics.networkType;
            // Attempt durations are summed, so retries add up rather than replace each other.
            connected += attemptMetrics.elapsedTime;
            for (CallMetrics.ConnectionTiming connectionTiming : attemptMetrics.connections) {
                dnsTime += connectionTiming.dnsTime;
                // The connecting total is the sum of secureTime over all connections.
                connecting += connectionTiming.secureTime;
                if (connectionTiming.address != null && connectionTiming.address.getAddress() != null) {
                    addressJSONArray.put(connectionTiming.address.getAddress().getHostAddress());
                }
            }

            for (CallMetrics.CallTiming timing: attemptMetrics.calls){
                // Sizes and times are summed over every exchange of every attempt.
                reqBodySize += timing.requestBodySize;
                reqHeaderTime += timing.sendTime;
                reqBodyTime += timing.receiveTime;
                resBodySize += timing.responseBodySize;
                resHeaderTime += timing.responseHeaderTime;
                resBodyTime += timing.responseBodyTime;
            }
        }
        sendReport(id,url,networkType,count,dnsTime,connecting,connected,duration,result,exception,reqHeaderTime,reqBodyTime,reqBodySize,resHeaderTime,resBodyTime,resBodySize,responseCode,header,finalUrlNoQuery);
    }

    /**
     * Keys ending in _s carry strings and keys ending in _l carry numbers, ints and longs alike.
     */
    public static void sendReport(String id, String reqUrl, final int networkType, final int count, final long dnsTime, final long connectingTime, final long connectedTime, final long duration, final String result, final String exception, final long reqHeaderTime, final long reqBodyTime, final long reqBodySize, final long resHeaderTime, final long resBodyTime, final long resBodySize, final String code, final String header, final String finalurl) {
        final Bundle bundle = new Bundle();
        bundle.putString("id_s", id);
        bundle.putString("url_s", reqUrl);
        bundle.putInt("network_type_l", networkType);
        bundle.putInt("req_count_l", count);
        bundle.putLong("dns_time_l", dnsTime);
        bundle.putLong("connecting_time_l", connectingTime);
        bundle.putLong("connected_time_l", connectedTime);
        bundle.putLong("total_time_l", duration);
        bundle.putString("result_code_s", result);
        bundle.putString("fail_msg_s", exception);
        bundle.putLong("req_header_time_l", reqHeaderTime);
        bundle.putLong("req_body_time_l", reqBodyTime);
        bundle.putLong("req_body_size_l", reqBodySize);
        bundle.putLong("res_header_time_l", resHeaderTime);
        bundle.putLong("res_body_time_l", resBodyTime);
        bundle.putLong("res_body_size_l", resBodySize);
        bundle.putString("http_code_s", code);
        bundle.putString("header_param_s", header);
        bundle.putString("final_url_s", finalurl);
        org.alex.analytics.a.a().a(84017781, bundle);
    }
}
