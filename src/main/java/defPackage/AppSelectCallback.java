/*
 * Singleton one-argument Kotlin function that WebViewActivity sets as the resolve callback of its
 * "more" share dialog. For each AppResolveInfo it receives, it logs in debug builds and reports
 * the share as succeeded to ShareCallbackRegistry under "share".
 */
package defPackage;

import android.util.Log;

import com.garrilia.story.share.resolveinfo.AppResolveInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import story.presenter.ShareCallbackRegistry;

final class AppSelectCallback extends Lambda implements Function1 {
    public static final AppSelectCallback INSTANCE = new AppSelectCallback();

    @Override
    public Object invoke(Object value) {
        // A non-AppResolveInfo argument fails this cast with ClassCastException, while null passes
        // the cast and then fails checkNotNullParameter.
        this.onAppSelected((AppResolveInfo)value);
        return Unit.INSTANCE;
    }

    public final void onAppSelected(AppResolveInfo it) {
        Intrinsics.checkNotNullParameter(it, "it");
        if (WebViewActivity.companion.isDebug()) {
            Log.d(WebViewActivity.companion.getTag(), "plugin more share");
        }

        ShareCallbackRegistry.Companion.getInstance().resolveShareOk("share");
    }

    AppSelectCallback() {
        super(1);
    }
}
