/*
 * Web page screen that loads the "url" extra into an NjordBrowserView, bridges JavaScript through
 * a JSBuilder with "Account" and "Vieka" plugins, and shows the page title in the header. While
 * registered on the default EventBus, from onCreate until onDestroy, it opens share dialogs for
 * ShareEvent posts and handles MessageEvent codes for login and awards on the main thread. Share
 * outcomes go through ShareCallbackRegistry. The registry is cleared and the JSBuilder destroyed
 * in onPause when finishing, and again in onDestroy.
 */
package defPackage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.chaos.engine.js.builder.JSBuilder;
import com.garrilia.story.android.R;
import com.garrilia.story.base.activity.BaseActivity;
import com.garrilia.story.dialog.ShareBottomDialog;
import com.garrilia.story.share.ShareAppMoreDialog;
import com.garrilia.story.statistics.EventLogKt;
import com.garrilia.story.utils.H5AwardManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.n.activity.ActivityWebView;
import org.n.activity.NjordBrowserView;
import org.tercel.libexportedwebview.webview.SimpleWebBrowserCallback;
import org.tercel.libexportedwebview.webview.WebBrowserCallback;

import story.presenter.AccountPlugin;
import story.presenter.AccountPluginProxy;
import story.presenter.BuildConfig;
import kotlin.jvm.internal.DefaultConstructorMarker;
import story.presenter.EventPlugin;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import story.presenter.MessageEvent;
import story.presenter.ShareCallbackRegistry;
import story.presenter.ShareEvent;
import kotlin.Unit;
import story.presenter.ViekaPlugin;
import story.presenter.ViekaShareAppInfo;

public final class WebViewActivity extends BaseActivity {
    /**
     * Stays empty until handleIntent stores a "url" extra; initView loads whatever it holds.
     */
    private String url = "";
    private String fromSource;
    /**
     * Kept so onPause and onDestroy can destroy the bridge; it is null until initView builds it.
     */
    private JSBuilder jsBuilder;
    private static final String TAG;
    private static final boolean isDebug;
    public static final Companion companion = new Companion(null);

    static {
        TAG = "H5Activity";
        isDebug = BuildConfig.DEBUG;
    }

    /**
     * The share callbacks, including AppSelectCallback through the companion, use this to tag
     * debug logs.
     */
    public static final String getTag() {
        return TAG;
    }

    public static final boolean isDebug() {
        return isDebug;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy bounds the time in which the @Subscribe
        // methods can run.
        EventBus.getDefault().register(this);

        Intent intent = this.getIntent();
        fromSource = intent == null ? null : intent.getStringExtra("from");
        // Logs an "h5_preview" show with the "from" extra, which may be null.
        EventLogKt.logShow("h5_preview", this.fromSource, (String) null, (String) null, (String) null, (String) null, (Long) null, (String) null, (String) null, 508, (Object) null);
        this.flipBackIconForRtl();
    }

    private final void flipBackIconForRtl() {
        // Mirrors the back arrow horizontally so it points the right way in right-to-left layouts.
        if (this.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            ((ImageView) this.findViewById(R.id.iv_h5_back)).setScaleX(-1.0F);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both cleanup steps sit in the try, so an exception from either is caught and the
        // unregister below still runs. That includes destroying a builder onPause already
        // destroyed.
        try {
            JSBuilder builder = this.jsBuilder;
            if (builder != null) {
                builder.destroy();
            }

            ShareCallbackRegistry.Companion.getInstance().clear();
        } catch (Exception ex) {
            if (BuildConfig.DEBUG) {
                Log.e(TAG, "jsBuilder already destroy by on pause");
            }
        }

        // Without this, the default EventBus would keep a reference to the finished activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onMessageEvent(final ShareEvent info) {
        Intrinsics.checkNotNullParameter(info, "info");
        // Example: heading "Hi" and body "Join" give "Hi", a line break, then "Join", used by both
        // the bottom dialog and the chooser.
        final String content = info.getHeading() + "\n" + info.getBody();
        ShareBottomDialog dialog = ShareBottomDialog.newInstance();
        dialog.setContent(content);
        dialog.setShareTitle(info.getShareTitle());
        // A null app means "more": fall back to the system app chooser
        final class ShareChannelCallback extends Lambda implements Function1 {
            ShareChannelCallback() {
                super(1);
            }

            @Override
            public Object invoke(Object value) {
                this.handleAppInfo((ViekaShareAppInfo) value);
                return Unit.INSTANCE;
            }

            /**
             * A non-null app needs no further UI here, so the share is reported as succeeded right
             * away.
             */
            public final void handleAppInfo(ViekaShareAppInfo appInfo) {
                if (appInfo == null) {
                    ShareAppMoreDialog moreDialog = new ShareAppMoreDialog();
                    String text = content;
                    moreDialog.setMimeType(ShareAppMoreDialog.MimeType.TEXT);
                    moreDialog.setContent(text);
                    // The chooser reports the picked app through AppSelectCallback, which also
                    // resolves the share with "share".
                    moreDialog.setResolveCallback((Function1) AppSelectCallback.INSTANCE);
                    FragmentManager fragmentManager = WebViewActivity.this.getSupportFragmentManager();
                    Intrinsics.checkNotNullExpressionValue(fragmentManager, "this@H5Activity.supportFragmentManager");
                    moreDialog.showDialog(fragmentManager);
                } else {
                    if (WebViewActivity.companion.isDebug()) {
                        Log.d(WebViewActivity.companion.getTag(), "plugin share");
                    }

                    ShareCallbackRegistry.Companion.getInstance().resolveShareOk("share");
                }

            }
        }
        dialog.setTargetCallback((Function1) (new ShareChannelCallback()));
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
        dialog.showDialog(fragmentManager);
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onMessageEvent(MessageEvent<?> event) throws JSONException {
        // Null events are ignored. Only codes 12 and 21 have actions, and every other code reaches
        // the break.
        if(event == null) {
            return;
        }

        switch(event.getCode()) {
            case 12:
                // No break follows, so code 12 falls into the shared break after opening the login
                // screen.
                this.startActivity(new Intent(this, AccountLoginActivity.class));
            case 13:
            case 14:
            default:
                break;
            case 21:
                Object data = event.getData();

                Integer amount;
                // The award amount must arrive as an Integer; any other type or null data skips
                // the award. Example: data 5 calls useAward(this, 5).
                if(data instanceof Integer) {
                    amount = (Integer)data;
                } else {
                    amount = null;
                }

                if(amount == null) {
                    break;
                }

                int value = amount.intValue();
                H5AwardManager.useAward((Context)this, value);
        }

    }

    @Override
    protected void handleIntent(Intent intent, boolean isNewIntent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        // super runs first. A missing "url" extra keeps the previous value, so a new intent
        // without one leaves the url unchanged.
        super.handleIntent(intent, isNewIntent);
        String urlExtra = intent.getStringExtra("url");
        if(urlExtra == null) {
            return;
        }

        this.url = urlExtra;
    }

    @Override
    protected void initView() {
        super.initView();
        WebViewActivity activity = this;
        ((ImageView) this.findViewById(R.id.iv_h5_back)).setOnClickListener((view) -> {
            onBackClick(activity, view);
        });
        ActivityWebView webView = ((NjordBrowserView) this.findViewById(R.id.web_view)).getWebView();
        Context context = this;
        webView.setBrowserCallback((WebBrowserCallback) (new WebViewActivity.BrowserCallback(context)));
        // This is a static assignment: the proxy built on this activity is shared by every
        // AccountPlugin user until it is replaced.
        AccountPlugin.mAccountPluginProxy = (AccountPluginProxy) (new EventPlugin(context));
        JSBuilder builder = new JSBuilder();
        // The plugins are registered under "Account" and "Vieka" before buider() builds the
        // bridge. The chrome client copies each received page title into the header.
        builder.setWebView((WebView) webView).setActivity((Activity) this).setWebViewClient(webView.getTercelWebViewCient()).setWebViewChrome((WebChromeClient) (new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                ((TextView) WebViewActivity.this.findViewById(R.id.iv_h5_title)).setText((CharSequence) title);
            }
        })).registerChaosPlugIn("Account", AccountPlugin.class).registerChaosPlugIn("Vieka", ViekaPlugin.class).buider();
        this.jsBuilder = builder;
        // Loads the url field, so handleIntent must have stored the extra by now; otherwise the
        // empty default is loaded.
        webView.loadUrl(this.url);
    }

    /**
     * finish() makes isFinishing() true, so the next onPause runs the bridge cleanup.
     */
    private static final void onBackClick(WebViewActivity this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleanup happens only when finishing, so a pause for any other reason keeps the bridge
        // and share callbacks alive.
        if (this.isFinishing()) {
            JSBuilder builder = this.jsBuilder;
            if (builder != null) {
                builder.destroy();
            }

            ShareCallbackRegistry.Companion.getInstance().clear();
        }

    }

    @Override
    protected int getLayoutId() {
        return cn.prime.story.android.R.layout.q;
    }

    public static void startActivity(Context context, String url, String from) {
        companion.startActivity(context, url, from);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final String getTag() {
            return WebViewActivity.getTag();
        }

        public final boolean isDebug() {
            return WebViewActivity.isDebug();
        }

        public final void startActivity(Context context, String url, String from) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(url, "url");
            // All three arguments are required, and a null one throws before any intent is built.
            Intrinsics.checkNotNullParameter(from, "from");
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("from", from);
            context.startActivity(intent);
        }
    }

    /**
     * Web view callback whose URL handling defers to SimpleWebBrowserCallback after rejecting null
     * arguments. The stored context is exposed only through getContext.
     */
    private static final class BrowserCallback extends SimpleWebBrowserCallback {
        private Context context;

        public BrowserCallback(Context context) {
            super();
            Intrinsics.checkNotNullParameter(context, "context");
            this.context = context;
        }

        public final Context getContext() {
            return this.context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(url, "url");
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
