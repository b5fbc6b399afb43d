/*
 * A WebView client that keeps the non-null Context it was built with for callers, and passes URL
 * handling straight to the base client once both arguments pass the null checks.
 */
package defPackage;

import android.content.Context;
import android.webkit.WebView;

import org.tercel.libexportedwebview.webview.BaseWebViewClient;

import kotlin.jvm.internal.Intrinsics;

final class ContextWebViewClient extends BaseWebViewClient {
    private Context context;

    public ContextWebViewClient(Context context) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public final Context getContext() {
        return this.context;
    }

    @Override
    public boolean handleUrl(WebView view, String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        return super.handleUrl(view, url);
    }
}
