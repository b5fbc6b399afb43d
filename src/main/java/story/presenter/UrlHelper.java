package story.presenter;

import android.content.Context;

public final class UrlHelper {

    private UrlHelper() {
    }

    /**
     * The cloud server's url for this app: the host, with http:// when it names no scheme, and
     * the package as a query parameter.
     */
    public static String buildUrl(Context context, String host) {
        String url = host.contains("://") ? host : "http://" + host;
        return url + (url.contains("?") ? "&" : "?") + "pkg=" + context.getPackageName();
    }
}
