/*
 * ActivityBrowserImp is a browser activity that uses a NjordBrowserView as its content. Its static
 * launcher starts the configured browser activity class with the URL in the "url" extra.
 */
package org.n.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public class ActivityBrowserImp extends BaseBrowser {

    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, BrowserConfig.getActivityClass());
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected View createContentView() {
        browserView = new NjordBrowserView(this);
        return browserView;
    }

}
